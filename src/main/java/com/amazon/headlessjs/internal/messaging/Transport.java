package com.amazon.headlessjs.internal.messaging;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * A lowest common denominator interface for bi-directional message
 * passing over a given medium.
 */
public interface Transport<T> {
  /**
   * A simple interface used to listen for received messages over this transport.
   */
  public interface Listener<T> {

    /**
     * Receives an asynchronous message over this transport.
     *
     * @return a future specifying the completion of the handling of the message
     */
    ListenableFuture<Void> onReceive(T message);
  }

  /**
   * Sends a message over this transport.
   *
   * @return a future specifying the status of the underlying send operation
   */
  ListenableFuture<Void> send(T message);

  /**
   * Sets the listener on this transport layer.
   * <p>
   * There can only be one listener at a time. New listeners will
   * silently replace old listeners.
   *
   * @param listener the listener to set
   */
  void setListener(Listener<T> listener);
}
