package com.amazon.weblab.mobile.metrics;

/**
 * A metric of the weblab client that is recorded periodically.
 */
public interface IPeriodicMobileWeblabMetric {
    /**
     * Adds value to the metric named by tag.
     */
    void increment(String tag, double value);
}
