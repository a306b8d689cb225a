/*
 * Stand-in for the device-metrics client library (com.amazon.client.metrics), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.client.metrics.common;

/** A metric event that is never sent. */
public class NullMetricEvent extends BasicMetricEvent {
    public NullMetricEvent(final String program, final String source, final MetricEventType type) {
        super(program, source);
    }
}
