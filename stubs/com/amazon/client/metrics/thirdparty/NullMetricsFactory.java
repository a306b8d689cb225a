/*
 * Stand-in for the device-metrics client library (com.amazon.client.metrics), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.client.metrics.thirdparty;

import com.amazon.client.metrics.thirdparty.internal.BasicClickStreamMetricEvent;

/** A factory whose events go nowhere. */
public class NullMetricsFactory implements MetricsFactory {
    @Override
    public MetricEvent createConcurrentMetricEvent(final String program, final String source) {
        return new NullMetricEvent(program, source);
    }

    @Override
    public MetricEvent createConcurrentMetricEvent(final String program, final String source,
                                                   final MetricEventType eventType) {
        return new NullMetricEvent(program, source);
    }

    @Override
    public MetricEvent createConcurrentMetricEvent(final String program, final String source,
                                                   final MetricEventType eventType, final boolean flag) {
        return new NullMetricEvent(program, source);
    }

    @Override
    public MetricEvent createMetricEvent(final String program, final String source) {
        return new NullMetricEvent(program, source);
    }

    @Override
    public void record(final MetricEvent event, final Priority priority, final Channel channel) {
    }

    @Override
    public ClickStreamMetricsEvent createClickStreamMetricEvent(final String program, final String source) {
        return new BasicClickStreamMetricEvent(program, source, MetricEventType.getDefault(), false);
    }
}
