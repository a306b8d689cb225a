package com.amazon.mls.config.internal.sushi.tasks;

/**
 * Used by Mobile Logging to keep a handle for the Sushi's writer-specific resources without
 * having the need to link to them.  The Sushi write task does the actual type casting to the
 * corresponding implementation.
 */
public interface Writer {
    // Intentionally empty
}
