/*
 * Sends events to a wrapped logger once configuration and event metadata are ready, and holds up
 * to 500 of them in memory until then. A single-thread scheduler retries the flush every 2
 * seconds, and the initialization listener queues one extra run on that executor. The scheduler
 * stops after a successful flush or once the retry count reaches 90. After either, log no longer
 * buffers and only tries to send directly. The buffer's own monitor guards it, because callers add
 * events while flushes run on the executor thread.
 */
package com.amazon.mls.api.internal;

import android.os.SystemClock;
import android.util.Log;

import com.amazon.mls.api.events.Event;
import com.amazon.mls.api.loggers.Logger;
import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.metadata.EventMetadata;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * This is the layer that buffers logging until MLS is ready. The logger's access to
 * EventMetadata as well as the actual log file is disabled until the MLS library
 * gets initialized. So all the {@link com.amazon.mls.api.events.Event}'s which are logged
 * in the meantime are stored in an in memory linked list.
 *
 */

public class BufferedLogger implements Logger {

    private static final int MAX_BUFFERED_EVENTS = 500;
    private static final int MAX_RETRIES = 90;
    /**
     * Grace period in milliseconds after construction; during it, a missing metadata snapshot
     * holds events back instead of sending them.
     */
    private static final int UPTIME_TIMEOUT = 5 * 1000;

    /**
     * Only changed inside flushLogic, which always runs on the single executor thread.
     */
    public int flushAttemptCount;
    /**
     * Set once the buffer has been drained; from then on bufferEvent refuses new events.
     */
    public boolean mlsInitialized;

    public final long initUptimeMillis;
    public final ConfigurationApi mlsConfiguration;

    public final Logger logger;
    public final LinkedList<Event> bufferedEvents;
    public final ScheduledExecutorService flushExecutor;
    public final Runnable flushLogic;

    public BufferedLogger(final ConfigurationApi mlsConfiguration, final Logger logger) {
        this.mlsInitialized = false;
        this.initUptimeMillis = SystemClock.uptimeMillis();

        this.mlsConfiguration = mlsConfiguration;
        this.logger = logger;
        this.bufferedEvents = new LinkedList<Event>();
        this.flushExecutor = Executors.newSingleThreadScheduledExecutor();
        this.flushAttemptCount = 0;
        this.flushLogic = new Runnable() {
            @Override
            public void run() {
                boolean flushAttempt = attemptFlush();
                // An empty buffer counts as a failed attempt, so with nothing logged the scheduler
                // keeps polling. Runs raise the count from 0 to 90, and the next run, about 182
                // seconds in, shuts the scheduler down.
                if (flushAttempt || flushAttemptCount >= MAX_RETRIES) {
                    Log.d("MobileLoggingSuite", "Stopping the flush scheduler with flushCount="
                            + flushAttemptCount  + " & flushAttempt=" + flushAttempt);
                    // After shutdownNow, the listener's execute call throws
                    // RejectedExecutionException and bufferEvent refuses events.
                    flushExecutor.shutdownNow();
                } else{
                    flushAttemptCount++;
                }

            }
        };

        flushExecutor.scheduleAtFixedRate(flushLogic, 2, 2, TimeUnit.SECONDS);


        // When initialization completes, the listener queues an immediate flush instead of waiting
        // up to 2 seconds for the next tick.
        mlsConfiguration.addInitializationListener(
                new ConfigurationApiListener(this.flushExecutor, this.flushLogic)
                );
    }

    public static class ConfigurationApiListener implements ConfigurationApi.InitializationListener {
        public final Runnable flushLogic;
        public final ExecutorService executorService;

        public ConfigurationApiListener(final ExecutorService executorService, final Runnable flushLogic) {
            this.executorService = executorService;
            this.flushLogic = flushLogic;

        }
        @Override
        public void initializationComplete() {
            try {
                this.executorService.execute(this.flushLogic);
            } catch (final RejectedExecutionException tpre) {
                // The flush scheduler has already been shut down.
            }
        }
    }

    /**
     * Stops at the first event that fails, leaving that event and the ones after it to be sent
     * again next time.
     */
    public final boolean attemptFlush() {
        synchronized (bufferedEvents) {
            if (bufferedEvents.size() == 0) {
                return false;
            }

            while (!bufferedEvents.isEmpty()) {
                // Peeking before removing means a failing event stays at the head, so order is
                // kept for the next attempt.
                if (!attemptLog(bufferedEvents.peekFirst())) {
                    return false;
                }
                bufferedEvents.removeFirst();
            }

            bufferedEvents.clear();
            // Reached only when a non-empty buffer was emptied completely.
            mlsInitialized = true;
            return true;
        }
    }

    public final boolean attemptLog(final Event message) {
        if(!this.mlsConfiguration.isConfigured()) {
            return false;
        }
        if ((this.mlsConfiguration.isConfigured ? this.mlsConfiguration.runtimeSettings : null) == null) {
            LogcatProxy.log(LogLevel.ERROR, "attemptLog: MLS Config was null even when it was marked as initialized.");
            return false;
        }

        final EventMetadata eventMetadata = this.mlsConfiguration.getEventMetadata();
        if(eventMetadata == null) {
            LogcatProxy.log(LogLevel.ERROR, "attemptLog: MLS EventMetadata was null even when it was marked as initialized.");
            return false;
        } else {
            // True while fewer than 5000 ms have passed since construction. Only then does a null
            // snapshot hold the event back; after that, events are sent without a snapshot.
            final boolean isUptimeInitTimedOut = SystemClock.uptimeMillis() - initUptimeMillis < UPTIME_TIMEOUT;
            if (eventMetadata.getMetadataSnapshot() == null && isUptimeInitTimedOut) {
                return false;
            }
        }

        try {
            // Any exception from the wrapped logger counts as a failure, so the caller buffers or
            // keeps the event.
            logger.log(message);
        } catch (final Exception e) {
            return false;
        }

        return true;
    }

    public final boolean bufferEvent(final Event message) {
        if (flushExecutor.isShutdown()) {
            return false;
        }

        synchronized (bufferedEvents) {
            if (mlsInitialized) {
                return false;
            }

            // When the buffer is full the oldest event is dropped: the 501st buffered event evicts
            // the first.
            if (bufferedEvents.size() >= MAX_BUFFERED_EVENTS) {
                bufferedEvents.removeFirst();
            }
            bufferedEvents.add(message);
        }
        return true;
    }

    @Override
    public void log(final Event message) {
        if (attemptLog(message)) {
            return;
        }

        if (bufferEvent(message)) {
            return;
        }

        // Covers the case where the flush finished or the scheduler stopped between the first
        // attempt and buffering. If this attempt also fails, the event is not kept.
        attemptLog(message);
    }
}
