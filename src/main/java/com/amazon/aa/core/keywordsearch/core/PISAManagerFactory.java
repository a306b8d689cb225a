package com.amazon.aa.core.keywordsearch.core;

import static com.google.common.base.Preconditions.checkNotNull;

import android.content.Context;

import com.a9.pisa.PISAManager;
import com.a9.pisa.metrics.PISAMetricsManager;
import com.a9.pisa.metrics.PISAMetricsParams;

/**
 * Instantiates PISAManager to perform PISA modified search request
 */
public class PISAManagerFactory {
    /**
     * Creates a PISAManager instance to send modified search request
     * @param context the context to be passed in. If null is passed in, NPE will occur.
     * @param pisaMetricsParams needed to instantiate PISAMetricsManager. Must not be null.
     * @param userName of merchant account
     * @param secret of merchant account
     * @param application of merchant account
     * @param frontendUrl of request endpoint
     * @return initialized PISAManager instance
     */
    public PISAManager createPISAManager(final Context context,
            final PISAMetricsParams pisaMetricsParams, final String userName,
            final String secret, final String application, final String frontendUrl) {
        // Every argument is null-checked, so a missing credential or endpoint fails with a
        // NullPointerException before the instance is fetched.
        PISAMetricsManager.getInstance().init(checkNotNull(pisaMetricsParams));
        PISAManager.setUsername(checkNotNull(userName));
        PISAManager.setSecret(checkNotNull(secret));
        PISAManager.setApplication(checkNotNull(application));
        PISAManager.setFrontendURL(checkNotNull(frontendUrl));

        return PISAManager.getInstance(checkNotNull(context).getApplicationContext());
    }
}
