/*
 * Stand-in for the Coral RPC client library (com.amazon.CoralAndroidClient), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.CoralAndroidClient.ClientBase;

import com.amazon.CoralAndroidClient.Exception.ClientException;

/** Receives the outcome of ClientBase.invokeAsync, on the client's worker thread. */
public interface ResultHandler {
    void onSuccess(ClientOutput output);

    void onException(ClientException exception);
}
