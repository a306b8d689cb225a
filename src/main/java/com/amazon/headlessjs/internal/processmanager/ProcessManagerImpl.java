/*
 * Registers process clients, starts a ProcessDaemon for each one, and stops the daemons again on
 * removal or shutdown. add validates the configuration, claims the client in a set shared by every
 * instance, attaches fresh metrics and a token to the client, and records the client with its
 * daemon in mProcessContexts. remove finds the context by token identity, detaches the client, and
 * tracks the daemon's stop future in mStoppingProcesses until it completes. shutdown removes every
 * context, waits for all pending stops, then shuts down the process factory, completes mShutdown
 * and shuts down the executor. mProcessContexts is the lock for the context list, the stopping set
 * and mIsShutdown, and in add and remove the shared client set is locked only inside it.
 */
package com.amazon.headlessjs.internal.processmanager;

import static com.google.common.base.Preconditions.checkNotNull;

import com.amazon.headlessjs.api.AbstractProcessClient;
import com.amazon.headlessjs.api.InvalidProcessConfigurationException;
import com.amazon.headlessjs.api.ProcessClientAlreadyInUseException;
import com.amazon.headlessjs.api.ProcessConfiguration;
import com.amazon.headlessjs.api.ProcessToken;
import com.amazon.headlessjs.internal.process.Process;
import com.amazon.headlessjs.internal.process.metrics.ProcessMetricsImpl;
import com.amazon.headlessjs.internal.processmanager.daemon.ProcessDaemon;
import com.amazon.headlessjs.internal.processmanager.daemon.RestartDelayStrategy;
import com.google.common.base.Predicate;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * Implementation of ProcessManager that keeps each added process running through a
 * {@link ProcessDaemon}.
 */
public class ProcessManagerImpl extends DefaultProcessManager {

    /**
     * The Set of all registered AbstractProcessClients, shared by all instances of this class
     */
    public static final Set<AbstractProcessClient> ABSTRACT_PROCESS_CLIENTS = new HashSet<>();

    /**
     * Decides whether add accepts a configuration; a false result makes add throw
     * InvalidProcessConfigurationException.
     */
    public final Predicate<ProcessConfiguration> mProcessConfigurationChecker;

    public final ExecutorService mExecutor;

    public final RestartDelayStrategy mRestartDelayStrategy;

    public final Process.Factory mProcessFactory;

    /**
     * Holds one entry per added client that has not been removed yet; it is guarded by
     * synchronizing on this list itself.
     */
    public final List<ProcessContext> mProcessContexts;

    /**
     * Holds the stop futures of removed daemons that have not completed yet; shutdown waits on a
     * snapshot of this set.
     */
    public final Set<ListenableFuture<Void>> mStoppingProcesses;

    /**
     * Every shutdown call returns this future; it is set only after the factory shutdown finishes.
     */
    public final SettableFuture<Void> mShutdown;

    /**
     * Refers to the static ABSTRACT_PROCESS_CLIENTS, so a client added to one manager instance is
     * rejected by every other instance until it is removed.
     */
    public final Set<AbstractProcessClient> mAllRegisteredProcessClients;

    /**
     * Read and written only while holding mProcessContexts.
     */
    public boolean mIsShutdown;

    public ProcessManagerImpl(
            final Process.Factory processFactory,
            final Predicate<ProcessConfiguration> processConfigurationChecker,
            final ExecutorService executor,
            final RestartDelayStrategy restartDelayStrategy) {
        mAllRegisteredProcessClients = checkNotNull(ABSTRACT_PROCESS_CLIENTS);
        mProcessFactory = checkNotNull(processFactory);
        mProcessConfigurationChecker = checkNotNull(processConfigurationChecker);
        mExecutor = checkNotNull(executor);
        mRestartDelayStrategy = checkNotNull(restartDelayStrategy);
        mProcessContexts = new ArrayList<>();
        mStoppingProcesses = new HashSet<>();
        mShutdown = SettableFuture.create();
    }

    @Override
    public ProcessToken add(
            final ProcessConfiguration config,
            final AbstractProcessClient processClient) {
        checkNotNull(config);
        checkNotNull(processClient);

        // The configuration is checked before the lock, so a rejected configuration throws
        // InvalidProcessConfigurationException even on a manager that is already shut down.
        if(!mProcessConfigurationChecker.apply(config)) {
            throw new InvalidProcessConfigurationException();
        }
        synchronized (mProcessContexts) {
            if (mIsShutdown) {
                throw new IllegalStateException();
            }
            // Both add and remove take mProcessContexts first and the shared client set second,
            // and keeping that order keeps the two locks from deadlocking.
            synchronized (mAllRegisteredProcessClients) {
                if (mAllRegisteredProcessClients.contains(processClient)) {
                    throw new ProcessClientAlreadyInUseException();
                }
                mAllRegisteredProcessClients.add(processClient);
            }

            final ProcessMetricsImpl metrics = new ProcessMetricsImpl(processClient);
            final ProcessToken token = new ProcessToken();
            // The client gets its metrics and token before the daemon starts, so remove can find
            // this context by comparing the client's token.
            processClient.mProcessMetrics = metrics;
            processClient.mProcessToken = token;
            final ProcessDaemon processDaemon =
                    new ProcessDaemon(
                            new ProcessSupplier(config, mProcessFactory),
                            metrics,
                            mExecutor,
                            processClient,
                            mRestartDelayStrategy).start();
            mProcessContexts.add(new ProcessContext(processClient, processDaemon));

            return token;
        }
    }

    @Override
    public boolean remove(final ProcessToken processToken) {
        checkNotNull(processToken);

        synchronized (mProcessContexts) {
            // The index-based scan lets the matching entry be removed by position, and the token
            // is compared by identity, so only the exact instance returned by add matches.
            for (int i = 0; i < mProcessContexts.size(); ++ i) {
                final ProcessContext context = mProcessContexts.get(i);
                if (context.mProcessClient.mProcessToken == processToken) {
                    context.mProcessClient.mProcessToken = null;
                    context.mProcessClient.mProcessMetrics = null;
                    context.mProcessClient.setProcessConfiguration(null);
                    // The client is detached before its daemon is stopped; stop returns either a
                    // future for the pending graceful stop or one that is already complete.
                    final ListenableFuture<Void> stopped = context.mProcessDaemon.stop();
                    mStoppingProcesses.add(stopped);
                    // This listener runs on mExecutor and takes the same lock, so it cannot shrink
                    // mStoppingProcesses while shutdown copies that set.
                    stopped.addListener(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mProcessContexts) {
                                mStoppingProcesses.remove(stopped);
                            }
                        }
                    }, mExecutor);

                    mProcessContexts.remove(i);

                    synchronized (mAllRegisteredProcessClients) {
                        mAllRegisteredProcessClients.remove(context.mProcessClient);
                    }
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public ListenableFuture<Void> shutdown() {
        synchronized (mProcessContexts) {
            // A repeated call returns the same future without running any step again.
            if (mIsShutdown) {
                return mShutdown;
            }
            mIsShutdown = true;

            // The loop iterates over a copy because remove deletes entries from mProcessContexts;
            // the monitor is reentrant, so the nested remove calls proceed under the lock already
            // held.
            for (ProcessContext context : ImmutableList.copyOf(mProcessContexts)) {
                remove(context.mProcessClient.getProcessToken());
            }

            // waits for every stopping process, whether it stopped successfully or not
            final ListenableFuture<List<Void>> processes =
                    Futures.successfulAsList(ImmutableList.copyOf(mStoppingProcesses));
            // This runs once every future in the snapshot has completed; with no pending stops it
            // runs right away on the executor.
            processes.addListener(new Runnable() {
                @Override
                public void run() {
                    mProcessFactory.shutdown().addListener(new Runnable() {
                        @Override
                        public void run() {
                            // mShutdown is completed from an executor task, and then that same
                            // executor is shut down, so it accepts no further tasks.
                            mShutdown.set(null);
                            mExecutor.shutdown();
                        }
                    }, mExecutor);
                }
            }, mExecutor);
        }
        return mShutdown;
    }

    /**
     * Pairs a client with the daemon that keeps its process alive, so remove can stop the daemon
     * it finds through the client's token.
     */
    public static final class ProcessContext {

        public final AbstractProcessClient mProcessClient;

        public final ProcessDaemon mProcessDaemon;

        public ProcessContext(
                final AbstractProcessClient processClient,
                final ProcessDaemon processDaemon) {
            mProcessClient = processClient;
            mProcessDaemon = processDaemon;
        }

    }

    /**
     * Each daemon receives one of these, so every restart creates a new Process from the same
     * configuration and factory.
     */
    public static final class ProcessSupplier implements Supplier<Process> {

        public final ProcessConfiguration mProcessConfiguration;

        public final Process.Factory mFactory;

        public ProcessSupplier(
                final ProcessConfiguration processConfiguration,
                final Process.Factory factory) {
            mProcessConfiguration = processConfiguration;
            mFactory = factory;
        }

        @Override
        public Process get() {
            return mFactory.create(mProcessConfiguration);
        }

    }

}
