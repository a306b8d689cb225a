/*
 * Stand-in for the AWS mobile SDK remote-configuration library (com.amazonaws.mobileconnectors.remoteconfiguration),
 * which cannot be had here: only the members the app calls. sync() fetches the configuration from the local
 * stand-in server (system property aa.localServer) at /remoteconfig/<appConfigurationId> and stores it.
 */
package com.amazonaws.mobileconnectors.remoteconfiguration.internal;

import org.json.JSONException;
import org.json.JSONObject;

/** One stored configuration document. */
public class ConfigurationImpl {
    private final String mJson;
    private final long mTimestamp;

    public ConfigurationImpl(final String json, final long timestamp) {
        mJson = json;
        mTimestamp = timestamp;
    }

    public JSONObject getAsJsonObject() {
        try {
            return new JSONObject(mJson);
        } catch (final JSONException e) {
            // Only valid JSON is ever stored.
            throw new IllegalStateException(e);
        }
    }

    public String getAsString() {
        return mJson;
    }

    public long getTimestamp() {
        return mTimestamp;
    }
}
