/*
 * Exposes a JSON comparison configuration. It reads a default endpoint string and a map of
 * marketplace endpoint strings from the wrapped source.
 */
package com.amazon.aa.core.comparison.config;

import com.amazon.aa.core.common.configuration.JsonConfiguration;

import java.util.Map;

import org.json.JSONObject;

public class ComparisonConfiguration extends JsonConfiguration {

    public ComparisonConfiguration(JSONObject source) {
        super(source);
    }

    public String getDefaultEndpoint() {
        return JsonConfiguration.valueAsType(mSource, "defaultEndpoint", String.class);
    }

    /**
     * Values in the "marketplaceEndpoints" object are read as strings through the inherited
     * getAsMap.
     */
    public Map<String, String> getMarketplaceEndpoints() {
        return getAsMap("marketplaceEndpoints", String.class);
    }

}
