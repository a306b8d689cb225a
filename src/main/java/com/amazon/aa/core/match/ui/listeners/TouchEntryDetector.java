package com.amazon.aa.core.match.ui.listeners;

import android.graphics.Rect;

import com.amazon.aa.core.match.math.units.Dimensions;

/**
 * An object to detect whether we really have intersected with a specified point.
 */
public class TouchEntryDetector {
    /** The dimensions that we will consider as having been intersected. */
    public final Dimensions mTouchDimensions;

    /** A growth factor to determine how much more generous the touch entry detector should be on exit. */
    public final float mExitDimensionsGrowthFactor;

    /** The rect that we will use for the user's intersection test. */
    public final Rect mOverlapsRect;

    /** The constructor. */
    public TouchEntryDetector(Dimensions touchDimensions, float exitDimensionsGrowthFactor) {
        // No null check is made here, so a null touchDimensions fails only on the first call to
        // setUpOverlapsRect.
        mTouchDimensions = touchDimensions;
        mExitDimensionsGrowthFactor = exitDimensionsGrowthFactor;
        mOverlapsRect = new Rect();
    }

    /**
     * Sets up the scope for the Rect.intersects test.
     */
    public final void setUpOverlapsRect(boolean isOnEdge, float x, float y) {
        float dimensionsX = mTouchDimensions.mX;
        float dimensionsY = mTouchDimensions.mY;
        // If we are on the edge, the exit dimensions are growth factor times as generous.
        if (isOnEdge) {
            // Only the exit test is enlarged. Example: a factor of 1.5 turns a 40x40 rect into
            // 60x60.
            dimensionsX *= mExitDimensionsGrowthFactor;
            dimensionsY *= mExitDimensionsGrowthFactor;
        }
        // Center the Rect on the given point, with the width and height of what we are checking
        // the intersection with.
        mOverlapsRect.left = Math.round(x - dimensionsX / 2);
        mOverlapsRect.right = mOverlapsRect.left + Math.round(dimensionsX);
        mOverlapsRect.top = Math.round(y - dimensionsY / 2);
        mOverlapsRect.bottom = mOverlapsRect.top + Math.round(dimensionsY);
    }
}
