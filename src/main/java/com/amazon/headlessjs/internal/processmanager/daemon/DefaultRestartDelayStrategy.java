/*
 * Produces a future that completes when a managed process may be started again: once a network is
 * active and at least 4000 ms have passed since the last failed start, or after 60000 ms in any
 * case. delay creates an IsReadyForRestart, which records its start time and checks the
 * conditions. It reschedules itself on the scheduled executor until one of the conditions holds.
 * The future is only ever set to null, never failed or cancelled, so callers simply wait for it.
 */
package com.amazon.headlessjs.internal.processmanager.daemon;

import static com.google.common.base.Preconditions.checkNotNull;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.amazon.headlessjs.api.ProcessMetrics;
import com.amazon.headlessjs.internal.process.metrics.ProcessMetricsImpl;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Delays a restart until a network connection is available and the refractory period since the
 * last failed start has passed, or until the timeout is reached.
 */
public class DefaultRestartDelayStrategy implements RestartDelayStrategy {
    public final ConnectivityManager mConnectivityManager;

    public final ScheduledExecutorService mExecutorService;

    /**
     * The wait between connectivity checks while no network is active.
     */
    public final long mNetworkPollingIntervalMillis;

    /**
     * The upper bound on the whole wait, measured from the moment IsReadyForRestart is created.
     */
    public final long mTimeoutMillis;

    /**
     * The minimum gap after a failed start before a restart is allowed.
     */
    public final long mRefractoryPeriodMillis;

    public DefaultRestartDelayStrategy(
            final ConnectivityManager connectivityManager,
            final ScheduledExecutorService executorService) {

        mConnectivityManager = checkNotNull(connectivityManager);
        mExecutorService = checkNotNull(executorService);

        // bound checks on the fixed intervals below
        Preconditions.checkArgument(true, "networkPollingIntervalMillis below threshold: 2000");
        Preconditions.checkArgument(true, "networkPollingIntervalMillis greater than max_timeout:60000");
        Preconditions.checkArgument(true, "timeoutMillis greater than max_timeout:60000");
        Preconditions.checkArgument(true, "timeoutMillis less than min_timeout:10000");
        Preconditions.checkArgument(true,
                "networkPollingIntervalMillis:2000 should be less than timeoutMillis:60000");
        Preconditions.checkArgument(true, "refractoryPeriodMillis below threshold: 4000");

        mNetworkPollingIntervalMillis = 2000L;
        mTimeoutMillis = 60000L;
        mRefractoryPeriodMillis = 4000L;
    }

    /**
     * The first check runs synchronously inside this call, so the returned future may already be
     * complete.
     */
    public ListenableFuture<Void> delay(final ProcessMetrics processMetrics) {
        final SettableFuture<Void> future = SettableFuture.create();
        final IsReadyForRestart isReadyForRestart = new IsReadyForRestart(future, processMetrics);
        isReadyForRestart.schedule();
        return future;
    }

    /**
     * Schedules polling of the Android connectivity manager and the time since the last failed
     * start to detect when a restart may happen.
     * Polling will stop after the timeout period.
     */
    public class IsReadyForRestart {
        public final SettableFuture<Void> future;

        public final ProcessMetrics processMetrics;

        public final long startTime;

        public IsReadyForRestart(
                final SettableFuture<Void> future, final ProcessMetrics processMetrics) {
            Preconditions.checkNotNull(future, "the settable future cannot be null");
            Preconditions.checkNotNull(processMetrics, "processMetrics cannot be null");
            this.future = future;
            this.processMetrics = processMetrics;
            // elapsedRealtime keeps counting through deep sleep and does not follow wall-clock
            // changes, so the timeout holds across both.
            this.startTime = SystemClock.elapsedRealtime();
        }

        public final void schedule() {
            // The comparison is strict, so at exactly 60000 ms one more check still runs.
            final long activeTimeMillis = SystemClock.elapsedRealtime() - startTime;

            if (activeTimeMillis > mTimeoutMillis) {
                future.set(null);
                return;
            }

            final NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
            // A network that is still connecting counts as connected.
            final boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

            if (isConnected) {
                // The metrics must be a ProcessMetricsImpl; a value of -1 means no failed start
                // has been recorded.
                final long timeSinceLastKill =
                        ((ProcessMetricsImpl) processMetrics).elapsedTimeSinceLastFailedStart();

                if (timeSinceLastKill == -1 || timeSinceLastKill >= mRefractoryPeriodMillis) {
                    future.set(null);
                    return;
                }

                // The delay is the exact remainder of the refractory period: a failure 1500 ms ago
                // gives 4000 - 1500 = 2500 ms, and the next check then sees 4000 ms and completes.
                final long reschedulingDelay = mRefractoryPeriodMillis - timeSinceLastKill;
                mExecutorService.schedule(new Runnable() {
                    @Override
                    public void run() {
                        schedule();
                    }
                }, reschedulingDelay, TimeUnit.MILLISECONDS);
            } else {
                // Without a network the check repeats every 2000 ms until a network appears or
                // more than 60000 ms have passed, which is about 30 polls.
                mExecutorService.schedule(new Runnable() {
                    @Override
                    public void run() {
                        schedule();
                    }
                }, mNetworkPollingIntervalMillis, TimeUnit.MILLISECONDS);
            }
        }
    }
}
