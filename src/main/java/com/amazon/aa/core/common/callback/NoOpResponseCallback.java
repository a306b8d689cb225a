package com.amazon.aa.core.common.callback;

/**
 * Callback that ignores both the response and the error.
 * 
 * @param <T>
 *            T is unused
 */
public final class NoOpResponseCallback<T> implements ResponseCallback<T, Throwable> {

    /**
     * The error is discarded without logging.
     */
    @Override
    public void onError(Throwable error) {
        // No-op
    }

    @Override
    public void onSuccess(T response) {
        // No-op
    }
}
