package com.amazon.headlessjs.internal.processmanager;

import com.amazon.headlessjs.api.AbstractProcessClient;
import com.amazon.headlessjs.api.ProcessConfiguration;
import com.amazon.headlessjs.api.ProcessToken;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * A DefaultProcessManager manages processes with the purpose of keeping them alive and in an
 * online state.
 */
public abstract class DefaultProcessManager {

    /**
     * Adds the {@link ProcessConfiguration} to the ProcessManager and launches the associated
     * process.
     * Returns a token that can be used to {@link #remove(ProcessToken)} the
     * process once the caller has finished with it.
     *
     * @throws InvalidProcessConfigurationException if the configuration is rejected
     * @throws IllegalStateException the ProcessManager has already been {@link #shutdown()}
     * @throws ProcessClientAlreadyInUseException if the {@link com.amazon.headlessjs.api.AbstractProcessClient} is already in use by another process.
     */
    public abstract ProcessToken add(ProcessConfiguration configuration,
            AbstractProcessClient processClient);

    /**
     * Notifies the ProcessManager that the caller is done with the
     * {@link com.amazon.headlessjs.api.AbstractProcessClient} associated with the given
     * ProcessToken and stops the associated Process.
     *
     * @return true if a process was found based on the provided ProcessToken
     */
    public abstract boolean remove(ProcessToken processToken);

    /**
     * Shuts down the process manager and all managed processes.
     *
     * @return a ListenableFuture that completes when shutdown is complete.
     */
    public abstract ListenableFuture<Void> shutdown();

}
