/*
 * Stand-in for the Coral RPC client library (com.amazon.CoralAndroidClient), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.CoralAndroidClient.Model;

/** One value of a request tree; each kind writes itself as JSON. */
public abstract class Value {
    /** The JSON form: a JSONObject, JSONArray, String, Boolean, Long or JSONObject.NULL. */
    public abstract Object toJson();
}
