/*
 * Stand-in for the device-metrics client library (com.amazon.client.metrics), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.client.metrics.thirdparty;

import com.amazon.client.metrics.thirdparty.clickstream.GenericClickStreamMetricEvent;
import com.amazon.client.metrics.thirdparty.clickstream.UsageInfo;

public interface ClickStreamMetricsEvent extends GenericClickStreamMetricEvent {
    void setUsageInfo(UsageInfo usageInfo);

    String getRequestId();
}
