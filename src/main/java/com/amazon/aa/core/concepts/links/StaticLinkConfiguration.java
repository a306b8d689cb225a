package com.amazon.aa.core.concepts.links;

import android.text.TextUtils;

import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.amazon.aa.core.common.validate.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration wrapper around the static links section
 */
public final class StaticLinkConfiguration extends JsonConfiguration {
    /**
     * An enum which represents the various types of static links the configuration exposes.
     * The configuration key of each enum constant names the configuration entry that holds
     * the links of that type by locale.
     */
    public enum LinkType {
        /**
         * Each configuration key must match a top-level entry in the configuration JSON, and every
         * constant here is required for each locale.
         */
        PLAY_STORE("playStore"),
        CONDITIONS_OF_USE("conditionsOfUse"),
        PRIVACY_POLICY("privacyPolicy"),
        AA_PRIVACY_POLICY("aaPrivacyPolicy"),
        COOKIES_NOTICE("cookiesNotice"),
        ABOUT("about"),
        DEPRECATION("deprecation");

        public final String mConfigurationKey;

        LinkType(final String configurationKey) {
            mConfigurationKey = configurationKey;
        }
    }

    /**
     * Create a wrapper around the provided configuration json object
     * @param configuration The configuration json object from which to source configuration
     */
    public StaticLinkConfiguration(final JSONObject configuration) {
        super(configuration);
    }

    /**
     * Returns a map of static links by static link type for the given locale
     * @param locale The user's marketplace locale
     * @return a map of static links by static link type for the given locale
     * @throws JSONException if one or more static link urls for the user's marketplace locale
     * are missing from the configuration
     */
    public Map<LinkType, String> getLinksForLocale(final String locale) throws JSONException {
        // Normalizing with trim and Locale.US lowercase means " EN_US " and "en_us" look up the
        // same entry, so configuration locale keys must be stored lowercase.
        Validator.sSingleton.notNullOrEmpty("locale", locale);
        final String normalizedLocale = locale.trim().toLowerCase(Locale.US);
        final Map<LinkType, String> staticLinksForLocale = new EnumMap<LinkType, String>(LinkType.class);

        // Every missing type is collected before failing, so a single exception names all the gaps
        // instead of only the first.
        final List<LinkType> missingLinkTypes = new ArrayList<LinkType>(LinkType.values().length);
        for (final LinkType linkType : LinkType.values()) {
            final Map<String, String> staticLinkConfiguration
                    = getAsMap(linkType.mConfigurationKey, String.class);
            final String staticLinkForLocale
                    = staticLinkConfiguration == null ? null : staticLinkConfiguration.get(normalizedLocale);

            // An empty string counts as missing, just as an absent entry or a missing locale does.
            if (TextUtils.isEmpty(staticLinkForLocale)) {
                missingLinkTypes.add(linkType);
            } else {
                staticLinksForLocale.put(linkType, getAsMap(linkType.mConfigurationKey, String.class).get(normalizedLocale));
            }
        }

        // The method is all-or-nothing: callers never get a partial map.
        if (!missingLinkTypes.isEmpty()) {
            throw new JSONException(String.format(
                    "Cannot fetch static links for locale, missing links for the following link-types: %s",
                    missingLinkTypes
            ));
        }

        // An EnumMap iterates in enum declaration order; the returned view cannot be modified.
        return Collections.unmodifiableMap(staticLinksForLocale);
    }
}
