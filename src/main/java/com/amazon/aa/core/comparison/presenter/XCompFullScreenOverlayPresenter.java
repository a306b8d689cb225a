package com.amazon.aa.core.comparison.presenter;

import android.view.View;

import com.amazon.aa.core.comparison.view.XCompFullScreenOverlayView;

/**
 * This class is responsible for orchestrating full screen color alpha and disabling of touchables
 * on the overlay.
 */
public class XCompFullScreenOverlayPresenter {
    /**
     * Background alpha while dimmed, animated over 250 ms; undimming animates back to 0.
     */
    private static final float BACKGROUND_DIMMED_ALPHA = 0.6F;
    private static final long BACKGROUND_DIMMED_ALPHA_ANIM_DURATION_MS = 250L;

    public final XCompFullScreenOverlayView mXCompFullScreenOverlayView;
    public final View mDarkBackground;

    /**
     * Constructor.
     *
     * @param xCompFullScreenOverlayView Contains the view hierarchy to be handled by this presenter.
     * @param darkLayer View that is shown over the panel with particular alpha value.
     */
    public XCompFullScreenOverlayPresenter(final XCompFullScreenOverlayView xCompFullScreenOverlayView,
                                           final View darkLayer) {
        if (xCompFullScreenOverlayView == null) {
            throw new NullPointerException("mXCompFullScreenOverlayView is marked non-null but is null");
        }
        if (darkLayer == null) {
            throw new NullPointerException("mDarkBackground is marked non-null but is null");
        }
        mXCompFullScreenOverlayView = xCompFullScreenOverlayView;
        mDarkBackground = darkLayer;
    }

    /**
     * Returns the full screen overlay's visibility.
     */
    public boolean isVisible() {
        return mXCompFullScreenOverlayView.isVisible();
    }

    /**
     * Toggle the touchable behavior of the full screen overlay container view.
     *
     * @param isVisible Whether the full screen container view is visible.
     */
    public void toggleTouchable(final boolean isVisible) {
        mXCompFullScreenOverlayView.toggleTouchable(isVisible);
    }

    /**
     * Toggle the touchable behavior of the full screen overlay container view and animates the
     * background of the panels between the '0' and {@link XCompFullScreenOverlayPresenter#BACKGROUND_DIMMED_ALPHA} alpha value.
     *
     * @param shouldDimBackground Whether the background should be dimmed.
     */
    public void toggleTouchableAndDimBackground(final boolean shouldDimBackground) {
        // Touchability is switched at once, while the dimming only fades in over the animation
        // duration.
        mXCompFullScreenOverlayView.toggleTouchableAndDimBackground(shouldDimBackground);

        final float alphaValue = shouldDimBackground ? BACKGROUND_DIMMED_ALPHA : 0.f;
        mDarkBackground.animate()
                .setDuration(BACKGROUND_DIMMED_ALPHA_ANIM_DURATION_MS)
                .alpha(alphaValue)
                .start();
    }
}
