/*
 * Builds JSON reply objects: success wraps data under a "success" key and error wraps any object
 * under an "error" key. createUBPError makes the inner error object with name, message, status and
 * cause fields, and the bad-request and not-found helpers feed it fixed texts with status strings
 * "400" and "404" before wrapping it with error. A null cause becomes an empty string, so the
 * cause key is always present. Any JSONException from put is rethrown unchecked as
 * RuntimeException.
 */
package com.amazon.bit.titan.ubp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Strings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper for replying with UBP API responses.
 */
public final class UBPReplyHelper {
    /**
     * Default (empty) error object.
     */
    public static JSONObject defaultError() {
        // Wraps an empty object, giving {"error":{}} with none of the name, message, status or
        // cause fields.
        return error(new JSONObject());
    }

    /**
     * Standard UBP BadRequestError with `cause` optionally provided.
     */
    public static JSONObject badRequestError(@Nullable final String cause) {
        final JSONObject error = createUBPError(
                "BadRequestError",
                "The request was somehow malformed or missing required arguments.",
                "400",
                cause);

        return error(error);
    }

    /**
     * Standard UBP NotFoundError.
     */
    public static JSONObject notFoundError() {
        return notFoundError(null);
    }

    /**
     * Standard UBP NotFoundError with `cause` optionally provided.
     */
    public static JSONObject notFoundError(@Nullable final String cause) {
        final JSONObject error = createUBPError(
                "NotFoundError",
                "The API was never registered by the Platform or any remote process.",
                "404",
                cause);

        return error(error);
    }

    /**
     * Standard UBP BadRequestError.
     */
    public static JSONObject badRequestError() {
        return badRequestError(null);
    }

    /**
     * Returns a valid reply object representing a success response.
     */
    public static JSONObject success(@NonNull final Object data) {
        try {
            // JSONObject.put rejects a non-finite number with JSONException, so a NaN or infinite
            // Double passed as data ends in a RuntimeException here.
            return new JSONObject()
                    .put("success", data);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a valid reply object representing an error response.
     */
    public static JSONObject error(@NonNull final Object error) {
        try {
            return new JSONObject()
                    .put("error", error);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static JSONObject createUBPError(@NonNull final String name,
                                             @NonNull final String message,
                                             @NonNull final String status,
                                             @Nullable final String cause) {
        // Status is stored as a string, for example "404", not as a number.
        try {
            return new JSONObject()
                    .put("name", name)
                    .put("message", message)
                    .put("status", status)
                    .put("cause", Strings.nullToEmpty(cause));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
