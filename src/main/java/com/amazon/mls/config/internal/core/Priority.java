package com.amazon.mls.config.internal.core;

import java.util.concurrent.TimeUnit;

/**
 * How often the tasks scheduled at a priority run.
 */
public enum Priority {
    NORMAL(10, TimeUnit.MINUTES),
    ULTRA(1, TimeUnit.MINUTES);

    public final long frequency;
    public final TimeUnit timeUnit;

    Priority(final long frequency, final TimeUnit timeUnit) {
        this.frequency = frequency;
        this.timeUnit = timeUnit;
    }
}
