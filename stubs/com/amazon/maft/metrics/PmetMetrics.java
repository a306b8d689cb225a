/*
 * Stand-in for the device's app-metrics library (com.amazon.maft), which cannot be had here:
 * only the members the app calls.
 */
package com.amazon.maft.metrics;

public interface PmetMetrics {
    void record();
}
