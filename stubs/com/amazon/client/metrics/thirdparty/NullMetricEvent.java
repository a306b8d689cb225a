/*
 * Stand-in for the device-metrics client library (com.amazon.client.metrics), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.client.metrics.thirdparty;

import com.amazon.client.metrics.thirdparty.internal.BasicMetricEvent;

/** A metric event that is never sent. */
public class NullMetricEvent extends BasicMetricEvent {
    public NullMetricEvent(final String program, final String source) {
        super(program, source, MetricEventType.getDefault(), false);
    }
}
