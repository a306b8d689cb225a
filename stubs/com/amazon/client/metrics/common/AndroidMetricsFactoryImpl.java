/*
 * Stand-in for the device-metrics client library (com.amazon.client.metrics), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.client.metrics.common;

import android.content.Context;

import com.amazon.client.metrics.thirdparty.Channel;

/** The library metrics factory: events go out anonymously through the device-metrics factory. */
public class AndroidMetricsFactoryImpl implements MetricsFactory {
    private static AndroidMetricsFactoryImpl sInstance;
    private final Context mContext;

    private AndroidMetricsFactoryImpl(final Context context) {
        mContext = context;
    }

    public static synchronized AndroidMetricsFactoryImpl getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new AndroidMetricsFactoryImpl(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public MetricEvent createMetricEvent(final String program, final String source) {
        return new BasicMetricEvent(program, source);
    }

    @Override
    public void record(final MetricEvent event) {
        if (event instanceof NullMetricEvent || !(event instanceof BasicMetricEvent)) {
            return;
        }
        com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl.getInstance(mContext)
                .record(((BasicMetricEvent) event).mEvent,
                        com.amazon.client.metrics.thirdparty.Priority.NORMAL, Channel.ANONYMOUS);
    }
}
