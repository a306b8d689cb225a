/*
 * Persists one TransportedEvent through the recorder once the recorder is ready. It waits up to
 * ten seconds on the writer future filled by InitializationTask, then writes the message. Failures
 * in the wait or the write are logged and counted, and the event is not written.
 */
package com.amazon.mls.config.internal.sushi.tasks;

import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.core.processing.Task;
import com.amazon.mls.config.internal.defaults.TransportedEvent;
import com.amazon.mls.config.internal.sushi.SushiRecorder;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class WriteTask extends Task {
    public final Future<Writer> writerFuture;
    public final TransportedEvent message;

    public WriteTask(final CompletableFuture<Writer> writerFuture, final TransportedEvent message) {
        this.writerFuture = writerFuture;
        this.message = message;
    }

    @Override
    public void execute() {
        final Writer manager;
        try {
            // A timeout raises TimeoutException, which falls to the Throwable catch and is counted
            // as uncaught, not as a failed wait.
            manager = writerFuture.get(10L, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException e) {
            LogcatProxy.log(LogLevel.ERROR, "Sushi write task failed.", e);
            InternalMetrics.logCounter("sushi_write_task_failed_w", 1L);
            return;
        } catch (Throwable throwable) {
            LogcatProxy.log(LogLevel.ERROR, "Uncaught MLS Sushi exception for WriteTask.", throwable);
            InternalMetrics.logCounter("sushi_write_task_uncaught_e", 1L);
            return;
        }

        // The cast holds because InitializationTask completes the writer future with a
        // SushiRecorder or with null.
        final SushiRecorder recorder = (SushiRecorder) manager;

        try {
            // If initialization failed, the recorder is null, so this call throws a
            // NullPointerException that the catch below logs and counts.
            recorder.write(message);
        } catch (Throwable throwable) {
            LogcatProxy.log(LogLevel.ERROR, "Uncaught MLS Sushi exception for WriteTask.", throwable);
            InternalMetrics.logCounter("sushi_write_task_uncaught_e", 1L);
        }
    }
}
