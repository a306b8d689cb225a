/*
 * Stand-in for the AWS mobile SDK remote-configuration library (com.amazonaws.mobileconnectors.remoteconfiguration),
 * which cannot be had here: only the members the app calls. sync() fetches the configuration from the local
 * stand-in server (system property aa.localServer) at /remoteconfig/<appConfigurationId> and stores it.
 */
package com.amazonaws.mobileconnectors.remoteconfiguration;

import com.amazonaws.mobileconnectors.remoteconfiguration.internal.ConfigurationImpl;

public interface ConfigurationSyncCallback {
    void onSuccess(ConfigurationImpl configuration);

    void onFailure(Exception exception);

    /** @param retryAfterMillis how long the service asks the caller to wait */
    void onThrottle(long retryAfterMillis);
}
