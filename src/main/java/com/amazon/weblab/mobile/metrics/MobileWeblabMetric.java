package com.amazon.weblab.mobile.metrics;

import com.amazon.client.metrics.common.MetricEvent;

public class MobileWeblabMetric implements IMobileWeblabMetric {
    public MetricEvent mMetricEvent;

    public MobileWeblabMetric(final MetricEvent metricEvent) {
        // recordMobileWeblabMetric later reads mMetricEvent directly, so null is rejected at
        // construction.
        if (metricEvent == null) {
            throw new IllegalArgumentException("metricEvent cannot be null");
        }
        mMetricEvent = metricEvent;
    }
}
