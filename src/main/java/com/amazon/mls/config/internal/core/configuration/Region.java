/*
 * Maps a marketplace id or a region name to one of four regions, with NA as the fallback.
 * Marketplace ids are checked against fixed lists in the order NA, EU, FE, then CN, and region
 * names are matched case-insensitively. Each fallback to the default records an internal counter.
 * An unrecognized marketplace id instead throws when the global configuration runs in debug mode.
 */
package com.amazon.mls.config.internal.core.configuration;

import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.internal.core.exceptions.ConfigurationException;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;

import java.util.Locale;

public enum Region {
  /**
   * North America region.
   */
  NA,

  /**
   * Europe region.
   */
  EU,

  /**
   * Far east region.
   */
  FE,

  /**
   * China region.
   */
  CN;

  /**
   * The default region to fall back to when MLS is configured with an unknown region.
   */
  public static final Region DEFAULT_REGION = NA;

  /**
   * Each check calls equals on the literal, so a null id matches no list and reaches the
   * unknown-id path instead of failing here. The lists share no id, so the first matching group
   * decides the result.
   */
  public static Region getRegionFromMarketplace(String obfuscatedMarketplaceId) {
    // North America
    if ("ATVPDKIKX0DER".equals(obfuscatedMarketplaceId)
            || "A2EUQ1WTGCTBG2".equals(obfuscatedMarketplaceId)
            || "A2Q3Y263D00KWC".equals(obfuscatedMarketplaceId)
            || "AZXD3QD5B39HD".equals(obfuscatedMarketplaceId)
            || "A1AM78C64UM0Y8".equals(obfuscatedMarketplaceId)
            || "A3P3J5A7D2ZVXI".equals(obfuscatedMarketplaceId)) {
      return NA;
    }

    // Europe
    if ("A1F83G8C2ARO7P".equals(obfuscatedMarketplaceId)
            || "A1PA6795UKMFR9".equals(obfuscatedMarketplaceId)
            || "A13V1IB3VIYZZH".equals(obfuscatedMarketplaceId)
            || "APJ6JRA9NG5V4".equals(obfuscatedMarketplaceId)
            || "A3HOBANJMCMD83".equals(obfuscatedMarketplaceId)
            || "A1RKKUPIHCS9HS".equals(obfuscatedMarketplaceId)
            || "AJZF8LZ1EJVJN".equals(obfuscatedMarketplaceId)
            || "A1805IZSGTT6HS".equals(obfuscatedMarketplaceId)
            || "A1M3WC0SJ3A38T".equals(obfuscatedMarketplaceId)
            || "A21TJRUUN4KGV".equals(obfuscatedMarketplaceId)
            || "A2XZLSVIQ0F4JT".equals(obfuscatedMarketplaceId)
            || "ARBP9OOSHTCHU".equals(obfuscatedMarketplaceId)
            || "AUJPM9XGFJRC7".equals(obfuscatedMarketplaceId)
            || "A2VIGQ35RCS4UG".equals(obfuscatedMarketplaceId)
            || "A34GYYCZVDBSIK".equals(obfuscatedMarketplaceId)
            || "A17E79C6D8DWNP".equals(obfuscatedMarketplaceId)
            || "A1MQPSGJ6U9Q54".equals(obfuscatedMarketplaceId)
            || "A33AVAJ2PDY3EV".equals(obfuscatedMarketplaceId)
            || "A3CQBQD3RGPJR8".equals(obfuscatedMarketplaceId)
            || "A2NODRKZP88ZB9".equals(obfuscatedMarketplaceId)
            || "AT614YYYNOC1S".equals(obfuscatedMarketplaceId)
            || "A1C3SOZRARQ6R3".equals(obfuscatedMarketplaceId)
            || "AKY4K4WKH21YQ".equals(obfuscatedMarketplaceId)) {
      return EU;
    }

    // Far-east
    if ("A1VC38T7YXB528".equals(obfuscatedMarketplaceId)
            || "A39IBJ37TRP1C6".equals(obfuscatedMarketplaceId)
            || "A1RNPCQ4K8U27I".equals(obfuscatedMarketplaceId)
            || "AD2EMQ3L3PG8S".equals(obfuscatedMarketplaceId)
            || "A38NPJYVS5YHNH".equals(obfuscatedMarketplaceId)
            || "A1DQ6JV7I20JSG".equals(obfuscatedMarketplaceId)
            || "A19VAU5U5O7RUS".equals(obfuscatedMarketplaceId)) {
      return FE;
    }

    // China
    if ("AAHKV2X7AFYLW".equals(obfuscatedMarketplaceId)) {
      return CN;
    }

    // Unknown marketplaces fail in debug and default to NA otherwise
    ConfigurationApi configurationApi = ConfigurationApi.InstanceHolder.INSTANCE;
    // Reads the debug flag from the runtime settings of the global configuration. In debug, an
    // unknown id surfaces as a ConfigurationException instead of a silent fallback.
    if ((configurationApi.isConfigured ? configurationApi.runtimeSettings : null).isDebug) {
      throw new ConfigurationException(String.format(Locale.US,
              "Mls was configured with an unrecognized marketplace id: %s. " +
                      "In prod we'd use the default region: %s.",
              obfuscatedMarketplaceId, DEFAULT_REGION));
    }

    // Each fallback logs one counter. InternalMetrics keeps at most 5000 counters and drops the
    // oldest when full.
    InternalMetrics.logCounter("core_unrecognized_marketplace_w", 1);
    return DEFAULT_REGION;
  }

  /**
   * A null string or a name outside the four regions yields DEFAULT_REGION and logs a counter
   * instead of throwing.
   */
  public static Region getRegionFromString(String regionString) {
    if (regionString != null) {
      // Upper-casing with Locale.US makes matching independent of the device locale. For example,
      // "eu" becomes "EU" and returns EU, while "Asia" matches no case and falls back to NA.
      switch (regionString.toUpperCase(Locale.US)) {
        case "NA":
          return NA;
        case "EU":
          return EU;
        case "FE":
          return FE;
        case "CN":
          return CN;
        // Any unmatched name leaves the switch and takes the same fallback path as a null string.
        default:
          // fall through to default.
      }
    }
    // This counter is logged for both null and unmatched names, so it counts every fallback from
    // this method.
    InternalMetrics.logCounter("core_deserialize_default_region_e", 1);
    return DEFAULT_REGION;
  }
}
