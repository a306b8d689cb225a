/*
 * Keeps one process alive by moving through the states INIT, STARTED and STOPPED under a single
 * lock. start switches to STARTED, and after the restart delay createNewProcess obtains a process
 * from the supplier and starts it. A failed start records the failure, and restartProcess tears
 * the process down and waits for the delay again. A successful start reports the process online
 * and restarts it whenever its restart signal fires. stop switches to STOPPED, which makes pending
 * callbacks return without acting, and hands back the future of the last graceful stop.
 */
package com.amazon.headlessjs.internal.processmanager.daemon;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import android.util.Log;

import com.amazon.headlessjs.internal.process.BaseProcess;
import com.amazon.headlessjs.internal.process.Process;
import com.amazon.headlessjs.internal.process.metrics.ProcessMetricsImpl;
import com.amazon.headlessjs.internal.process.remote.RemoteProcess;
import com.google.common.base.Supplier;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.Executor;

/**
 * ProcessDaemon's purpose is to own a {@link Process}
 * and make sure it is resurrected should it die unexpectedly.
 */
public class ProcessDaemon {

    public final Supplier<Process> mProcessSupplier;

    public final ProcessMetricsImpl mProcessMetrics;

    public final Executor mExecutor;

    public final Listener mListener;

    public final RestartDelayStrategy mRestartDelayStrategy;

    /**
     * Guards mDaemonState, mProcess and mStopped, and every state change and callback takes it.
     */
    public final Object mLock;

    public DaemonState mDaemonState;

    public Process mProcess;

    /**
     * Completes when the most recent graceful stop and destroy finish; it stays null until a
     * process has been stopped gracefully.
     */
    public ListenableFuture<Void> mStopped;

    public ProcessDaemon(
            final Supplier<Process> processSupplier,
            final ProcessMetricsImpl processMetrics,
            final Executor executor,
            final Listener listener,
            final RestartDelayStrategy restartDelayStrategy) {
        mProcessSupplier = checkNotNull(processSupplier);
        mProcessMetrics = checkNotNull(processMetrics);
        mExecutor = checkNotNull(executor);
        // Wrapping the listener means an exception thrown by it cannot break start-up or teardown
        // while the lock is held.
        mListener = new NoThrowListener(listener);
        mRestartDelayStrategy = checkNotNull(restartDelayStrategy);
        mLock = new Object();
        mDaemonState = DaemonState.INIT;
    }

    public final void createNewProcess() {
        synchronized (mLock) {
            // A delay that completes after stop returns here, so no process is created for a
            // stopped daemon.
            if (!DaemonState.STARTED.equals(mDaemonState)) {
                return;
            }

            mProcess = mProcessSupplier.get();
            mListener.setProcess(mProcess);

            // Both outcomes are delivered on mExecutor, not inside this locked block.
            Futures.addCallback(((BaseProcess) mProcess).start(), new FutureCallback<Void>() {
                @Override
                public void onFailure(final Throwable error) {
                    // The failure is recorded first, so the restart delay measures its refractory
                    // period from this failure.
                    mProcessMetrics.failedToStart();
                    restartProcess();
                }

                @Override
                public void onSuccess(final Void noOp) {
                    synchronized (mLock) {
                        // If stop ran while the start was pending, the process has already been
                        // torn down and nothing is reported.
                        if (!DaemonState.STARTED.equals(mDaemonState)) {
                            return;
                        }

                        mListener.onProcessOnline();
                        // restart once the process signals that it should be restarted
                        ((RemoteProcess) mProcess).mShouldRestart.addListener(new Runnable() {
                            @Override
                            public void run() {
                                restartProcess();
                            }
                        }, mExecutor);

                        mProcessMetrics.successfullyStarted();
                    }
                }
            }, mExecutor);
        }
    }

    public final void restartProcess() {
        synchronized (mLock) {
            // The current process is torn down even when the daemon is no longer STARTED; only the
            // new start is skipped.
            stopAndDestroyProcess();
            if (!DaemonState.STARTED.equals(mDaemonState)) {
                return;
            }

            ((DefaultRestartDelayStrategy) mRestartDelayStrategy).delay(mProcessMetrics).addListener(new Runnable() {
                @Override
                public void run() {
                    createNewProcess();
                }
            }, mExecutor);
        }
    }

    public ProcessDaemon start() {
        synchronized (mLock) {
            // start can succeed only once: a second call, or a call after stop, throws
            // IllegalStateException.
            checkState(DaemonState.INIT.equals(mDaemonState));
            mDaemonState = DaemonState.STARTED;

            ((DefaultRestartDelayStrategy) mRestartDelayStrategy).delay(mProcessMetrics).addListener(new Runnable() {
                @Override
                public void run() {
                    createNewProcess();
                }
            }, mExecutor);
        }
        return this;
    }

    public ListenableFuture<Void> stop() {
        synchronized (mLock) {
            // stop requires STARTED, so a second stop or a stop before start throws
            // IllegalStateException.
            checkState(DaemonState.STARTED.equals(mDaemonState));
            mDaemonState = DaemonState.STOPPED;

            stopAndDestroyProcess();

            // When no graceful stop has been recorded, an already completed future is returned;
            // otherwise the future may belong to an earlier process if none is running now.
            if (mStopped == null) {
                return Futures.immediateFuture(null);
            }
            return mStopped;
        }
    }

    public final void stopAndDestroyProcess() {
        synchronized (mLock) {
            if (mProcess != null) {
                final Process process = mProcess;
                // The field is cleared before the listener is told, so a nested call sees no
                // process and does nothing.
                mProcess = null;
                mListener.onProcessOffline();

                try {
                    // The process is destroyed only after its graceful stop future completes,
                    // whether that stop succeeded or failed.
                    ListenableFuture<Void> gracefulShutdown = ((BaseProcess) process).stop();
                    final SettableFuture<Void> done = SettableFuture.create();

                    gracefulShutdown.addListener(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseProcess) process).destroy();
                            done.set(null);
                        }
                    }, mExecutor);

                    mStopped = done;
                } catch (final IllegalStateException e) {
                    // the process refused a graceful stop, so destroy it directly
                    ((BaseProcess) process).destroy();
                }
            }
        }
    }

    public enum DaemonState {
        INIT, STARTED, STOPPED
    }

    /**
     * Forwards each call to the wrapped listener and logs any Throwable under the tag
     * ProcessDaemon instead of rethrowing it.
     */
    public static final class NoThrowListener implements Listener {
        public final Listener mOriginal;

        public NoThrowListener(final Listener original) {
            mOriginal = checkNotNull(original);
        }

        @Override
        public void setProcess(final Process process) {
            try {
                mOriginal.setProcess(process);
            } catch (final Throwable e) {
                Log.e("ProcessDaemon", "Error thrown by Listener#setProcess", e);
            }
        }

        @Override
        public void onProcessOnline() {
            try {
                mOriginal.onProcessOnline();
            } catch (final Throwable e) {
                Log.e("ProcessDaemon", "Error thrown by Listener#onProcessOnline", e);
            }
        }

        @Override
        public void onProcessOffline() {
            try {
                mOriginal.onProcessOffline();
            } catch (final Throwable e) {
                Log.e("ProcessDaemon", "Error thrown by Listener#onProcessOffline", e);
            }
        }
    }

    /**
     * Receives each new process before it starts, then the online and offline notifications; the
     * daemon makes every one of these calls while holding its lock.
     */
    public interface Listener {
        void setProcess(final Process process);
        void onProcessOnline();
        void onProcessOffline();
    }

}
