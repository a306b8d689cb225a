/*
 * Stand-in for the Coral RPC client library (com.amazon.CoralAndroidClient), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.CoralAndroidClient.Model;

import org.json.JSONObject;

public class StringValue extends Value {
    private String mValue;

    public StringValue(String value) {
        mValue = value;
    }

    public void setValue(String value) {
        mValue = value;
    }

    @Override
    public Object toJson() {
        return mValue == null ? JSONObject.NULL : mValue;
    }
}
