/*
 * Runs asynchronous steps one after another and supplies a callback that logs failures.
 * SerialContext keeps the latest step's future in mCurrent. andThenRun adds a listener to it; once
 * that future completes, the listener runs on the executor, calls the supplier and links the
 * result to a new SettableFuture, which becomes the new tail. The listener fires on success and
 * failure alike, so a failed step does not stop later ones.
 */
package com.amazon.bit.titan.lang;

import android.util.Log;

import com.google.common.base.Supplier;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.Executor;

public final class FuturesUtil {
    private static final String TAG = "FuturesUtil";

    public static final FutureCallback<Object> ERROR_LOGGING_CALLBACK = new FutureCallback<Object>() {
        @Override
        public void onSuccess(final Object result) {
            // no-op
        }

        @Override
        public void onFailure(final Throwable exception) {
            Log.e(TAG, "async exception", exception);
        }
    };

    /**
     * Thread-safe class for serializing asynchronous operations.
     */
    public static final class SerialContext {
        public final Executor mExecutor;
        public final boolean mLogErrors;
        /**
         * Starts out already completed, so the first step runs on the executor at once.
         */
        public ListenableFuture<?> mCurrent = Futures.immediateFuture(null);

        public SerialContext(final Executor executor, final boolean logErrors) {
            mExecutor = executor;
            mLogErrors = logErrors;
        }

        public synchronized <T> ListenableFuture<T> andThenRun(
                final Supplier<ListenableFuture<T>> supplier) {
            final SettableFuture<T> future = SettableFuture.create();
            mCurrent.addListener(new Runnable() {
                @Override
                public void run() {
                    try {
                        // setFuture throws on a null future, which also lands in the catch.
                        future.setFuture(supplier.get());
                    } catch (final Throwable e) {
                        // A supplier that throws fails only this step's future; steps queued after
                        // it still run.
                        future.setException(e);
                    }
                    if (mLogErrors) {
                        // Attached after the result is linked, so it logs this step's failure
                        // whether the supplier threw or its returned future failed.
                        Futures.addCallback(future, ERROR_LOGGING_CALLBACK, mExecutor);
                    }
                }
            }, mExecutor);
            // Replacing the tail under the lock makes steps run in the order their andThenRun
            // calls took the lock.
            mCurrent = future;
            return future;
        }
    }
}
