package com.amazon.aa.core.common.network.configuration;

import com.amazon.aa.core.common.configuration.JsonConfiguration;

import org.json.JSONObject;

/**
 * The configuration for NetworkClient. It contains the customized connection and read timeout for
 * the HttpURLConnection to use.
 *
 */
public class NetworkClientConfiguration extends JsonConfiguration {

    public NetworkClientConfiguration(final JSONObject source) {
        super(source);
    }

    public int getConnectTimeoutMillis() {
        // Unboxed to int, so a missing or non-integer "connectTimeoutMillis" entry fails here
        // instead of yielding a default.
        return valueAsType(mSource, "connectTimeoutMillis", Integer.class);
    }

    public int getReadTimeoutMillis() {
        // Same unboxing rule applies to "readTimeoutMillis".
        return valueAsType(mSource, "readTimeoutMillis", Integer.class);
    }
}
