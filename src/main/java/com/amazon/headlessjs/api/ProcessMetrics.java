/*
 * Reports consecutive failed starts and the time since the last failure.
 */
package com.amazon.headlessjs.api;

public interface ProcessMetrics {
    long consecutiveFailedStartCount();

    long elapsedTimeSinceLastFailedStart();

    public interface Listener {}

}
