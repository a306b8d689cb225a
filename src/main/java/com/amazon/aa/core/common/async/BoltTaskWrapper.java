package com.amazon.aa.core.common.async;

import bolts.Task;

import java.util.concurrent.Callable;

/**
 * Wrapper around Bolts Tasks
 */
public class BoltTaskWrapper {

    /**
     * Invoke a background callable
     * @param callable must be a valid callable
     * @return a task that completes with the result of the callable
     */
    public <TResult> Task<TResult> callInBackground(Callable<TResult> callable) {
        // This is an instance method so callers can substitute it in tests. Bolts runs the
        // callable on its background executor.
        return Task.callInBackground(callable);
    }
}
