/*
 * Stand-in for the Coral RPC client library (com.amazon.CoralAndroidClient), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.CoralAndroidClient.ClientBase;

import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.NativeException;

/** Turns a reply body into the operation's output, or an error body into its exception. */
public interface Unmarshaller {
    CoralException UnmarshalException(String body) throws NativeException;

    ClientOutput UnmarshalOutput(String body) throws NativeException;
}
