/*
 * Stand-in for the AWS mobile SDK remote-configuration library (com.amazonaws.mobileconnectors.remoteconfiguration),
 * which cannot be had here: only the members the app calls. sync() fetches the configuration from the local
 * stand-in server (system property aa.localServer) at /remoteconfig/<appConfigurationId> and stores it.
 */
package com.amazonaws.mobileconnectors.remoteconfiguration.internal;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the last configuration of one app configuration id, or hands out the default before the first sync. */
public class ConfigurationDb {
    private final SharedPreferences mPreferences;
    private final String mDefaultConfiguration;

    public ConfigurationDb(final Context context, final String appConfigurationId, final String defaultConfiguration) {
        mPreferences = context.getSharedPreferences("com.amazonaws.remoteconfiguration." + appConfigurationId,
                Context.MODE_PRIVATE);
        mDefaultConfiguration = defaultConfiguration;
    }

    public ConfigurationImpl readConfiguration() {
        final String json = mPreferences.getString("configuration", null);
        if (json == null) {
            return new ConfigurationImpl(mDefaultConfiguration, 0L);
        }
        return new ConfigurationImpl(json, mPreferences.getLong("timestamp", 0L));
    }

    public ConfigurationImpl saveConfiguration(final String json, final long timestamp) {
        mPreferences.edit().putString("configuration", json).putLong("timestamp", timestamp).commit();
        return new ConfigurationImpl(json, timestamp);
    }
}
