/*
 * Reads a fixed set of settings out of a JSON object once, during construction, into final fields
 * that never change afterwards. The superclass constructor runs first, and each value is then read
 * from its mSource by key.
 */
package com.amazon.aa.core.titan.config;

import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.amazon.bit.titan.config.Configuration;
import com.google.common.base.Preconditions;

import java.util.Map;

import org.json.JSONObject;

/**
 * Titan configuration custom configurable values go here.
 */
public class TitanConfiguration extends JsonConfiguration implements Configuration {

    public final int mLaunchDialUpKnobValue;
    public final int mInactivityShutoffDelayMillis;
    public final Map<String, String> mMarketplaceToEndpointMap;
    public final int mMinSupportedSDKVersion;

    /**
     * Simple general constructor.
     * @param source the config information in JSON
     */
    public TitanConfiguration(JSONObject source) {
        // This call must stay first, both because Java requires it and because the reads below use
        // mSource from the superclass.
        super(source);
        mLaunchDialUpKnobValue = JsonConfiguration.valueAsType(mSource, "launchDialUpKnobValue", Integer.class);
        mInactivityShutoffDelayMillis = JsonConfiguration.valueAsType(mSource, "inactivityShutoffDelayMillis", Integer.class);

        final Map<String, String> marketplaceToEndpointMap = this.getAsMap("marketplaceToEndpointMap", String.class);
        // A missing map fails construction here with Guava's NullPointerException instead of
        // leaving a null final field.
        Preconditions.checkNotNull(marketplaceToEndpointMap);
        mMarketplaceToEndpointMap = marketplaceToEndpointMap;

        mMinSupportedSDKVersion = JsonConfiguration.valueAsType(mSource, "minSupportedSDKVersion", Integer.class);
    }
}
