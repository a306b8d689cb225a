/*
 * Exposes a JSON configuration with the same default and per-marketplace endpoint lookups as the
 * comparison configuration. It adds a request timeout in milliseconds that falls back to a fixed
 * value when the key gives no integer.
 */
package com.amazon.aa.core.comparison.config;

import com.amazon.aa.core.common.configuration.JsonConfiguration;

import java.util.Map;

import org.json.JSONObject;

public class PDSOnXCompHorizonteConfiguration extends JsonConfiguration {

    public PDSOnXCompHorizonteConfiguration(JSONObject source){
        super(source);
    }

    public String getDefaultEndpoint(){
        return JsonConfiguration.valueAsType(mSource,"defaultEndpoint",String.class);
    }

    public Map<String,String> getMarketplaceEndpoints(){
        return getAsMap("marketplaceEndpoints",String.class);
    }

    /**
     * When valueAsType yields null for "timeoutInMs", 5000 is returned. Otherwise the configured
     * integer is returned as is, so a configured 0 or negative value passes through unchanged.
     */
    public int getTimeoutInMs(){
        Integer timeout=JsonConfiguration.valueAsType(mSource,"timeoutInMs",Integer.class);
        if (timeout==null)
            timeout=5000;
        return timeout;
    }

}
