package com.amazon.aa.core.concepts.interfaces;

/**
 * Fetches the device time in UTC.
 */
public interface TimeFetcher {
    /**
     * Returns the device time in milliseconds, expressed in UTC.
     */
    long getTimeMillis();
}
