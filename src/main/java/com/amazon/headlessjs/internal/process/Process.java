package com.amazon.headlessjs.internal.process;

import com.amazon.headlessjs.api.ProcessConfiguration;
import com.amazon.headlessjs.internal.messaging.MessageClient;
import com.google.common.util.concurrent.ListenableFuture;

import org.json.JSONObject;

/**
 * A {@link MessageClient} exchanging JSON messages with a process.
 */
public interface Process
    extends MessageClient<JSONObject> {
  /**
   * Normal order is INIT, STARTING, ONLINE, STOPPING, STOPPED; DESTROYED can be entered from any
   * state and is final.
   */
  public enum State {
    INIT,
    STARTING,
    ONLINE,
    STOPPING,
    STOPPED,
    DESTROYED,
    ;
  }

  /**
   * Factories (that create {@link Process} instances) should implement this
   * interface.
   */
  ListenableFuture<Void> start();

  ListenableFuture<Void> stop();

  public interface Factory {
    public Process create(ProcessConfiguration processConfiguration);

    /**
     * Returns a future that completes once the factory has shut down.
     */
    public ListenableFuture<Void> shutdown();
  }
}
