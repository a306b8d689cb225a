package com.amazon.mls.config.internal.sushi.tasks;

import com.amazon.mls.config.internal.core.processing.Task;
import com.amazon.mls.config.internal.core.processing.TaskExecutor;
import com.amazon.mls.config.internal.sushi.background.ProcessLifecycleTracker;

/**
 * Registers a lifecycle listener with the {@link ProcessLifecycleTracker}, if a tracker is
 * available.
 */
public class BackgroundUploadInitializingTask extends Task {
    /**
     * Shared with BackgroundUploadTask, which reads the uploader from this future.
     */
    public final CompletableFuture<Uploader> sushiUploader;
    public final TaskExecutor mlsExecutor;

    public BackgroundUploadInitializingTask(
            final CompletableFuture<Uploader> sushiUploader,
            final TaskExecutor mlsExecutor) {
        this.sushiUploader = sushiUploader;
        this.mlsExecutor = mlsExecutor;
    }

    @Override
    public void execute() {
        // getInstance may return null; when it does, no listener is registered and the task does
        // nothing. Otherwise the events persisted so far are uploaded each time the app goes to
        // the background.
        final ProcessLifecycleTracker tracker = ProcessLifecycleTracker.getInstance();

        if (tracker != null) {
            tracker.lifecycleListeners.add(new SushiListener());
        }
    }

    /**
     * Uploads the persisted events when the app goes to the background.
     */
    public class SushiListener implements ProcessLifecycleTracker.LifecycleListener {
        @Override
        public void onForeground() {
            // Do nothing.
        }

        @Override
        public void onBackground() {
            mlsExecutor.execute(new BackgroundUploadTask(BackgroundUploadInitializingTask.this));
        }
    }
}
