/*
 * Drives a FullScreenViewGroup and a separate dark background view for a full-screen overlay.
 * Visibility follows the group's mounted state: show mounts it at the origin only when it is
 * unmounted, hide unmounts it, and dispose disables it. Size, notch, contents and metrics timers
 * are passed straight to the group. The touchable toggle also fades the background.
 */
package com.amazon.aa.core.match.ui.controllers;

import static com.google.common.base.Preconditions.checkNotNull;

import android.view.View;

import com.amazon.aa.core.comparison.model.XCompResult;
import com.amazon.aa.core.match.math.units.Dimensions;
import com.amazon.aa.core.match.math.units.Position;
import com.amazon.aa.core.match.ui.views.FullScreenViewGroup;

public class FullScreenViewController {
    /**
     * The group is always mounted at the top-left corner (0, 0).
     */
    private static final Position POSITION = new Position(0f, 0f);
    private final FullScreenViewGroup mFullScreenViewGroup;
    private final View mDarkBackground;

    public FullScreenViewController(final FullScreenViewGroup fullScreenViewGroup,
                                    final View darkBackground) {
        mFullScreenViewGroup = checkNotNull(fullScreenViewGroup);
        mDarkBackground = checkNotNull(darkBackground);
    }

    public Dimensions getDimensions() {
        return mFullScreenViewGroup.getDimensions();
    }

    public boolean isVisible() {
        return mFullScreenViewGroup.isMounted();
    }

    public void show() {
        // Skipping when already mounted makes repeated show calls no-ops, so mountOrUpdate is not
        // called again.
        if (!mFullScreenViewGroup.isMounted()) {
            mFullScreenViewGroup.mountOrUpdate(POSITION);
        }
    }

    public void hide() {
        mFullScreenViewGroup.unMount();
    }

    public void dispose() {
        mFullScreenViewGroup.disable();
    }

    public void onOrientationChange(final Dimensions dimensions, final int notchSize) {
        mFullScreenViewGroup.setDimensions(dimensions, notchSize);
    }

    /**
     * When touchable, the background fades to 60% opacity over 250 ms; otherwise it fades to fully
     * transparent over the same time.
     */
    public void toggleTouchableAndDimBackground(final boolean isTouchable) {
        mFullScreenViewGroup.toggleTouchableAndDimBackground(isTouchable);
        // fade the dark background in or out separately
        mDarkBackground.animate()
                .setDuration(250L)
                .alpha(isTouchable ? 0.6f : 0f)
                .start();
    }

    public void toggleTouchable(final boolean isTouchable) {
        mFullScreenViewGroup.toggleTouchable(isTouchable);
    }

    public void updateContents(final XCompResult result) {
        mFullScreenViewGroup.updateContents(result);
    }

    public void removeMetricsTimers() {
        mFullScreenViewGroup.removeMetricsTimers();
    }

    public int getNotchSize() {
        return mFullScreenViewGroup.getNotchSize();
    }
}
