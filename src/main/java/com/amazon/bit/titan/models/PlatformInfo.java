/*
 * Immutable device, marketplace locale and app version strings that Gson writes as browser, locale
 * and extensionVersion. The JSON keys differ from the field names, so the annotations alone decide
 * the output. Equality and hashing cover all three fields.
 */
package com.amazon.bit.titan.models;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PlatformInfo {

    /**
     * The device value goes out under the key browser; renaming the field leaves the JSON
     * unchanged as long as the annotation stays.
     */
    @SerializedName("browser")
    public final String mDevice;

    @SerializedName("locale")
    public final String mMarketplaceLocale;

    @SerializedName("extensionVersion")
    public final String mAppVersion;

    public PlatformInfo(final String device, final String marketplaceLocale, final String appVersion) {
        mDevice = device;
        mMarketplaceLocale = marketplaceLocale;
        mAppVersion = appVersion;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Classes are matched exactly, so an instance of a subclass never equals a PlatformInfo.
        if (o == null || PlatformInfo.class != o.getClass()) {
            return false;
        }
        final PlatformInfo that = (PlatformInfo) o;
        return Objects.equals(mDevice, that.mDevice)
                && Objects.equals(mMarketplaceLocale, that.mMarketplaceLocale)
                && Objects.equals(mAppVersion, that.mAppVersion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mDevice, mMarketplaceLocale, mAppVersion);
    }

    @Override
    public String toString() {
        // Uses the Java field names, not the JSON keys, so log output and serialized output name
        // things differently.
        return "PlatformInfo{mDevice='" + mDevice + '\''
                + ", mMarketplaceLocale='" + mMarketplaceLocale + '\''
                + ", mAppVersion='" + mAppVersion + '\''
                + '}';
    }
}
