/*
 * Immutable set of process settings: the process type, the asset location and URL, the millisecond
 * timeouts for create, stop and heartbeat, and the heartbeat spacing. The constructor checks none
 * of its values. Getters expose the timing values. toJSON writes all seven fields under fixed
 * keys, with the enums written as their mName strings.
 */
package com.amazon.headlessjs.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProcessConfiguration {

    public final AssetLocation mAssetLocation;
    public final String mAssetUrl;
    public final long mCreateTimeoutMillis;
    /**
     * Unlike the other timing fields, its name carries no unit.
     */
    public final long mDelayBetweenHeartbeats;
    public final long mHeartbeatTimeoutMillis;
    public final ProcessType mProcessType;
    public final long mStopTimeoutMillis;

    public ProcessConfiguration(final ProcessType processType, final AssetLocation assetLocation, final String assetUrl,
                                final long createTimeoutMillis, final long stopTimeoutMillis, final long heartbeatTimeoutMillis,
                                final long delayBetweenHeartbeats) {
        mProcessType = processType;
        mAssetLocation = assetLocation;
        mCreateTimeoutMillis = createTimeoutMillis;
        mStopTimeoutMillis = stopTimeoutMillis;
        mHeartbeatTimeoutMillis = heartbeatTimeoutMillis;
        mDelayBetweenHeartbeats = delayBetweenHeartbeats;
        mAssetUrl = assetUrl;
    }

    public long getCreateTimeoutMillis() {
        return mCreateTimeoutMillis;
    }

    public long getDelayBetweenHeartbeats() {
        return mDelayBetweenHeartbeats;
    }

    public long getHeartbeatTimeoutMillis() {
        return mHeartbeatTimeoutMillis;
    }

    public long getStopTimeoutMillis() {
        return mStopTimeoutMillis;
    }

    public JSONObject toJSON() {
        try {
            // For HTML and REMOTE the object holds "processType":"html" and
            // "assetLocation":"remote", plus the URL and the four numbers under their own keys.
            return new JSONObject().put("processType", mProcessType.mName)
                    .put("assetLocation", mAssetLocation.mName)
                    .put("assetUrl", mAssetUrl)
                    .put("createTimeoutMillis", mCreateTimeoutMillis)
                    .put("stopTimeoutMillis", mStopTimeoutMillis)
                    .put("heartbeatTimeoutMillis", mHeartbeatTimeoutMillis)
                    .put("delayBetweenHeartbeats", mDelayBetweenHeartbeats);
        } catch (JSONException e) {
            // Wrapped as unchecked so callers of toJSON need no try block.
            throw new RuntimeException(e);
        } catch (NullPointerException e) {
            // A missing process type or asset location yields an empty object.
            return new JSONObject();
        }
    }

    public enum AssetLocation {

        /**
         * The only location; mName is the string toJSON writes.
         */
        REMOTE("remote");

        public final String mName;

        AssetLocation(final String name) {
            mName = name;
        }

    }

    public enum ProcessType {
        /**
         * The only process type; mName is the string toJSON writes.
         */
        HTML("html");

        public final String mName;

        ProcessType(final String name) {
            mName = name;
        }

    }
}
