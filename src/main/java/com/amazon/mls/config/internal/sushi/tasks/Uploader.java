package com.amazon.mls.config.internal.sushi.tasks;

/**
 * Uploads the persisted events.
 */
public interface Uploader {
    void upload();

    boolean hasEventsReadyForUpload();
}
