package com.amazon.mls.config.internal.core.processing;

/**
 * Runs a task once, in the background.
 */
public interface TaskExecutor {
    void execute(Task task);
}
