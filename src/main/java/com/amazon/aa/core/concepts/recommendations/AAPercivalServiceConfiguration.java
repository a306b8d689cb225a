package com.amazon.aa.core.concepts.recommendations;

import com.amazon.aa.core.common.configuration.JsonConfiguration;

import java.util.Map;

import org.json.JSONObject;

/**
 * The configuration options available for the Percival service.
 */
public class AAPercivalServiceConfiguration extends JsonConfiguration {
    /**
     * Constructs a new {@link AAPercivalServiceConfiguration} object.
     *
     * @param source The input JSON object to parse and get the data from.
     */
    public AAPercivalServiceConfiguration(final JSONObject source) {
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
     * Returns a {@link Map} containing the various service endpoints for which communication with Percival Service is
     * supported.
     *
     * @return A {@link Map} containing the various service endpoints for which communication with Percival Service is
     * supported.
     */
    public Map<String, String> getMarketplaceEndpoints() {
        // The map is keyed and valued as strings read from the "marketplaceEndpoints" object in
        // the source JSON.
        return getAsMap("marketplaceEndpoints", String.class);
    }

    /**
     * Retrieves the timeout (in milliseconds) for the given service.
     *
     * @return The timeout for the given service.
     */
    public int getTimeoutInMs() {
        // A missing timeoutInMs key falls back to 20000 ms, which is 20 seconds.
        Integer timeoutInMs = valueAsType(mSource, "timeoutInMs", Integer.class);

        if (timeoutInMs == null) {
            timeoutInMs = new Integer(20000);
        }

        return timeoutInMs;
    }
}
