/*
 * Stand-in for the Coral RPC client library (com.amazon.CoralAndroidClient), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.CoralAndroidClient.Model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ListValue extends Value {
    public final List<Value> mChildren = new ArrayList<>();

    public void add(Value value) {
        mChildren.add(value);
    }

    @Override
    public Object toJson() {
        final JSONArray json = new JSONArray();
        for (Value child : mChildren) {
            json.put(child == null ? JSONObject.NULL : child.toJson());
        }
        return json;
    }
}
