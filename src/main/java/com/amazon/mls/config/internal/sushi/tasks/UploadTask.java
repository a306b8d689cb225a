/*
 * Performs one upload on the executor. It waits up to ten seconds for the uploader produced by
 * InitializationTask, then asks the recorder to upload. Every failure, in the wait or in the
 * upload, is logged and counted as a metric instead of being thrown.
 */
package com.amazon.mls.config.internal.sushi.tasks;

import android.util.Log;

import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.core.processing.Task;
import com.amazon.mls.config.internal.sushi.SushiRecorder;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class UploadTask extends Task {
    public final Future<Uploader> uploader;

    public UploadTask(final Future<Uploader> uploader) {
        this.uploader = uploader;
    }

    @Override
    public void execute() {
        Log.d("MobileLoggingSuite", "Executing Sushi UploadTask...");

        final Uploader manager;
        try {
            // The bounded wait keeps an initialization that never completes from holding this
            // executor thread for long.
            manager = uploader.get(10L, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException e) {
            LogcatProxy.log(LogLevel.ERROR, "Sushi upload task failed.", e);
            InternalMetrics.logCounter("sushi_upload_task_failed_w", 1L);
            return;
        } catch (Throwable throwable) {
            LogcatProxy.log(LogLevel.ERROR, "Uncaught MLS Sushi exception for UploadTask.", throwable);
            InternalMetrics.logCounter("sushi_upload_task_uncaught_e", 1L);
            return;
        }

        // The cast relies on the future holding a SushiRecorder, as InitializationTask supplies. A
        // null value passes the cast and then fails in upload, which the catch below handles.
        final SushiRecorder recorder = (SushiRecorder) manager;

        try {
            recorder.upload();
            Log.d("MobileLoggingSuite", "Sushi UploadTask completed successfully");
        } catch (Throwable throwable) {
            LogcatProxy.log(LogLevel.ERROR, "Uncaught MLS Sushi exception for UploadTask.", throwable);
            InternalMetrics.logCounter("sushi_upload_task_uncaught_e", 1L);
        }
    }
}
