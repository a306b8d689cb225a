package com.amazon.mls.config.internal.sushi.tasks;

/**
 * Used by Mobile Logging to keep a handle for the Sushi's uploader-specific resources without
 * having the need to link to them.  The Sushi upload tasks do the actual type casting to the
 * corresponding implementation.
 */
public interface Uploader {
    // Intentionally empty
}
