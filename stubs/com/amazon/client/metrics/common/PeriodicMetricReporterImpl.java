/*
 * Stand-in for the device-metrics client library (com.amazon.client.metrics), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.client.metrics.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Records every tracked event through the factory once a period. */
public class PeriodicMetricReporterImpl implements PeriodicMetricReporter {
    private final MetricsFactory mFactory;
    private final List<MetricEvent> mTracked = new CopyOnWriteArrayList<>();
    private ScheduledExecutorService mScheduler;

    public PeriodicMetricReporterImpl(final MetricsFactory factory, final String program, final String source) {
        mFactory = factory;
    }

    @Override
    public MetricEvent createTrackedMetricEvent(final String program, final String source) {
        final MetricEvent event = mFactory.createMetricEvent(program, source);
        mTracked.add(event);
        return event;
    }

    @Override
    public synchronized void startRecordingPeriodically(final long period, final TimeUnit unit) {
        if (mScheduler != null) {
            return;
        }
        mScheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
            final Thread thread = new Thread(runnable, "PeriodicMetricReporter");
            thread.setDaemon(true);
            return thread;
        });
        mScheduler.scheduleAtFixedRate(() -> {
            for (final MetricEvent event : mTracked) {
                mFactory.record(event);
            }
        }, period, period, unit);
    }
}
