package com.amazon.aa.core.common.callback;

/**
 * Callback interface that may be used to return a successful response to a caller
 * 
 * @param <T>
 *            response result type
 */
public interface SuccessCallback<T> {
    /**
     * This is called once the operation completes successfully, with its result.
     */
    void onSuccess(T response);
}
