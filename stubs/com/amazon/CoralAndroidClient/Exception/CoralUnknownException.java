/*
 * Stand-in for the Coral RPC client library (com.amazon.CoralAndroidClient), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.CoralAndroidClient.Exception;

/** An error reply whose type the unmarshaller does not know; keeps the type and the raw body. */
public class CoralUnknownException extends CoralException {
    public final String mType;
    public final String mBody;

    public CoralUnknownException(String type, String body) {
        super(type + ": " + body);
        mType = type;
        mBody = body;
    }
}
