package com.amazon.aa.core.common.callback;

/**
 * Callback interface that may be used to return either a success or failure to a caller
 * 
 * @param <T>
 *            response result type
 * @param <U>
 *            exception type
 */
public interface ResponseCallback<T, U extends Throwable> extends SuccessCallback<T> {
    /**
     * This is called instead of onSuccess when the request failed.
     */
    void onError(U error);
}
