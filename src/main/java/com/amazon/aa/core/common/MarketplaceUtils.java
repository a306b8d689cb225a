/*
 * Maps a marketplace country code to its Amazon domain suffix through a fixed table built once in
 * a static initializer. Lookups lower-case the input under the US locale, so "DE" and "de" both
 * yield ".amazon.de".
 */
package com.amazon.aa.core.common;

import com.google.common.collect.ImmutableMap;

import java.util.Locale;
import java.util.Map;

public final class MarketplaceUtils {

    public static final Map<String, String> LOCALE_TO_DOMAIN;

    static {
        ImmutableMap.Builder<String, String> localeToDomainBuilder = ImmutableMap.builder();
        localeToDomainBuilder.put("us", ".amazon.com");
        localeToDomainBuilder.put("uk", ".amazon.co.uk");
        // Both "uk" and "gb" map to the same suffix, so two keys share one domain.
        localeToDomainBuilder.put("gb", ".amazon.co.uk");
        localeToDomainBuilder.put("jp", ".amazon.co.jp");
        localeToDomainBuilder.put("de", ".amazon.de");
        localeToDomainBuilder.put("fr", ".amazon.fr");
        localeToDomainBuilder.put("es", ".amazon.es");
        localeToDomainBuilder.put("in", ".amazon.in");
        localeToDomainBuilder.put("it", ".amazon.it");
        localeToDomainBuilder.put("ca", ".amazon.ca");
        localeToDomainBuilder.put("cn", ".amazon.cn");
        localeToDomainBuilder.put("br", ".amazon.com.br");
        localeToDomainBuilder.put("au", ".amazon.com.au");
        localeToDomainBuilder.put("mx", ".amazon.com.mx");
        localeToDomainBuilder.put("ru", ".amazon.ru");
        localeToDomainBuilder.put("nl", ".amazon.nl");
        // The built map is immutable, so callers reading the public field cannot add or change
        // entries; build() also rejects any repeated key.
        LOCALE_TO_DOMAIN = localeToDomainBuilder.build();
    }

    public static String convertMarketplaceLocaleToDomain(String marketplaceLocale) {
        if (marketplaceLocale == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "marketplaceLocale"));
        }
        // Codes absent from the table return null instead of throwing, e.g. "xx" yields null; only
        // a null argument throws.
        return LOCALE_TO_DOMAIN.get(marketplaceLocale.toLowerCase(Locale.US));
    }
}
