package com.amazon.aa.core.common.callback;

/**
 * Basic concurrency-aware callback that can be tried to be invoked. This is a one-time operation; if a callback is
 * tried multiple times -- only the first one actually gets invoked. This is useful in scenarios where multiple inflight
 * requests are potentially sending a response -- in which only the first response should be propagated.
 * 
 * @param <T>
 *            success type
 * @param <U>
 *            failure type
 */
public abstract class TryableCallbackBase<T, U extends Throwable> implements ResponseCallback<T, U> {

    public final Object mLock = new Object();

    /**
     * Reads and writes happen only under mLock, which makes the first try win between racing
     * threads.
     */
    public boolean mIsCompleted = false;

    /**
     * Attempt to invoke the callback's onSuccess
     * 
     * @param response
     * @return true if the onSuccess method was invoked, false otherwise
     */
    public boolean tryOnSuccess(T response) {
        synchronized (mLock) {

            if (isCompletedUnsafe()) {
                return false;
            }

            // The flag is set before invoking, so if onSuccess throws, later tries still return
            // false.
            mIsCompleted = true;
            onSuccess(response);
            return true;
        }
    }

    /**
     * Attempt to invoke the callback's onError
     * 
     * @param error
     * @return true if the onError method was invoked, false otherwise
     */
    public boolean tryOnError(U error) {
        synchronized (mLock) {

            if (isCompletedUnsafe()) {
                return false;
            }

            mIsCompleted = true;
            onError(error);
            return true;
        }
    }

    private boolean isCompletedUnsafe() {
        return mIsCompleted;
    }
}
