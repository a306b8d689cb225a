/*
 * Exposes the data bus section's default endpoint and its marketplace endpoint map. Both are read
 * from the stored JSON on each getter call rather than at construction.
 */
package com.amazon.aa.core.concepts.databus;

import com.amazon.aa.core.common.configuration.JsonConfiguration;

import java.util.Map;

import org.json.JSONObject;

public class DataBusConfiguration extends JsonConfiguration
{
    public DataBusConfiguration(JSONObject aSource)
    {
        super(aSource);
    }

    public String getDefaultEndpoint()
    {
        return valueAsType(mSource, "defaultEndpoint", String.class);
    }

    public Map<String, String> getMarketplaceEndpoints()
    {
        return getAsMap("marketplaceEndpoints", String.class);
    }
}
