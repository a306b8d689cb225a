package com.amazon.aa.core.dossier;

import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.validate.Validator;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.dossier.attributesconfig.AttributesCodes;
import com.google.common.base.Joiner;

import java.util.Map;

/**
 * Builds the associate subtag string based on the information available in the app. There are 2
 * parts to the subtag. Internal identity info associated with the context like device, OS, mode.
 * External info associated with an action or data point which may require additional tracking like
 * eventName.
 */
public class AssociatesSubtagBuilder {

    /**
     * Separator between sub-tokens.
     */
    private static final String SEPARATOR = "-";

    /**
     * The default value for {@link #mProductCode} if it wasn't set.
     */
    private static final String DEFAULT_PRODUCT_CODE = "1ba";

    /**
     * The default value for {@link PlatformInfo#programCode} if it isn't set.
     */
    private static final String PLATFORM_INFO_PROGRAM_CODE_DO_NOT_SPECIFY = "def";

    private static final String TOKEN_ANDROID = "android";

    /**
     * The pattern for removing non-word characters (e.g., non [a-z0-9_]) from a string. Regular
     * expression: non-word.
     */
    private static final String REGEX_NON_WORD = "\\W";

    /**
     * Token placed in front of the deeplink source.
     */
    private static final String DEEP_LINK_SOURCE_TOKEN = "src";

    /**
     * Maximum allowed length of a subtag.
     */
    private static final int MAX_SUBTAG_LENGTH = 100;

    /**
     * Log tag used when the subtag is too long.
     */
    private static final String SUBTAG_ERROR_LOGGING_IDENTIFIER = "AssocSubtagBuilder";

    /**
     * Subtag used when even the shortened subtag is too long.
     */
    private static final String DEFAULT_SUBTAG = "bit-default-subtag";

    /**
     * Code for the Associates product
     */
    public String mProductCode;

    /**
     * The platform info.
     */
    public PlatformInfo mPlatformInfo;

    /**
     * The installation locale (usually the marketplace).
     */
    public String mInstallationLocale;

    /**
     * The feature name.
     */
    public SubtagFeatureComponents.FeatureName mFeatureName;

    /**
     * The sub-feature name to track the order in which a feature is used.
     */
    public SubtagFeatureComponents.SubFeatureName mSubFeatureName;

    /**
     * The event location to track where the event takes place.
     */
    public SubtagFeatureComponents.EventLocation mEventLocation;

    /**
     * The source app name to track the upstream application name.
     */
    public SubtagFeatureComponents.SourceAppName mSourceAppName;

    /**
     * The Deeplink source to track where the Deeplink event takes place.
     */
    public SubtagFeatureComponents.DeepLinkSource mDeepLinkSource;

    /**
     * Attributes Codes Serializer.
     */
    public final AttributesCodes mAttributesCodes;

    public AssociatesSubtagBuilder() {
        mAttributesCodes = new AttributesCodes();
    }

    /**
     * Joins the product code, a fixed "01" code, the attributes and the feature string with "-". A
     * null mProductCode falls back to the default product code, and both codes go through
     * formatAttributeCode before joining.
     */
    public final String buildSubtag(String attributes, String featureString) {
        // Processing a default input in case mProductCode wasn't initialized.
        String productCode = mProductCode == null ? DEFAULT_PRODUCT_CODE : mProductCode;
        productCode = mAttributesCodes.formatAttributeCode(productCode);

        Joiner joiner = Joiner.on(SEPARATOR);
        String partTwo = mAttributesCodes.formatAttributeCode("01");
        return joiner.join(productCode, partTwo, attributes, featureString);
    }

    /**
     * Builds the subtag.
     */
    public String buildSubtag() {
        PlatformInfo platformInfo = mPlatformInfo;
        String installationLocale = mInstallationLocale;
        AttributesCodes attributesCodes = mAttributesCodes;
        // Validation runs before any token is read. A null platform info, a null or empty locale,
        // or null attribute codes stops the build here instead of giving a partial subtag.
        Validator.sSingleton.notNull("platformInfo", platformInfo);
        Validator.sSingleton.notNullOrEmpty("installationLocale", installationLocale);
        Validator.sSingleton.notNull("attributesCodes", attributesCodes);

        // first token
        String program = platformInfo.programCode;
        // A missing program code still yields a first token, so the attribute list always holds
        // five parts.
        String programToken = program == null ? PLATFORM_INFO_PROGRAM_CODE_DO_NOT_SPECIFY : program;
        programToken = attributesCodes.formatAttributeCode(programToken);

        // second token
        String token = "";
        String os = platformInfo.operatingSystem == null ? "" : platformInfo.operatingSystem;
        // Lowercasing and then stripping non-word characters lets variants such as "Android OS" or
        // "ANDROID_10" still contain "android".
        os = os.toLowerCase().replaceAll(REGEX_NON_WORD, "");
        if (os.contains(TOKEN_ANDROID)) {
            token = TOKEN_ANDROID;
        } else {
            // An operating system that doesn't match is only logged. The OS lookup still runs,
            // using an empty token.
            Log.w(ImmutableSubtagComponentBuilder.class,
                    "Can't match this operating system to any token:", platformInfo.operatingSystem,
                    "\nTokenized os string:", os);
        }

        String osToken = attributesCodes.getAttributeCode("operatingsystem", token);

        // third token
        String deviceType =
                platformInfo.deviceType == PlatformInfo.DeviceType.TABLET ? "tablet" : "mobile";
        String deviceToken = attributesCodes.getAttributeCode("device", deviceType);

        // fourth token
        String mode = platformInfo.mode.toString();
        // platformInfo.mode has no null check, so a null mode throws here.
        String modeToken = attributesCodes.getAttributeCode("modes", mode);

        // fifth token
        String localeToken = attributesCodes.getAttributeCode("installationlocale", installationLocale);


        // Building feature string
        SubtagFeatureComponents.FeatureName featureName = mFeatureName;
        SubtagFeatureComponents.SubFeatureName subFeatureName = mSubFeatureName;
        SubtagFeatureComponents.EventLocation eventLocation = mEventLocation;
        SubtagFeatureComponents.SourceAppName sourceAppName = mSourceAppName;
        SubtagFeatureComponents.DeepLinkSource deepLinkSource = mDeepLinkSource;
        // A feature name is required because it is the only feature part kept when the full subtag
        // is too long.
        if (featureName == null) {
            throw new NullPointerException();
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Optional parts are added in a fixed order: sub-feature, event location, source app, then
        // deeplink source. Each part is left out entirely when null, so no empty segments appear.
        if (subFeatureName != null) {
            stringBuilder.append(SEPARATOR);
            stringBuilder.append(subFeatureName.name);
        }
        if (eventLocation != null) {
            stringBuilder.append(SEPARATOR);
            stringBuilder.append(eventLocation.name);
        }
        if (sourceAppName != null) {
            stringBuilder.append(SEPARATOR);
            stringBuilder.append(sourceAppName.name);
        }
        if (deepLinkSource != null) {
            stringBuilder.append(SEPARATOR);
            // The deeplink source adds two segments, for example "-src-" followed by its name.
            stringBuilder.append(DEEP_LINK_SOURCE_TOKEN);
            stringBuilder.append(SEPARATOR);
            stringBuilder.append(deepLinkSource.name);
        }

        final String FEATURE_STRING = featureName.name + stringBuilder.toString();

        String ATTRIBUTES_STRING =
                Joiner.on(SEPARATOR).join(programToken, osToken, deviceToken, modeToken, localeToken);

        String subtag = buildSubtag(ATTRIBUTES_STRING, FEATURE_STRING);

        // Shortening happens in two steps. First the optional feature parts are dropped, keeping
        // only the feature name. If the subtag is still over 100 characters, the fixed default
        // subtag is returned, so the result never exceeds 100 characters.
        if (subtag.length() > MAX_SUBTAG_LENGTH) {
            android.util.Log.e(SUBTAG_ERROR_LOGGING_IDENTIFIER,
                    "Subtag length exceeding allowed length, subtag: " + subtag);
            subtag = buildSubtag(ATTRIBUTES_STRING, featureName.name);
            if (subtag.length() > MAX_SUBTAG_LENGTH) {
                android.util.Log.e(SUBTAG_ERROR_LOGGING_IDENTIFIER,
                        "Subtag length exceeding allowed length, subtag: " + subtag);
                subtag = DEFAULT_SUBTAG;
            }
        }
        return subtag;
    }

    public AssociatesSubtagBuilder withPlatformInfo(PlatformInfo platformInfo) {
        mPlatformInfo = platformInfo;
        return this;
    }

    public AssociatesSubtagBuilder withFeatureName(SubtagFeatureComponents.FeatureName featureName) {
        mFeatureName = featureName;
        return this;
    }

    public AssociatesSubtagBuilder withEventLocation(SubtagFeatureComponents.EventLocation eventLocation) {
        mEventLocation = eventLocation;
        return this;
    }

    public AssociatesSubtagBuilder withInstallerLocale(String installationLocale) {
        mInstallationLocale = installationLocale;
        return this;
    }

    public AssociatesSubtagBuilder withSourceAppName(SubtagFeatureComponents.SourceAppName sourceAppName) {
        mSourceAppName = sourceAppName;
        return this;
    }

    /**
     * Takes the deeplink source from the "src" attribute: "nat" or "brs".
     */
    public AssociatesSubtagBuilder withFeatureAttributes(Map<String, String> featureAttributes) {
        final String source = featureAttributes.get(DEEP_LINK_SOURCE_TOKEN);
        for (SubtagFeatureComponents.DeepLinkSource deepLinkSource
                : SubtagFeatureComponents.DeepLinkSource.values()) {
            if (deepLinkSource.name.equals(source)) {
                mDeepLinkSource = deepLinkSource;
            }
        }
        return this;
    }

    /**
     * Returns this builder so calls can be chained. Passing null removes the sub-feature from
     * later subtags.
     */
    public AssociatesSubtagBuilder withSubFeatureName(SubtagFeatureComponents.SubFeatureName subFeatureName) {
        mSubFeatureName = subFeatureName;
        return this;
    }

    /**
     * Factory class for creating a {@link AssociatesSubtagBuilder} object.
     */
    public static class Factory {

        /**
         * Gets associates subtag builder.
         */
        public AssociatesSubtagBuilder getAssociatesSubtagBuilder() {
            return new AssociatesSubtagBuilder();
        }
    }
}
