package com.amazon.weblab.mobile.metrics;

/**
 * A metric of the weblab client; the periodic ones are also incremented.
 */
public interface IMobileWeblabMetric extends IPeriodicMobileWeblabMetric {
    /**
     * Every metric also takes increment from the periodic interface.
     */
    void log(String tag, int count);

    void logError(String tag, String message, int count);

    void logTime(String tag, double time);
}
