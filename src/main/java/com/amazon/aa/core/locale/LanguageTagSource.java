package com.amazon.aa.core.locale;

import app.shared.text.util.DomainLookup;

import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplace;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * A source for a language tag for an {@link Locale}, determined by the environment, but to only
 * return supported values.
 */
public class LanguageTagSource {
    /**
     * Tags use an underscore separator, matching the language_country join below.
     */
    public static String[] SUPPORTED_LANGUAGE_TAGS = new String[] {
        "zh_CN", "nl_NL", "en_CA", "en_IN", "en_GB", "en_US", "fr_CA", "fr_FR", "de_DE", "hi_IN",
        "it_IT", "ja_JP", "pl_PL", "es_ES", "es_US", "tr_TR", "cs_CZ", "en_CN", "es_MX", "pt_BR",
        "en_AU", "pt_PT", "kn_IN", "ml_IN", "ta_IN", "te_IN"
    };

    public static Set<String> SUPPORTED_LANGUAGE_TAGS_SET;

    static {
        // A set is used for constant-time lookups of the tag built in the constructor.
        SUPPORTED_LANGUAGE_TAGS_SET = new HashSet<>(SUPPORTED_LANGUAGE_TAGS.length);
        Collections.addAll(SUPPORTED_LANGUAGE_TAGS_SET, SUPPORTED_LANGUAGE_TAGS);
    }

    public final String mLanguageTag;

    /**
     * Creates a new {@link LanguageTagSource}.  The language tag will be derived from
     * {@code defaultLocale} if supported, taking marketplaceLocale into account---if the user is
     * using English in the CN marketplace, then {@code en_CN} is used.
     *
     * @param defaultLocale The {@link Locale} to get the language tag from
     * @param marketplaceLocale the locale of the user's marketplace
     */
    public LanguageTagSource(Locale defaultLocale, String marketplaceLocale) {
        if (defaultLocale == null) {
            throw new NullPointerException();
        }

        if (marketplaceLocale == null) {
            throw new NullPointerException();
        }

        // Locale language and country come back as empty strings when unset, which still gives a
        // tag, but one that is not in the supported set.
        String language = defaultLocale.getLanguage();
        String country = defaultLocale.getCountry();

        // With English in the CN marketplace, any device country is replaced, so en_US becomes
        // en_CN.
        if (language.equals(Locale.ENGLISH.getLanguage()) && marketplaceLocale.equals(PreferredMarketplace.CN.mLocale)) { // English in the CN marketplace becomes en_CN
            language = Locale.ENGLISH.getLanguage();
            country = Locale.CHINA.getCountry();
        }

        String languageTag = DomainLookup.join(language, "_", country);
        if (!(SUPPORTED_LANGUAGE_TAGS_SET.contains(languageTag))) {

            // An empty string means no supported tag; callers should treat it as "not set" rather
            // than expect null.
            languageTag = ""; // Don't send an unsupported value, just send nothing
        }
        mLanguageTag = languageTag;
    }
}
