/*
 * Stand-in for the Coral RPC client library (com.amazon.CoralAndroidClient), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.CoralAndroidClient.ClientBase;

/** Marker for an operation's output (the response models). */
public interface ClientOutput {
}
