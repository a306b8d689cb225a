/*
 * Wraps a non-null MetricEvent and maps each logging call onto it: counts and increments become
 * counters, times become timers, and an error adds both a counter and a string.
 */
package com.amazon.weblab.mobile.metrics;

import com.amazon.client.metrics.common.MetricEvent;

public class MobileWeblabMetric implements IMobileWeblabMetric {
    public MetricEvent mMetricEvent;

    public MobileWeblabMetric(final MetricEvent metricEvent) {
        if (metricEvent == null) {
            throw new IllegalArgumentException("metricEvent cannot be null");
        }
        mMetricEvent = metricEvent;
    }

    @Override
    public void log(final String tag, final int count) {
        mMetricEvent.incrementCounter(tag, count);
    }

    @Override
    public void logError(final String tag, final String message, final int count) {
        mMetricEvent.incrementCounter(tag, count);
        // The message is stored under the same tag as the counter.
        mMetricEvent.addString(tag, message);
    }

    @Override
    public void logTime(final String tag, final double time) {
        mMetricEvent.addTimer(tag, time);
    }

    @Override
    public void increment(final String tag, final double value) {
        mMetricEvent.incrementCounter(tag, value);
    }
}
