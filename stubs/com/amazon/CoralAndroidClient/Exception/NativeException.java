/*
 * Stand-in for the Coral RPC client library (com.amazon.CoralAndroidClient), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.CoralAndroidClient.Exception;

/** A failure inside the client itself (bad endpoint, unreadable reply). */
public class NativeException extends Exception {
    public NativeException(Throwable cause) {
        super(cause);
    }

    public NativeException(String message) {
        super(message);
    }
}
