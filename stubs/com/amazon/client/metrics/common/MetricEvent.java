/*
 * Stand-in for the device-metrics client library (com.amazon.client.metrics), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.client.metrics.common;

public interface MetricEvent {
    void addCounter(String name, double value);

    void incrementCounter(String name, double value);

    void addString(String name, String value);

    void addTimer(String name, double value);

    String getProgram();

    String getSource();
}
