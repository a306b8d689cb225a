/*
 * Contract for adding processes with a configuration and client, removing them by token, and
 * shutting down.
 */
package com.amazon.headlessjs.api;

import com.google.common.util.concurrent.ListenableFuture;

public interface ProcessManager {
    ProcessToken add(ProcessConfiguration configuration, AbstractProcessClient processClient);

    boolean remove(ProcessToken processToken);

    ListenableFuture<Void> shutdown();
}
