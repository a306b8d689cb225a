package com.amazon.aa.core.match.ui.animators;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.amazon.aa.core.match.ui.CancellableContinuation;

/**
 * Provides methods to animate the preview view.
 */
public class PreviewViewAnimator {

    /**
     * The preview view we are wrapping.
     */
    public final View mPreview;

    /**
     * Construct a PreviewViewAnimator.
     *
     * @param preview the preview view
     */
    public PreviewViewAnimator(final View preview) {
        if (preview == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "preview"));
        }

        mPreview = preview;
    }

    /**
     * Slides the preview horizontally while animating its alpha.
     * @param fast true if playback is fast
     * @param dx the distance to slide in x
     * @param alpha the final alpha
     * @param onComplete the completion callback
     */
    public void slide(final boolean fast, final float dx, final float alpha,
                      final CancellableContinuation onComplete) {
        // ViewPropertyAnimator is a single instance per view, so this cancel also ends the
        // previous slide, and its listener reports onCancel.
        final ViewPropertyAnimator animator = mPreview.animate();
        animator.cancel();

        animator
                .setDuration(fast ? 80 : 250)
                .setListener(new AnimationListenerDispatcher(onComplete) {
                    @Override
                    public void onBeforeDispatch() {
                        // Clears the listener from the shared animator so that later animations on
                        // the preview do not call this continuation.
                        mPreview.animate().setListener(null);
                    }
                })
                .xBy(dx)
                .alpha(alpha)
                .start();
    }
}
