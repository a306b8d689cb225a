/*
 * Stand-in for the device-metrics client library (com.amazon.client.metrics), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.client.metrics.thirdparty;

/** One named value of a metric event. */
public class DataPoint {
    public final String mName;
    public final String mValue;
    public final int mSampleSize;
    public final DataPointType mType;

    public DataPoint(final String name, final String value, final int sampleSize, final DataPointType type) {
        mName = name;
        mValue = value;
        mSampleSize = sampleSize;
        mType = type;
    }

    @Override
    public String toString() {
        return mName + "=" + mValue + ";" + mType + ";" + mSampleSize;
    }
}
