package com.amazon.aa.core.common.callback;

/**
 * The Runnable that hands an error on to the callback's handleError, on the thread of the handler
 * it is posted to.
 */
public class ThreadAwareCallbackBase$2 implements Runnable {
    public final ThreadAwareCallbackBase callback;
    public final Throwable error;

    public ThreadAwareCallbackBase$2(ThreadAwareCallbackBase callback, Throwable error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        callback.handleError(error);
    }
}
