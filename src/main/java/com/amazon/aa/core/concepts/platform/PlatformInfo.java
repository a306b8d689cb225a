/*
 * Describes the platform the code runs under: build version, mode, device, partner and marketplace
 * identifiers, locale, operating system, browser, user agent, deployment stage and device class,
 * all fixed at construction. Lombok generates toString and a constructor that takes every field in
 * declaration order and rejects null for each @NonNull one. A shorter constructor fills browser
 * and browserVersion with empty strings and delegates to that generated one. equals and hashCode
 * cover all fifteen fields, and a canEqual hook lets subclasses decline equality with a base
 * instance.
 */
package com.amazon.aa.core.concepts.platform;

import com.amazon.aa.core.common.validate.Validator;

import java.util.Locale;
import java.util.Objects;

@lombok.ToString
@lombok.AllArgsConstructor
public class PlatformInfo {

    public enum Mode {
        NoMode,
        Smile,
    }

    public enum Stage {
        beta,
        gamma,
        prod,
    }

    public enum DeviceType {
        MOBILE,
        TABLET,
    }

    /**
     * Two-part version whose parts are each passed through notNullOrEmpty before being stored;
     * equality and hash use both parts, and toString joins them with a dot, so major "3" and minor
     * "14" print as "3.14".
     */
    public static class Version {
        public final String majorVersion;
        public final String minorVersion;

        public Version(final String majorVersion, final String minorVersion) {
            final Validator v = Validator.sSingleton;
            v.notNullOrEmpty("majorVersion", majorVersion);
            v.notNullOrEmpty("minorVersion", minorVersion);
            this.majorVersion = majorVersion;
            this.minorVersion = minorVersion;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || Version.class != o.getClass()) {
                return false;
            }
            Version version = (Version) o;
            return Objects.equals(majorVersion, version.majorVersion)
                    && Objects.equals(minorVersion, version.minorVersion);
        }

        @Override
        public int hashCode() {
            return Objects.hash(majorVersion, minorVersion);
        }

        @Override
        public String toString() {
            return majorVersion + "." + minorVersion;
        }
    }

    @lombok.NonNull
    public final Version version;
    @lombok.NonNull
    public final Mode mode;
    @lombok.NonNull
    public final String device;
    public final String deviceSerialNumber;
    @lombok.NonNull
    public final String partner;
    @lombok.NonNull
    public final String programCode;
    @lombok.NonNull
    public final String marketplaceLocale;
    @lombok.NonNull
    public final String obfuscatedMarketplace;
    @lombok.NonNull
    public final Locale locale;
    @lombok.NonNull
    public final String operatingSystem;
    @lombok.NonNull
    public final String browser;
    @lombok.NonNull
    public final String browserVersion;
    @lombok.NonNull
    public final String userAgent;
    @lombok.NonNull
    public final Stage stage;
    @lombok.NonNull
    public final DeviceType deviceType;

    public PlatformInfo(
            final Version version,
            final Mode mode,
            final String device,
            final String deviceSerialNumber,
            final String partner,
            final String programCode,
            final String marketplaceLocale,
            final String obfuscatedMarketplace,
            final Locale locale,
            final String operatingSystem,
            final String userAgent,
            final Stage stage,
            final DeviceType deviceType
    ) {
        this(version, mode, device, deviceSerialNumber, partner, programCode, marketplaceLocale,
                    obfuscatedMarketplace, locale, operatingSystem, "", "", userAgent, stage,
                    deviceType);
    }

    /**
     * A subclass can override this to accept only its own type; equals consults it on the other
     * object so the comparison stays symmetric.
     */
    public boolean canEqual(Object o) {
        return o instanceof PlatformInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PlatformInfo)) {
            return false;
        }
        PlatformInfo info = (PlatformInfo) o;
        // Asking the other object, not this one, means a.equals(b) and b.equals(a) agree when
        // exactly one of them is a subclass with a narrower canEqual.
        if (!info.canEqual(this)) {
            return false;
        }
        return Objects.equals(version, info.version)
                && Objects.equals(mode, info.mode)
                && Objects.equals(device, info.device)
                && Objects.equals(deviceSerialNumber, info.deviceSerialNumber)
                && Objects.equals(partner, info.partner)
                && Objects.equals(programCode, info.programCode)
                && Objects.equals(marketplaceLocale, info.marketplaceLocale)
                && Objects.equals(obfuscatedMarketplace, info.obfuscatedMarketplace)
                && Objects.equals(locale, info.locale)
                && Objects.equals(operatingSystem, info.operatingSystem)
                && Objects.equals(browser, info.browser)
                && Objects.equals(browserVersion, info.browserVersion)
                && Objects.equals(userAgent, info.userAgent)
                && Objects.equals(stage, info.stage)
                && Objects.equals(deviceType, info.deviceType);
    }

    @Override
    public int hashCode() {
        // Folds each field in declaration order as result*59 plus the field's hash, using 43 when
        // the field is null; for example, starting from 1 with a version hashing to 5 gives 64
        // after the first step. The int arithmetic wraps on overflow, and swapping two steps
        // changes the result.
        int result = 1;
        result = result * 59 + (version == null ? 43 : version.hashCode());
        result = result * 59 + (mode == null ? 43 : mode.hashCode());
        result = result * 59 + (device == null ? 43 : device.hashCode());
        // Only this field can reach the null branch under the constructors: with result r before
        // this step and no serial number, the step yields r*59+43.
        result = result * 59 + (deviceSerialNumber == null ? 43 : deviceSerialNumber.hashCode());
        result = result * 59 + (partner == null ? 43 : partner.hashCode());
        result = result * 59 + (programCode == null ? 43 : programCode.hashCode());
        result = result * 59 + (marketplaceLocale == null ? 43 : marketplaceLocale.hashCode());
        result = result * 59 + (obfuscatedMarketplace == null ? 43 : obfuscatedMarketplace.hashCode());
        result = result * 59 + (locale == null ? 43 : locale.hashCode());
        result = result * 59 + (operatingSystem == null ? 43 : operatingSystem.hashCode());
        result = result * 59 + (browser == null ? 43 : browser.hashCode());
        result = result * 59 + (browserVersion == null ? 43 : browserVersion.hashCode());
        result = result * 59 + (userAgent == null ? 43 : userAgent.hashCode());
        result = result * 59 + (stage == null ? 43 : stage.hashCode());
        result = result * 59 + (deviceType == null ? 43 : deviceType.hashCode());
        return result;
    }
}
