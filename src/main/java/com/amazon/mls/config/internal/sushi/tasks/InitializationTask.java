/*
 * Builds the one SushiRecorder that both writes and uploads events, then hands it to the writer
 * and uploader futures that the write and upload tasks wait on. Creation failures are logged and
 * counted instead of thrown. The futures are completed either way, so waiting tasks are released.
 */
package com.amazon.mls.config.internal.sushi.tasks;

import android.preference.PreferenceManager;
import android.util.Log;

import com.amazon.mls.config.internal.core.Priority;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.core.processing.Task;
import com.amazon.mls.config.internal.core.util.Strings;
import com.amazon.mls.config.internal.sushi.SushiRecorder;
import com.amazon.mls.config.internal.sushi.util.FileUtils;
import com.amazon.mls.config.settings.RuntimeSettings;

import java.io.File;

public class InitializationTask extends Task {
    public final CompletableFuture<Writer> writerFuture;
    public final CompletableFuture<Uploader> uploaderFuture;
    public final RuntimeSettings runtimeSettings;

    public InitializationTask(final CompletableFuture<Writer> writer,
            final CompletableFuture<Uploader> uploader, final RuntimeSettings runtimeSettings,
            final Priority priority) {
        this.writerFuture = writer;
        this.uploaderFuture = uploader;
        this.runtimeSettings = runtimeSettings;
    }

    @Override
    public void execute() {
        Log.d("MobileLoggingSuite", "Executing Sushi InitializationTask...");

        SushiRecorder manager = null;

        try {
            // Events are kept in a sushi_normal child of the configured parent directory.
            final File sushiDir =
                    FileUtils.getChildPath(runtimeSettings.parentDir, "sushi_normal");

            // A source group stored in the default preferences overrides the application id.
            final String testSourceGroup =
                    PreferenceManager.getDefaultSharedPreferences(runtimeSettings.androidContext)
                            .getString("com.amazon.mls.sushi.test.sourcegroup", null);

            // When the test preference is null or empty, the application id is the source group;
            // an unset preference, for example, leaves runtimeSettings.applicationId in use.
            manager = SushiRecorder.getSushiRecorderInstance(sushiDir,
                                                             Strings.isNotNullOrEmpty(testSourceGroup)
                                                                     ? testSourceGroup
                                                                     : runtimeSettings.applicationId,
                                                             runtimeSettings.maxStorageSizeBytes,
                                                             runtimeSettings.androidContext);
        } catch (Throwable throwable) {
            // Any Throwable, Errors included, is caught here so the failure does not leave this
            // method; manager then stays null.
            LogcatProxy.log(LogLevel.ERROR, "Uncaught MLS Sushi exception for InitializationTask.", throwable);
            InternalMetrics.logCounter("sushi_init_task_uncaught_e", 1L);
        } finally {
            // This runs on success and failure alike, so both futures always complete, with null
            // if the recorder could not be created. Without it, tasks waiting on them would keep
            // waiting.
            writerFuture.complete(manager);
            uploaderFuture.complete(manager);

            Log.d("MobileLoggingSuite", "Finished executing Sushi InitializationTask");
        }
    }
}
