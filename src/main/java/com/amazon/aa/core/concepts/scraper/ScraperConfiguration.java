package com.amazon.aa.core.concepts.scraper;

import com.amazon.aa.core.common.configuration.JsonConfiguration;

import java.util.Map;

import org.json.JSONObject;

/**
 * This class holds scraper settings read from JSON. Integer settings are fetched by key through
 * getIntValueOrDefault, so each caller supplies its own default.
 */
public class ScraperConfiguration extends JsonConfiguration {
    /**
     * Constructs a new {@link ScraperConfiguration} object.
     *
     * @param source The input {@link JSONObject} to parse for the various members of the object.
     */
    public ScraperConfiguration(final JSONObject source) {
        super(source);
    }

    /**
     * Retrieves the default endpoint string.
     *
     * @return The default endpoint string.
     */
    public String getDefaultEndpoint() {
        return valueAsType(mSource, "defaultEndpoint", String.class);
    }

    /**
     * Returns the integer value of a given key, or the default value if the given key couldn't be found in the source
     * object.
     *
     * @param key          The key to use to find an integer value for.
     * @param defaultValue The default value to use in case of the integer value of the given key being null.
     * @return The integer value of a given key, or the default value if the given key couldn't be found in the source
     * object.
     */
    public final int getIntValueOrDefault(String key, int defaultValue) {
        // Only a null result falls back to the default; a present value of 0 is returned
        // unchanged.
        Integer value = valueAsType(mSource, key, Integer.class);

        if (value == null) {
            return defaultValue;
        }

        return value;
    }

    /**
     * Returns a {@link Map} containing the various service endpoints for which communication is supported.
     *
     * @return A {@link Map} containing the various service endpoints for which communication is supported.
     */
    public Map<String, String> getMarketplaceEndpoints() {
        return getAsMap("marketplaceEndpoints", String.class);
    }
}
