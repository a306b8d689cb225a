package com.amazon.weblab.mobile.settings;

import com.amazon.weblab.mobile.TooManyRegisteredWeblabsException;
import com.amazon.weblab.mobile.experimental.PlatformWeblabs;
import com.amazon.weblab.mobile.service.MobileWeblabDomain;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents basic client attributes that the client needs to send to
 * the service.
 * 
 */
public final class MobileWeblabClientAttributes implements IMobileWeblabClientAttributes {

	/**
	 * Fields are public and mutable; the constructor validates them, but later direct assignment
	 * bypasses those checks.
	 */
	public String mAppVersion;
	public String mAppName;
	public MobileWeblabOS mOsName;
	public String mOsVersion;
	public String mIdentifier;
	public MobileWeblabDomain mWeblabDomain;

	// The number of platform weblabs added to the weblab list. This number is used
	// when determining if the maximum number of weblab limit has been reached or not.
	public int mPlatformWeblabsCount = 0;

	/**
	 * Concurrent map so the fast-path put for an already registered experiment can run outside the
	 * synchronized block.
	 */
	public final Map<String, String> mWeblabs = new ConcurrentHashMap<String, String>();

	public final Map<String, String> mClientAttr = new HashMap<String, String>();

	public static final Pattern VERSION_REGEX_PATTERN = Pattern.compile("^(\\d+\\.)*\\d+$");

	/**
	 * Constructor that allows user to pass in the required attributes.
	 * 
	 * @param identifier
	 *            The identifier associated with the weblab service call.
	 * @param appName
	 *            The application identifier used for the weblab service call.
	 * @param appVersion
	 *            The application version for the weblab service call.
	 * @param osName
	 *            The operating system identifier used by the weblab service
	 *            call.
	 * @param osVersion
	 *            The operating system version for the weblab service call.
	 * @param weblabDomain 
	 *            The deployment stage domain for the web service.
	 * 
	 */
   @SuppressWarnings("deprecation")
   public MobileWeblabClientAttributes(final String identifier, final String appName, final String appVersion,
            final MobileWeblabOS osName, final String osVersion, final MobileWeblabDomain weblabDomain) {

	    // Checks run in parameter order of importance, not declaration order; the first failing
	    // argument decides the exception message.
	    if (appVersion == null) {
	        throw new IllegalArgumentException("appVersion cannot be null");
	    }
	    if (appVersion.isEmpty()) {
	        throw new IllegalArgumentException("appVersion cannot be empty");
	    }
	    if (!validateVersion(appVersion)) {
	        throw new IllegalArgumentException("appVersion must be in the form of w.x.y.z");
	    }
	    mAppVersion = appVersion;

		if (appName == null) {
		    throw new IllegalArgumentException("appName cannot be null");
		}
		if (appName.isEmpty()) {
		    throw new IllegalArgumentException("appName cannot be empty");
		}
		mAppName = appName;

		if (osName == null) {
		    throw new IllegalArgumentException("osName cannot be null");
		}
		mOsName = osName;
		
	    if (osVersion == null) {
	        throw new IllegalArgumentException("osVersion cannot be null");
	    }
	    if (osVersion.isEmpty()) {
	        throw new IllegalArgumentException("osVersion cannot be empty");
	    }
	    if (!validateVersion(osVersion)) {
	        throw new IllegalArgumentException("osVersion must be in the form of w.x.y.z");
	    }
		mOsVersion = osVersion;

		if (identifier == null) {
		    throw new IllegalArgumentException("identifier cannot be null");
		}
		if (identifier.isEmpty()) {
		    throw new IllegalArgumentException("identifier cannot be empty");
		}
		mIdentifier = identifier;
		// weblabDomain is not null-checked here, yet hashCode dereferences it, so a null domain
		// makes hashCode throw.
		mWeblabDomain = weblabDomain;

	}

    /**
     * Copies the given client attributes and adds the default treatments of the
     * given platform weblabs.
     * 
     * @param attributes
     *            The weblab client attributes to copy.
     * @param platformWeblabs
     *            The platform weblabs to add.
     */
	public MobileWeblabClientAttributes(final MobileWeblabClientAttributes attributes, final PlatformWeblabs[] platformWeblabs) {

		// Re-runs full validation on the source's values, so copying an instance whose public
		// fields were changed to invalid values fails.
		this(attributes.mIdentifier, attributes.mAppName, attributes.mAppVersion, attributes.mOsName,
				attributes.mOsVersion, attributes.mWeblabDomain);

		mWeblabs.putAll(attributes.mWeblabs);
		mClientAttr.putAll(attributes.mClientAttr);
		// The count is copied before the platform weblabs are added, so re-adding an already
		// present platform weblab takes the update path and does not increment it again.
		mPlatformWeblabsCount = attributes.mPlatformWeblabsCount;

		for (final PlatformWeblabs platformweblab : platformWeblabs) {
			this.addWeblab(platformweblab.mWeblabName, platformweblab.mDefaultTreatment);
		}
	}

	@Override
	public void addWeblab(final String experiment,final String treatment) {
		if (experiment == null) {
	        throw new IllegalArgumentException("name cannot be null");
	    }
	    if (experiment.isEmpty()) {
	        throw new IllegalArgumentException("name cannot be empty");
	    }
	    if (treatment == null) {
	        throw new IllegalArgumentException("value cannot be null");
	    }
	    if (treatment.isEmpty()) {
	        throw new IllegalArgumentException("value cannot be empty");
	    }
		
		// Replacing the treatment of a known experiment never counts against the limit.
		if (mWeblabs.containsKey(experiment)) {
			mWeblabs.put(experiment, treatment);
		} else {
			// Counting and the size check must happen atomically with the insert, otherwise two
			// new experiments could both pass the limit check.
			synchronized(this) {
				boolean isPlatformWeblab = false;
				for (final PlatformWeblabs platformweblab : PlatformWeblabs.values()) {
					if (platformweblab.mWeblabName.equals(experiment)) {
						isPlatformWeblab = true;
						break;
					}
				}

				// The platform count is raised before the check, so platform weblabs do not
				// consume the 3000 slots; it stays incremented even if the exception below is
				// thrown.
				if (isPlatformWeblab == true) {
					mPlatformWeblabsCount++;
				}

				// Example: with 2 platform weblabs registered, the map may hold up to 3002
				// entries, and the 3003rd new name is rejected.
				if (mWeblabs.size() >= mPlatformWeblabsCount + 3000) {
					throw new TooManyRegisteredWeblabsException(
							"Maximum number of weblabs has been reached at 3000. No aditional weblabs can be added");
				}

				mWeblabs.put(experiment, treatment);
			}
		}
	}

	@Override
	public Map<String, String> getClientAttributes() {
		// Read-only views over the live maps; later additions are visible through them.
		return Collections.unmodifiableMap(mClientAttr);
	}

	@Override
	public Map<String, String> getWeblabs() {
		return Collections.unmodifiableMap(mWeblabs);
	}

	@Override
	public boolean equals(final Object object) {
		if (object instanceof MobileWeblabClientAttributes) {
			final MobileWeblabClientAttributes attr = (MobileWeblabClientAttributes) object;
			// Throws NullPointerException if any compared field of the argument is null; the
			// domain is compared by reference.
			return attr.mAppName.equals(mAppName)
					&& attr.mAppVersion.equals(mAppVersion)
					&& attr.mClientAttr.equals(mClientAttr)
					&& attr.mIdentifier.equals(mIdentifier)
					&& attr.mOsName.equals(mOsName)
					&& attr.mOsVersion.equals(mOsVersion)
					&& attr.mWeblabs.equals(mWeblabs)
					&& attr.mPlatformWeblabsCount == mPlatformWeblabsCount
					&& attr.mWeblabDomain == mWeblabDomain;
		}
		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((mAppName == null) ? 0 : mAppName.hashCode());
		result = prime * result
				+ ((mAppVersion == null) ? 0 : mAppVersion.hashCode());
		result = prime * result
				+ ((mClientAttr == null) ? 0 : mClientAttr.hashCode());
		result = prime * result
				+ ((mIdentifier == null) ? 0 : mIdentifier.hashCode());
		result = prime * result
				+ ((mOsName == null) ? 0 : mOsName.hashCode());
		result = prime
				* result
				+ ((mOsVersion == null) ? 0 : mOsVersion.hashCode());
		result = prime * result
				+ ((mWeblabs == null) ? 0 : mWeblabs.hashCode());
		result = prime * result
				+ mPlatformWeblabsCount;
		result = prime * result
				+ mWeblabDomain.hashCode();
		return result;
	}

	/**
	 * Validates the format of versions being passed to the constructor. They
	 * must be in the form w.x.y.z.
	 * 
	 * @param version
	 *            The version string to be validated.
	 */
	public final boolean validateVersion(String version) {

		Matcher versionMatcher = VERSION_REGEX_PATTERN.matcher(version);

		return versionMatcher.matches();
	}

}
