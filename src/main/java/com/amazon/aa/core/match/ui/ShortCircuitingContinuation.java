package com.amazon.aa.core.match.ui;

import android.support.annotation.NonNull;

/**
 * Wraps a continuation. Subclasses decide what happens on completion.
 * This continuation passes on all cancellations to the contained continuation.
 */
public abstract class ShortCircuitingContinuation implements CancellableContinuation {
    public final CancellableContinuation mContinuation;

    /**
     * The wrapped continuation is not checked here; a null one only fails later, when onCancel is
     * called.
     */
    public ShortCircuitingContinuation(@NonNull final CancellableContinuation continuation) {
        mContinuation = continuation;
    }

    /**
     * Invokes the cancellation handler of the contained continuation.
     */
    @Override
    public void onCancel() {
        // Cancellation always goes straight through, while what happens on completion is left to
        // subclasses.
        mContinuation.onCancel();
    }

    /**
     * Invoked when execution of this continuation is complete.
     */
    @Override
    public abstract void onEnd();
}
