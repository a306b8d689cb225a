package com.amazon.mls.config.internal.core.processing;

/**
 * A unit of MLS work, run by the {@link TaskExecutor} once or by the {@link TaskScheduler} periodically.
 */
public abstract class Task {
    public abstract void execute();
}
