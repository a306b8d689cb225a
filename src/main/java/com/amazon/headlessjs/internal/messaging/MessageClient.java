package com.amazon.headlessjs.internal.messaging;

/**
 * A simple request-reply client for message exchanges.
 */
public interface MessageClient<T> {

  /**
   * Marker type with no methods.
   */
  public static interface Listener<T> {}
}
