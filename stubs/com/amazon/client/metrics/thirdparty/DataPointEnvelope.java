/*
 * Stand-in for the device-metrics client library (com.amazon.client.metrics), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.client.metrics.thirdparty;

import android.os.Parcel;
import android.os.Parcelable;

/** A {@link DataPoint} as it crosses a binder. */
public class DataPointEnvelope implements Parcelable {
    public final DataPoint mDataPoint;

    public DataPointEnvelope(final DataPoint dataPoint) {
        mDataPoint = dataPoint;
    }

    public static final Creator<DataPointEnvelope> CREATOR = new Creator<DataPointEnvelope>() {
        @Override
        public DataPointEnvelope createFromParcel(final Parcel in) {
            return new DataPointEnvelope(new DataPoint(in.readString(), in.readString(), in.readInt(),
                    DataPointType.fromInt(in.readInt())));
        }

        @Override
        public DataPointEnvelope[] newArray(final int size) {
            return new DataPointEnvelope[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(mDataPoint.mName);
        out.writeString(mDataPoint.mValue);
        out.writeInt(mDataPoint.mSampleSize);
        out.writeInt(mDataPoint.mType.ordinal());
    }
}
