/*
 * Stand-in for the AWS mobile SDK remote-configuration library (com.amazonaws.mobileconnectors.remoteconfiguration),
 * which cannot be had here: only the members the app calls. sync() fetches the configuration from the local
 * stand-in server (system property aa.localServer) at /remoteconfig/<appConfigurationId> and stores it.
 */
package com.amazonaws.mobileconnectors.remoteconfiguration;

import android.content.Context;

import com.amazonaws.mobileconnectors.remoteconfiguration.internal.ConfigurationDb;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The remote configuration of one app configuration id. */
public class RemoteConfigurationManager {
    public static final Map<String, RemoteConfigurationManager> sInstances = new HashMap<>();

    public final String mAppConfigurationId;
    public final ConfigurationDb mConfigurationDb;

    RemoteConfigurationManager(final Context context, final String appConfigurationId,
                               final JSONObject defaultConfiguration) {
        mAppConfigurationId = appConfigurationId;
        mConfigurationDb = new ConfigurationDb(context.getApplicationContext(), appConfigurationId,
                defaultConfiguration.toString());
    }

    public static synchronized RemoteConfigurationManager getInstance(final String appConfigurationId) {
        return sInstances.get(appConfigurationId);
    }

    public static Builder forAppId(final Context context, final String appConfigurationId) {
        return new Builder(context, appConfigurationId);
    }

    /** Fetches the configuration; the callback runs on the calling thread. */
    public void sync(final ConfigurationSyncCallback callback) {
        HttpURLConnection connection = null;
        try {
            final String base = System.getProperty("aa.localServer", "http://127.0.0.1:8089");
            connection = (HttpURLConnection) new URL(base + "/remoteconfig/"
                    + URLEncoder.encode(mAppConfigurationId, "UTF-8")).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            final int status = connection.getResponseCode();
            if (status == 429) {
                final long retryAfterSeconds = connection.getHeaderFieldLong("Retry-After", 0L);
                callback.onThrottle(retryAfterSeconds * 1000L);
                return;
            }
            if (status != 200) {
                callback.onFailure(new IllegalStateException("Remote configuration service answered " + status));
                return;
            }
            final ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                final byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            final String json = body.toString(StandardCharsets.UTF_8.name());
            new JSONObject(json);
            callback.onSuccess(mConfigurationDb.saveConfiguration(json, System.currentTimeMillis()));
        } catch (final Exception e) {
            callback.onFailure(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static class Builder {
        public final Context mContext;
        public final String mAppConfigurationId;
        public JSONObject mDefaultConfiguration;

        public Builder(final Context context, final String appConfigurationId) {
            mContext = context;
            mAppConfigurationId = appConfigurationId;
        }

        public Builder withDefaultConfiguration(final JSONObject defaultConfiguration) {
            mDefaultConfiguration = defaultConfiguration;
            return this;
        }

        public RemoteConfigurationManager createOrGet() {
            synchronized (RemoteConfigurationManager.class) {
                RemoteConfigurationManager manager = sInstances.get(mAppConfigurationId);
                if (manager == null) {
                    if (mDefaultConfiguration == null) {
                        throw new IllegalStateException("A default configuration is required");
                    }
                    manager = new RemoteConfigurationManager(mContext, mAppConfigurationId, mDefaultConfiguration);
                    sInstances.put(mAppConfigurationId, manager);
                }
                return manager;
            }
        }
    }
}
