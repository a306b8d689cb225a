package com.amazon.mls.config.internal.core.processing;

import com.amazon.mls.config.internal.core.Priority;

/**
 * Runs a task periodically, as often as its priority says.
 */
public interface TaskScheduler {
    void schedule(Task task, Priority priority);
}
