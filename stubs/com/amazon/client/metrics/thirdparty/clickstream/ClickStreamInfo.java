/*
 * Stand-in for the device-metrics client library (com.amazon.client.metrics), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.client.metrics.thirdparty.clickstream;

import com.amazon.client.metrics.thirdparty.DataPoint;

import java.util.ArrayList;
import java.util.List;

/** A group of click-stream data points. */
public class ClickStreamInfo {
    public final List<DataPoint> mDataPoints;

    public ClickStreamInfo(final List<DataPoint> dataPoints) {
        mDataPoints = dataPoints == null ? new ArrayList<DataPoint>() : dataPoints;
    }

    public List<DataPoint> getDataPoints() {
        return mDataPoints;
    }
}
