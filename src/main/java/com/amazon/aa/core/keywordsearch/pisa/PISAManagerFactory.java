package com.amazon.aa.core.keywordsearch.pisa;

import android.content.Context;

import com.amazon.aa.core.keywordsearch.pisa.metrics.PISAMetricsManager;
import com.amazon.aa.core.keywordsearch.pisa.metrics.PISAMetricsParams;

/**
 * Factory that PISAKeywordSearchClient classes use to acquire a PISAManager instance.
 */
public class PISAManagerFactory {
    /**
     * Instantiates a {@link PISAManager}.
     *
     * @param context Application context.
     * @param pisaMetricsParams Params for metrics.
     * @param username Username.
     * @param secret Secret for authentication.
     * @param application Application name for authentication.
     * @param baseUrl Base url for requests.
     * @return PisaManager instance.
     */
    public PISAManager createPISAManager(final Context context,
                                          final PISAMetricsParams pisaMetricsParams,
                                          final String username,
                                          final String secret,
                                          final String application,
                                          final String baseUrl) {

        // Instantiate metrics manager with its params.
        PISAMetricsManager metricsManager = PISAMetricsManager.getInstance();
        // The metrics params are replaced on every call, even when an existing manager is
        // returned.
        if (pisaMetricsParams == null) {
            throw new NullPointerException();
        }
        metricsManager.mParams = pisaMetricsParams;

        // These params override what exists from prior instantiations.
        if (username == null) {
            throw new NullPointerException();
        }
        // Each credential change clears the cached token, so the next URL signs with the new
        // values.
        PISAManager.sUsername = username;
        PISAManager.sAuthToken = null;

        if (secret == null) {
            throw new NullPointerException();
        }
        PISAManager.sSecret = secret;
        PISAManager.sAuthToken = null;

        if (application == null) {
            throw new NullPointerException();
        }
        PISAManager.sApplication = application;
        PISAManager.sAuthToken = null;

        // Because of the order of checks, a null argument can leave the statics before it already
        // overwritten.
        if (baseUrl == null) {
            throw new NullPointerException();
        }
        PISAManager.sBaseUrl = baseUrl;

        if (context == null) {
            throw new NullPointerException();
        }
        final Context appContext = context.getApplicationContext();
        // The manager is created only once. Later calls update the credentials and URL but return
        // the same instance and queue.
        if (PISAManager.sInstance == null) {
            PISAManager.sInstance = new PISAManager(appContext);
        }

        return PISAManager.sInstance;
    }
}
