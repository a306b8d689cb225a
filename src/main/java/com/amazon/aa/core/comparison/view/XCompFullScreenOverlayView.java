package com.amazon.aa.core.comparison.view;

import android.view.ViewGroup;

/**
 * View for a full screen overlay used during the XComp process.
 */
public interface XCompFullScreenOverlayView {
    /**
     * Disables the view.
     */
    void disable();

    /**
     * Returns the view group associated with the view.
     * @return the view group associated with the view.
     */
    ViewGroup getViewGroup();

    /**
     * Hides the view.
     */
    void hide();

    /**
     * Checks if the view is visible.
     * @return {@code true} if the view is visible, {@code false} otherwise.
     */
    boolean isVisible();

    /**
     * Shows the view.
     */
    void show();

    /**
     * Toggles whether view is touchable.
     * @param isTouchable flag to explicitly set touchable state
     */
    void toggleTouchable(boolean isTouchable);

    /**
     * Toggles whether view is touchable and whether the background is dimmed.
     * @param isTouchable flag to explicitly set touchable state
     */
    void toggleTouchableAndDimBackground(boolean isTouchable);
}
