/*
 * Uploads the persisted events on the executor each time the app goes to the background. The
 * listener in BackgroundUploadInitializingTask queues it, and it reuses that task's uploader
 * future.
 */
package com.amazon.mls.config.internal.sushi.tasks;

import com.amazon.mls.config.internal.core.processing.Task;
import com.amazon.mls.config.internal.sushi.SushiRecorder;

import java.util.concurrent.ExecutionException;

public class BackgroundUploadTask extends Task {
    private final BackgroundUploadInitializingTask initializingTask;

    public BackgroundUploadTask(final BackgroundUploadInitializingTask initializingTask) {
        this.initializingTask = initializingTask;
    }

    @Override
    public void execute() {
        final SushiRecorder manager;
        try {
            manager = (SushiRecorder) (initializingTask.sushiUploader.get());
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the wait cleared, so the executor thread still sees
            // it; no upload happens.
            Thread.currentThread().interrupt();
            return;
        } catch (ExecutionException e) {
            return;
        }

        manager.upload();
    }
}
