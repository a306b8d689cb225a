package com.amazon.aa.core.databus.buffer;

import android.content.Context;

import com.amazon.aa.core.builder.metrics.MetricsHelperFactoryProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.metrics.MetricsHelperFactory;

/**
 * Provides the {@link DataBusEventBuffer} that keeps the events not yet sent.
 */
public class EventBufferProvider implements Domain.Provider<EventBuffer> {
    /** Room for a few requests' worth of events (a request sends at most 200). */
    public static final int CAPACITY = 1000;

    public final Context mContext;

    public EventBufferProvider(final Context context) {
        if (context == null) {
            throw new NullPointerException();
        }
        mContext = context.getApplicationContext();
    }

    @Override
    public EventBuffer provide() {
        final MetricsHelperFactory metricsHelperFactory = Domain.sCurrent.getOrRegister(
                MetricsHelperFactory.class, new MetricsHelperFactoryProvider());
        return new DataBusEventBuffer(mContext, CAPACITY, metricsHelperFactory.getAnonymousMetricsHelper());
    }
}
