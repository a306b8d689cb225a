package com.amazon.mls.config.internal.sushi.tasks;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future completed once, by {@link #complete}.
 */
public class CompletableFuture<T> implements Future<T> {
    private final CountDownLatch mDone = new CountDownLatch(1);
    private volatile T mValue;

    public void complete(final T value) {
        if (mDone.getCount() > 0) {
            mValue = value;
            mDone.countDown();
        }
    }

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
        return mDone.getCount() == 0;
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        mDone.await();
        return mValue;
    }

    @Override
    public T get(final long timeout, final TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        if (!mDone.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return mValue;
    }
}
