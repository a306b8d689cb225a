package com.amazon.bit.titan.ubp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper for creating UBP API requests.
 */
public final class UBPRequestHelper {
    /**
     * Construct a new UBP API request.
     *
     * @param namespace The namespace of the API call.
     * @param name      The name of the API call.
     * @param data      The arguments of the API call.
     */
    public static JSONObject apiRequest(@NonNull final String namespace, @NonNull final String name,
                                        @Nullable final JSONObject data) {
        // messageType is always 1 for requests built here.
        try {
            JSONObject header = new JSONObject()
                    .put("namespace", namespace)
                    .put("name", name)
                    .put("messageType", 1);

            JSONObject request = new JSONObject()
                    .put("header", header);

            // Data is optional; only add it when present
            if (data != null) {
                // Arguments are nested under data.args, e.g.
                // {"header":{...},"data":{"args":{...}}}; with null data the data key is omitted
                // entirely.
                request.put("data", new JSONObject().put("args", data));
            }

            return request;
        } catch (JSONException e) {
            // JSONException is wrapped unchecked so callers need no try block.
            throw new RuntimeException(e);
        }
    }
}
