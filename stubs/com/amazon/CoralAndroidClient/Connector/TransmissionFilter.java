/*
 * Stand-in for the Coral RPC client library (com.amazon.CoralAndroidClient), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.CoralAndroidClient.Connector;

import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.ClientResponse;

/** Sees each request before it is sent and each response after it arrives. */
public interface TransmissionFilter {
    void beforeSend(ClientRequest request);

    void afterSend(ClientRequest request, ClientResponse response);
}
