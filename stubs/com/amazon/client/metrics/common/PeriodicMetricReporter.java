/*
 * Stand-in for the device-metrics client library (com.amazon.client.metrics), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.client.metrics.common;

import java.util.concurrent.TimeUnit;

public interface PeriodicMetricReporter {
    MetricEvent createTrackedMetricEvent(String program, String source);

    void startRecordingPeriodically(long period, TimeUnit unit);
}
