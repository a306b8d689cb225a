/*
 * Serves the platform side of the message router: it holds platform details converted once to JSON
 * at construction, and answers publish and subscribe at once with a success reply carrying an
 * empty JSON object, whatever arguments arrive.
 */
package com.amazon.bit.titan.ubp;

import com.amazon.bit.titan.json.Serializer;
import com.amazon.bit.titan.models.PlatformInfo;
import com.amazon.bit.titan.ubp.UBPReplyHelper;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import org.json.JSONObject;

public class DefaultPlatform implements Platform {
    public final JSONObject mPlatformInfo;

    public DefaultPlatform(final PlatformInfo platformInfo) {
        mPlatformInfo = Serializer.toJSON(platformInfo);
    }

    public ListenableFuture<JSONObject> publish(JSONObject args) {
        return Futures.immediateFuture(UBPReplyHelper.success(new JSONObject()));
    }

    public ListenableFuture<JSONObject> subscribe(JSONObject args) {
        return Futures.immediateFuture(UBPReplyHelper.success(new JSONObject()));
    }
}
