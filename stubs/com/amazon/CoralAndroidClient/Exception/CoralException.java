/*
 * Stand-in for the Coral RPC client library (com.amazon.CoralAndroidClient), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.CoralAndroidClient.Exception;

/** An error reply of the service; the models' exceptions extend it. */
public class CoralException extends ClientException {
    public CoralException() {
        super((String) null);
    }

    public CoralException(String message) {
        super(message);
    }
}
