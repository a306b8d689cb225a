package com.amazon.aa.core.match.math;

import com.amazon.aa.core.match.math.units.Position;
import com.amazon.aa.core.match.math.units.Velocity;

import java.util.LinkedList;
import java.util.List;

/**
 * Maintains current position, velocity and bounces within a 2D bounded space, with a drag
 * applied to the velocity on wall bounces.
 */
public abstract class WallBouncer {
    // The position in the space of the animator
    public final Position mCurrentPosition;

    // The current velocity in the space
    public final Velocity mCurrentVelocity;

    // The current bounces in the bounding space the animator works within
    public final List<Position> mCurrentBounces;

    // The current X bound in the space the animator works within
    public float mCurrentXBound;

    // The current Y bound in the space the animator works within
    public float mCurrentYBound;

    // The amount x velocity changes per bounce
    public final float mBounceXDrag;

    // The amount y velocity changes per bounce
    public final float mBounceYDrag;

    /**
     * Constructor to create a wall bouncer with the given bounce drags.
     *
     * @param xBounceDrag   The effect of X drag from wall bounces in the space, must not be zero
     * @param yBounceDrag   The effect of Y drag from wall bounces in the space
     */
    public WallBouncer(final float xBounceDrag, final float yBounceDrag) {
        // Only the X drag is required to be non-zero; the Y drag is not checked.
        if (xBounceDrag == 0) {
            throw new IllegalArgumentException("xBounceDrag cannot be 0");
        }

        mCurrentPosition = new Position();
        mCurrentVelocity = new Velocity();
        // Starts empty; the list is final but its contents are meant to change as bounces are
        // recorded.
        mCurrentBounces = new LinkedList<Position>();

        mBounceXDrag = xBounceDrag;
        mBounceYDrag = yBounceDrag;
    }
}
