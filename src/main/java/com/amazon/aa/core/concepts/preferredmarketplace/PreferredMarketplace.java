package com.amazon.aa.core.concepts.preferredmarketplace;

import android.text.TextUtils;

import com.amazon.aa.core.R;
import com.amazon.aa.core.concepts.spritesheet.AmazonAssistantSpriteSheet;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.util.Locale;
import java.util.Map;

/**
 * Enumeration of each marketplace supported by AA.
 *
 * Any code that retrieves a {@link PreferredMarketplace} should return it, rather than a String ID, and
 * the respective String ID should be retrieved from the {@link PreferredMarketplace} within
 * the class constructing a request object.
 */
public enum PreferredMarketplace {
    US("ATVPDKIKX0DER", "Us", Locale.US, AmazonAssistantSpriteSheet.ImageKey.US_FLAG, R.string
            .marketplace_label_us,
            ".store-us.example"),
    UK("A1F83G8C2ARO7P", "Uk", Locale.UK, AmazonAssistantSpriteSheet.ImageKey.UK_FLAG, R.string
            .marketplace_label_uk, ".store-uk.example"),
    DE("A1PA6795UKMFR9", "De", Locale.GERMANY, AmazonAssistantSpriteSheet.ImageKey.DE_FLAG, R.string
            .marketplace_label_de, ".store-de.example"),
    ES("A1RKKUPIHCS9HS", "Es", new Locale("es", "ES"), AmazonAssistantSpriteSheet.ImageKey.ES_FLAG, R.string
            .marketplace_label_es, ".store-es.example"),
    IN("A21TJRUUN4KGV", "In", new Locale("en", "IN"), AmazonAssistantSpriteSheet.ImageKey.IN_FLAG, R.string
            .marketplace_label_in, ".store-in.example"),
    FR("A13V1IB3VIYZZH", "Fr", Locale.FRANCE, AmazonAssistantSpriteSheet.ImageKey.FR_FLAG, R.string
            .marketplace_label_fr, ".store-fr.example"),
    IT("APJ6JRA9NG5V4", "It", Locale.ITALY, AmazonAssistantSpriteSheet.ImageKey.IT_FLAG, R.string
            .marketplace_label_it, ".store-it.example"),
    JP("A1VC38T7YXB528", "Jp", Locale.JAPAN, AmazonAssistantSpriteSheet.ImageKey.JP_FLAG, R.string
            .marketplace_label_jp, ".store-jp.example"),
    /**
     * CA uses the CA_CLAG image key as spelled in the sprite sheet enum; renaming it here alone
     * would not compile.
     */
    CA("A2EUQ1WTGCTBG2", "Ca", Locale.CANADA, AmazonAssistantSpriteSheet.ImageKey.CA_CLAG, R.string
            .marketplace_label_ca, ".store-ca.example"),
    CN("AAHKV2X7AFYLW", "Cn", Locale.CHINA, AmazonAssistantSpriteSheet.ImageKey.CN_FLAG, R.string
            .marketplace_label_cn, ".store-cn.example"),
    MX("A1AM78C64UM0Y8", "Mx", new Locale("es", "MX"), AmazonAssistantSpriteSheet.ImageKey.MX_FLAG, R.string
            .marketplace_label_mx, ".store-mx.example"),
    BR("A2Q3Y263D00KWC", "Br", new Locale("pt", "BR"), AmazonAssistantSpriteSheet.ImageKey.BR_FLAG, R.string
            .marketplace_label_br, ".store-br.example"),
    AU("A39IBJ37TRP1C6", "Au", new Locale("en", "AU"), AmazonAssistantSpriteSheet.ImageKey.AU_FLAG, R.string
            .marketplace_label_au, ".store-au.example");

    /**
     * Only DE and ES have extra locales. fromDeviceLocale consults this map only after no
     * marketplace's own device locale matched the country, so a country listed here that also
     * belongs to a main entry never reaches this map.
     */
    public static Map<PreferredMarketplace, Locale[]> preferredMarketplaceAdditionalLocalesMap =
            ImmutableMap.of(DE, new Locale[]{new Locale("nl", "NL"), new Locale("pl", "PL"), new Locale("tr", "TR"),
                    new Locale("cs", "CZ")}, ES, new Locale[]{new Locale("pt", "PT")});

    /**
     * The obfuscated marketplace ID.
     */
    public final String mObfuscatedMarketplaceId;

    /**
     * The market string.
     */
    public final String mLocale;

    /**
     * The device locale most preferable for use in this {@link PreferredMarketplace}
     */
    public final Locale mDeviceLocale;

    /**
     * The sprite sheet image key for the respective country flag.
     */
    public final AmazonAssistantSpriteSheet.ImageKey mCountryFlagImageKey;

    /**
     * The resource identifier for the name of the country.
     */
    public final int mLabelResourceId;

    /**
     * Constructs a new {@link PreferredMarketplace} Enum object.
     *
     * @param obfuscatedMarketplaceId The obfuscated marketplace ID.
     * @param marketplaceString       The String marketplace.
     * @param deviceLocale            The device locale most associated with the PFM.
     * @param countryFlagImageKey     The id of the country flag for use on the pfm selector.
     * @param labelResourceId         The id of the string resource for the human-readable country
     *                                name.
     */
    PreferredMarketplace(String obfuscatedMarketplaceId,
                         String marketplaceString,
                         Locale deviceLocale,
                         AmazonAssistantSpriteSheet.ImageKey countryFlagImageKey,
                         int labelResourceId,
                         @SuppressWarnings("UnusedParameters") String cookieDomain /* Ignored */) {
        // The cookie domain argument is not stored, so nothing on the enum exposes it.
        mObfuscatedMarketplaceId = obfuscatedMarketplaceId;
        mLocale = marketplaceString;
        mDeviceLocale = deviceLocale;
        mCountryFlagImageKey = countryFlagImageKey;
        mLabelResourceId = labelResourceId;
    }

    /**
     * Retrieves the appropriate {@link PreferredMarketplace} from the given {@link Locale}
     * object.
     *
     * @param deviceLocale The device locale.
     * @return The PFM whose device locale matches the given locale.
     * @throws IllegalArgumentException If the given locale does not match one of the predefined
     *                                  {@link PreferredMarketplace} objects.
     */
    public static PreferredMarketplace fromDeviceLocale(Locale deviceLocale) {
        // getCountry returns an empty string rather than null for a locale without a country; such
        // a locale passes this check and then fails to match below.
        if (deviceLocale == null || deviceLocale.getCountry() == null) {
            throw new IllegalArgumentException("The device locale cannot be null and must have a country value");
        }

        // Matching is by country only, so a device locale of fr_CA selects CA and de_AT matches
        // nothing here. Declaration order decides ties, so the first entry with a given country
        // wins.
        for (PreferredMarketplace marketplace : PreferredMarketplace.values()) {
            if (marketplace.mDeviceLocale.getCountry().equals(deviceLocale.getCountry())) {
                return marketplace;
            }
        }

        // Only consulted after no primary locale matched. For example, a device locale with
        // country PL resolves to DE and PT resolves to ES.
        for (PreferredMarketplace preferredMarketplace : preferredMarketplaceAdditionalLocalesMap.keySet()) {
            Locale[] additionalLocales = preferredMarketplaceAdditionalLocalesMap.get(preferredMarketplace);
            for (Locale additionalLocale : additionalLocales) {
                if (additionalLocale.getCountry().equals(deviceLocale.getCountry())) {
                    return preferredMarketplace;
                }
            }
        }

        // Callers such as PreferredMarketplaceHelper catch this exception and fall back to a
        // default.
        throw new IllegalArgumentException("The given device locale didn't correspond to any currently-supported PFM");
    }

    /**
     * Retrieves the appropriate instance of {@link PreferredMarketplace} from the given
     * {@link String} marketplace identifier.
     *
     * @param marketplace The {@link String} marketplace identifier.
     * @return The PFM whose String marketplace identifier matches the given value.
     * @throws IllegalArgumentException If the given marketplace value does not match one of the
     *                                  predefined {@link PreferredMarketplace}
     *                                  objects.
     */
    public static PreferredMarketplace fromMarketplace(String marketplace) {
        // This check rejects a null or empty value before toLowerCase would dereference it.
        if (Strings.isNullOrEmpty(marketplace)) {
            throw new IllegalArgumentException("The marketplace cannot be null and must have a country value");
        }

        for (PreferredMarketplace preferredMarketplace : PreferredMarketplace.values()) {
            if (preferredMarketplace.mLocale.toLowerCase().equals(marketplace.toLowerCase())) {
                return preferredMarketplace;
            }
        }

        throw new IllegalArgumentException("The given marketplace didn't correspond to any currently-supported PFM");
    }

    /**
     * Retrieves the appropriate instance of {@link PreferredMarketplace} from the given
     * {@link String} obfuscated marketplace identifier.
     *
     * @param obfuscatedMarketplaceId The obfuscated {@link String} marketplace identifier.
     * @return The PFM whose {@link String} obfuscated marketplace identifier matches the given value.
     * @throws IllegalArgumentException If the given marketplace value does not match one of the
     *                                  predefined {@link PreferredMarketplace}
     *                                  objects.
     */
    public static PreferredMarketplace fromObfuscatedMarketplaceId(String obfuscatedMarketplaceId) {
        // Unlike fromMarketplace, the comparison below is exact and case sensitive.
        if (TextUtils.isEmpty(obfuscatedMarketplaceId)) {
            throw new IllegalArgumentException("The obfuscated MarketplaceId cannot be empty");
        }

        for (PreferredMarketplace preferredMarketplace : PreferredMarketplace.values()) {
            if (preferredMarketplace.mObfuscatedMarketplaceId.equals(obfuscatedMarketplaceId)) {
                return preferredMarketplace;
            }
        }

        throw new IllegalArgumentException("The given obfuscated MarketplaceId didn't correspond to any currently-" +
                "supported PFM");
    }

    /**
     * Returns the {@link AmazonAssistantSpriteSheet.ImageKey} object representing the respective PFM's country flag.
     *
     * @return The {@link AmazonAssistantSpriteSheet.ImageKey} object representing the respective PFM's country flag.
     */
    public AmazonAssistantSpriteSheet.ImageKey getCountryFlagImageKey() {
        return mCountryFlagImageKey;
    }
}
