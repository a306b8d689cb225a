/*
 * Stand-in for the Coral RPC client library (com.amazon.CoralAndroidClient), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.CoralAndroidClient.Model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class StructureValue extends Value {
    public final Map<String, Value> mMap = new LinkedHashMap<>();

    public void put(String key, Value value) {
        mMap.put(key, value);
    }

    @Override
    public Object toJson() {
        final JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Value> entry : mMap.entrySet()) {
                json.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue().toJson());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
