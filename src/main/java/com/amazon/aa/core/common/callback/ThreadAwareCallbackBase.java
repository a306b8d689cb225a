package com.amazon.aa.core.common.callback;

import android.os.Handler;

/**
 * Abstract class that may be used as a basis for callbacks that are concurrency-aware and thus that need to ensure
 * callers can individually handle callback failures and invoke them on an appropriate thread.
 * 
 * When using this class, remember that the methods {@link ThreadAwareCallbackBase#handleSuccess(Object)} and
 * {@link ThreadAwareCallbackBase#handleError(Throwable)} are posted to the handler given at construction.
 * 
 * The prototypical use-case for this class is when there may be multiple-objects that will be sending responses to a
 * shared callback. In order to prevent over-writing a previous response, the base class adds a lock.
 */
public abstract class ThreadAwareCallbackBase<T, U extends Throwable> extends TryableCallbackBase<T, U> {

    /**
     * Every onSuccess and onError is posted here, so handleSuccess and handleError run on the
     * handler's thread, never on the caller's.
     */
    public final Handler mHandler;

    /**
     * Constructor
     * 
     * @param handler
     *            to run the callback on
     */
    public ThreadAwareCallbackBase(Handler handler) {
        if (handler == null) {
            // A null handler fails right away, rather than on the first post.
            throw new NullPointerException();
        }
        mHandler = handler;
    }

    /**
     * Handle a successful response on this callback's handler
     * 
     * @param response
     */
    public abstract void handleSuccess(T response);

    /**
     * Handle an error response on this callback's handler
     * 
     * @param error
     */
    public abstract void handleError(U error);

    @Override
    public void onError(final Throwable error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The cast is unchecked. An error of another Throwable type reaches handleError
                // with no check here.
                handleError((U) error);
            }
        });
    }

    @Override
    public void onSuccess(final T response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The call returns once the post is queued, so tryOnSuccess reports true before
                // handleSuccess has run.
                handleSuccess(response);
            }
        });
    }
}
