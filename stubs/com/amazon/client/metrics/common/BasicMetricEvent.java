/*
 * Stand-in for the device-metrics client library (com.amazon.client.metrics), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.client.metrics.common;

import com.amazon.client.metrics.thirdparty.MetricEventType;

/** A metric event kept by the device-metrics event of the other package, which knows how to send it. */
public class BasicMetricEvent implements MetricEvent {
    final com.amazon.client.metrics.thirdparty.internal.BasicMetricEvent mEvent;

    public BasicMetricEvent(final String program, final String source) {
        mEvent = new com.amazon.client.metrics.thirdparty.internal.BasicMetricEvent(program, source,
                MetricEventType.getDefault(), true);
    }

    @Override
    public void addCounter(final String name, final double value) {
        mEvent.addCounter(name, value);
    }

    @Override
    public void incrementCounter(final String name, final double value) {
        mEvent.incrementCounter(name, value);
    }

    @Override
    public void addString(final String name, final String value) {
        mEvent.addString(name, value);
    }

    @Override
    public void addTimer(final String name, final double value) {
        mEvent.addTimer(name, value);
    }

    @Override
    public String getProgram() {
        return mEvent.getProgram();
    }

    @Override
    public String getSource() {
        return mEvent.getSource();
    }
}
