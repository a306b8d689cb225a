/*
 * Holds the client's internal settings: cache TTL, retry count, concurrency limit, cache policy,
 * service endpoint, startup clean-up and update flags, repository type and storage directory. The
 * constructor stores every value and then checks that the directory is usable. It throws
 * IllegalArgumentException if the directory fails a check. After construction only the endpoint
 * can be changed through a method. equals and hashCode let two configurations built from the same
 * inputs compare as equal.
 */
package com.amazon.weblab.mobile.settings;

import com.amazon.weblab.mobile.repository.RepositoryType;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Class holding implementation to retrieve configuration settings that are internal to the client.
 * 
 */
public final class MobileWeblabRuntimeConfiguration implements IMobileWeblabRuntimeConfiguration, ICacheConfiguration {

	// Default values for properties.
	public static final Interval DEFAULT_TTL = new Interval(1440L, TimeUnit.MINUTES);
	public static final MobileWeblabCachePolicyType DEFAULT_CACHE_POLICY = MobileWeblabCachePolicyType.AUTO;
	public static final MobileWeblabServiceEndpoint DEFAULT_ENDPOINT = MobileWeblabServiceEndpoint.PROD;
	public static final RepositoryType DEFAULT_REPOSITORY_TYPE = RepositoryType.FILE;

	// Cached store directory.
	public String mDirectory;

	// Endpoint for weblab services.
	public MobileWeblabServiceEndpoint mEndpoint;

	// Max degree of concurrency
	public int mMaxDegree;

	// Number of maximum retries
	public int mRetries;

	// Client Weblab TTL
	public Interval mTtl;

	// Cache Policy
	public MobileWeblabCachePolicyType mUpdatePolicy;

    public boolean mCleanUpAtInit;

    // Weblab auto update flag
    public boolean mUpdateAtInit;

    /**
     * Returned by getRepositoryType and compared in equals but left out of hashCode; equal objects
     * still hash alike, since a field that hashCode skips cannot make two equal objects differ.
     */
    public RepositoryType mRepositoryType;

    /**
     * Constructor taking inputs for runtime configuration.
     *
     */
    public MobileWeblabRuntimeConfiguration(final Interval ttlInterval,
            final int retries, final int maxDegreeOfConcurrency,
            final MobileWeblabCachePolicyType updatePolicy,
            final MobileWeblabServiceEndpoint endpoint, 
            final boolean cleanUpAtInit, final boolean updateAtInit,
            final RepositoryType repositoryType,
            final String directory) {
        mTtl = ttlInterval;
        mRetries = retries;
        mMaxDegree = maxDegreeOfConcurrency;
        mUpdatePolicy = updatePolicy;
        mEndpoint = endpoint;
        mCleanUpAtInit = cleanUpAtInit;
        mUpdateAtInit = updateAtInit;
        mRepositoryType = repositoryType;

        // The blank check runs before new File, so a null path fails with IllegalArgumentException
        // rather than the NullPointerException that the File constructor throws.
        if (directory == null || directory.isEmpty()) {
            throw new IllegalArgumentException("directory cannot be null or empty");
        }
        final File dir = new File(directory);

        // The directory is not created here; the caller must provide an existing one.
        if (!dir.exists()) {
            throw new IllegalArgumentException(directory + " doesn't exist");
        }
        if (!dir.isDirectory()) {
            throw new IllegalArgumentException(directory + " is not a directory");
        }
        // Both read and write access are required, because the directory serves as the cached
        // store.
        if (!dir.canRead() || !dir.canWrite()) {
            throw new IllegalArgumentException("Application needs read and write access to " + directory);
        }

        // Assigned only after every check passes, so a constructed object always has a non-empty
        // mDirectory, which equals dereferences without a null check.
        mDirectory = directory;
    }

	/**
	 * Changing the endpoint changes equals and hashCode results, so an instance should not be
	 * mutated while it is a key in a hash-based collection.
	 */
	public void setEndpoint(final MobileWeblabServiceEndpoint endpoint) {
		mEndpoint = endpoint;
	}

	@Override
	public RepositoryType getRepositoryType() {
		return mRepositoryType;
	}

	@Override
	public boolean equals(final Object object) {
		if (object instanceof MobileWeblabRuntimeConfiguration) {
			final MobileWeblabRuntimeConfiguration config = (MobileWeblabRuntimeConfiguration)object;
			return config.mDirectory.equals(mDirectory)
					&& config.mEndpoint.equals(mEndpoint)
					&& config.mMaxDegree == mMaxDegree
					&& config.mRetries == mRetries
					&& config.mTtl.equals(mTtl)
					&& config.mUpdatePolicy.equals(mUpdatePolicy)
					&& config.mCleanUpAtInit == mCleanUpAtInit
					&& config.mUpdateAtInit == mUpdateAtInit
					&& config.mRepositoryType == mRepositoryType;
		}
		return false;
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
        // The values 1231 and 1237 match Boolean.hashCode, so with cleanUpAtInit true the result
        // becomes 31 * 1 + 1231 = 1262.
        result = prime * result
        		+ (mCleanUpAtInit ? 1231 : 1237); 
		result = prime * result
				+ ((mDirectory == null) ? 0 : mDirectory.hashCode());
		result = prime * result
				+ ((mEndpoint == null) ? 0 : mEndpoint.hashCode());
		result = prime * result
				+ mMaxDegree;
		result = prime * result
				+ mRetries;
		result = prime * result
				+ ((mTtl == null) ? 0 : mTtl.hashCode());
		result = prime * result
				+ (mUpdateAtInit ? 1231 : 1237);
		result = prime * result
				+ ((mUpdatePolicy == null) ? 0 : mUpdatePolicy.hashCode());
		return result;
	}

}
