package com.amazon.headlessjs.internal.messaging;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * A simple request-reply client for message exchanges.
 */
public interface MessageClient<T> {
  /**
   * Sends the message; the future completes with the reply, or fails after the timeout.
   */
  ListenableFuture sendMessage(Object message, long timeoutMillis);

  /**
   * Marker type with no methods.
   */
  public static interface Listener<T> {}
}
