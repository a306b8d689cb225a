/*
 * Stand-in for the device-metrics client library (com.amazon.client.metrics), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.client.metrics.thirdparty.configuration;

/** Where and how metric batches are sent. */
public class HttpConfiguration {
    public static final long DEFAULT_WAKE_LOCK_TIMEOUT_MILLIS = 60000L;

    public final HttpRequestSignerType mSignerType;
    public final String mUrlEndpoint;
    public final String mBackupUrlEndpoint;
    public final int mConnectTimeoutMillis;
    public final int mSocketTimeoutMillis;
    public final long mWakeLockTimeoutMillis;

    public HttpConfiguration(final HttpRequestSignerType signerType, final String urlEndpoint,
                             final String backupUrlEndpoint, final int connectTimeoutMillis,
                             final int socketTimeoutMillis, final long wakeLockTimeoutMillis)
            throws MetricsConfigurationException {
        if (urlEndpoint == null || urlEndpoint.isEmpty()) {
            throw new MetricsConfigurationException("urlEndpoint must be set");
        }
        mSignerType = signerType;
        mUrlEndpoint = urlEndpoint;
        mBackupUrlEndpoint = backupUrlEndpoint;
        mConnectTimeoutMillis = connectTimeoutMillis;
        mSocketTimeoutMillis = socketTimeoutMillis;
        mWakeLockTimeoutMillis = wakeLockTimeoutMillis;
    }
}
