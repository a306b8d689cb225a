/*
 * Stand-in for the Coral RPC client library (com.amazon.CoralAndroidClient), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.CoralAndroidClient.Exception;

/** Any failure of a call: transport, unmarshalling, or (as CoralException) the service's error reply. */
public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }

    public ClientException(Throwable cause) {
        super(cause);
    }
}
