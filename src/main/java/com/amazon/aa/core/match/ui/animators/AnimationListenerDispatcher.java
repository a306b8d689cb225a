package com.amazon.aa.core.match.ui.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.amazon.aa.core.match.ui.CancellableContinuation;

/**
 * Handles animation completion and dispatches to a {@link CancellableContinuation} with the
 * result. Provides a hook {@link #onBeforeDispatch()} for when an animation completes
 * but before the continuation is notified.
 */
public abstract class AnimationListenerDispatcher extends AnimatorListenerAdapter {
    public final CancellableContinuation mContinuation;
    public boolean mIsCancelled;

    public AnimationListenerDispatcher(final CancellableContinuation continuation) {
        mContinuation = continuation;
        mIsCancelled = false;
    }

    /**
     * Invoked when the animation is cancelled.
     *
     * @param animator the animator
     */
    @Override
    public final void onAnimationCancel(final Animator animator) {
        // Only records the cancel. Android still calls onAnimationEnd after a cancel, and that is
        // where the result is sent.
        mIsCancelled = true;
    }

    /**
     * Invoked when the animation completes.
     *
     * @param animator the animator
     */
    @Override
    public void onAnimationEnd(final Animator animator) {
        // The hook runs before the flag is read or the null check, so subclasses always get to
        // detach listeners.
        onBeforeDispatch();
        final boolean isCancelled = mIsCancelled;
        // The flag is cleared so that a later run of the same listener does not report a stale
        // cancel.
        mIsCancelled = false;
        // A null continuation is allowed; the hook has still run.
        if (mContinuation == null) {
            return;
        }
        if (isCancelled) {
            mContinuation.onCancel();
        } else {
            mContinuation.onEnd();
        }
    }

    /**
     * Hook for subclasses - runs just before the result of this completion is relayed back to the
     * {@link CancellableContinuation}.
     */
    public abstract void onBeforeDispatch();
}
