/*
 * Wraps a payload of type T with the name and version of the schema it follows. Gson serialises
 * these as schemaVersion, schemaName and info.
 */
package com.amazon.aa.core.databus.event.client;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class SubEvent<T> {

    @SerializedName("schemaVersion")
    public final int mSchemaVersion;

    @SerializedName("schemaName")
    public final String mSchemaName;

    @SerializedName("info")
    public final T mSubEventInfo;

    public SubEvent(final int schemaVersion, final String schemaName, final T subeventInfo) {
        // Guava throws IllegalArgumentException unless the version is positive: 0 or -1 are
        // rejected, 1 is accepted. The name and payload are then null-checked.
        Preconditions.checkArgument(schemaVersion > 0);
        mSchemaVersion = schemaVersion;
        mSchemaName = Objects.requireNonNull(schemaName);
        mSubEventInfo = Objects.requireNonNull(subeventInfo);
    }

    public String getSchemaName() {
        return mSchemaName;
    }

    public int getSchemaVersion() {
        return mSchemaVersion;
    }

    public T getSubEventInfo() {
        return mSubEventInfo;
    }
}
