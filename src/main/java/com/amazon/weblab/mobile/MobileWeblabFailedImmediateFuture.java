package com.amazon.weblab.mobile;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A future that has already failed with the given exception.
 */
public class MobileWeblabFailedImmediateFuture<T> implements Future<T> {
    private final Exception mException;

    public MobileWeblabFailedImmediateFuture(final Exception exception) {
        mException = exception;
    }

    /**
     * Already complete, so there is nothing to stop and cancelling reports false.
     */
    @Override
    public boolean cancel(final boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public T get() throws ExecutionException {
        // Never blocks; the stored exception comes back as the cause, as Future does for a failed
        // computation.
        throw new ExecutionException(mException);
    }

    @Override
    public T get(final long timeout, final TimeUnit unit) throws ExecutionException {
        // The timeout is ignored because the outcome is already known.
        throw new ExecutionException(mException);
    }
}
