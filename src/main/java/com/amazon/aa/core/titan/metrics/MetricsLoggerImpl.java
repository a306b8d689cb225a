/*
 * Holds the application context and a required metrics helper for the metrics logging interface.
 * Construction fails fast when the helper is null.
 */
package com.amazon.aa.core.titan.metrics;

import android.content.Context;

import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.bit.titan.metrics.MetricsLogger;

/**
 * Implementation of the {@link MetricsLogger} interface.
 */
public class MetricsLoggerImpl implements MetricsLogger {

    public final Context mContext;
    public final AnonymousMetricsHelper mAnonymousMetricsHelper;

    public MetricsLoggerImpl(Context context, AnonymousMetricsHelper anonymousMetricsHelper) {
        // Keeps the application context rather than the passed context. A null context throws
        // here, before the helper is checked.
        mContext = context.getApplicationContext();
        if (anonymousMetricsHelper == null) {
            throw new NullPointerException();
        }
        mAnonymousMetricsHelper = anonymousMetricsHelper;
    }
}
