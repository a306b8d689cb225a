/*
 * Turns any object into a JSONObject by writing it to text with one shared Gson instance that
 * keeps null fields, then parsing that text.
 */
package com.amazon.bit.titan.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON serializer.
 *
 * Includes <code>null</code> elements.
 */
public final class Serializer {
    public static final Gson GSON;

    static {
        final GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        GSON = builder.create();
    }

    public static JSONObject toJSON(final Object obj) {
        try {
            return new JSONObject(GSON.toJson(obj));
        } catch (final JSONException impossible) {
            // An object whose JSON is not an object, such as a string or list, fails to parse and
            // ends up here as an unchecked exception.
            throw new RuntimeException(impossible);
        }
    }
}
