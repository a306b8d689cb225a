/*
 * Sets up a logger at ULTRA priority around two empty futures, one for a writer and one for an
 * uploader. An initialization task that gets both futures, the settings and the priority is run
 * once on the core. An upload task that gets only the uploader future is scheduled at that
 * priority. A task that sets up background uploads, given the uploader future and the core, is run
 * last.
 */
package com.amazon.mls.config.internal.defaults;

import com.amazon.mls.config.internal.core.MlsCore;
import com.amazon.mls.config.internal.core.Priority;
import com.amazon.mls.config.internal.sushi.tasks.BackgroundUploadInitializingTask;
import com.amazon.mls.config.internal.sushi.tasks.CompletableFuture;
import com.amazon.mls.config.internal.sushi.tasks.InitializationTask;
import com.amazon.mls.config.internal.sushi.tasks.UploadTask;
import com.amazon.mls.config.internal.sushi.tasks.Uploader;
import com.amazon.mls.config.internal.sushi.tasks.Writer;
import com.amazon.mls.config.settings.RuntimeSettings;

public class DefaultInternalLogger {
    public final MlsCore mlsCore;
    public final Priority priority;
    public final CompletableFuture<Uploader> sushiUploader;
    public final CompletableFuture<Writer> sushiWriter;

    public DefaultInternalLogger(final RuntimeSettings runtimeSettings, final MlsCore mlsCore) {
        // Only runtimeSettings is checked; a null mlsCore fails with a NullPointerException at the
        // first execute call below.
        if (runtimeSettings == null) {
            throw new IllegalArgumentException("RuntimeSettings cannot be null.");
        }

        this.priority = Priority.ULTRA;
        this.mlsCore = mlsCore;
        // The futures start incomplete, and each task below is handed these same future objects,
        // so they share state through them.
        this.sushiUploader = new CompletableFuture<>();
        this.sushiWriter = new CompletableFuture<>();

        final InitializationTask sushiInitTask = new InitializationTask(
                sushiWriter,
                sushiUploader,
                runtimeSettings,
                priority);
        mlsCore.execute(sushiInitTask);

        final UploadTask uploadTask = new UploadTask(sushiUploader);
        mlsCore.schedule(uploadTask, priority);

        final BackgroundUploadInitializingTask bgUploadTask =
                new BackgroundUploadInitializingTask(sushiUploader, mlsCore);
        mlsCore.execute(bgUploadTask);
    }
}
