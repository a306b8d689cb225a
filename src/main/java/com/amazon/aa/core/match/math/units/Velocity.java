package com.amazon.aa.core.match.math.units;

/**
 * Velocity implementation of a 2-dimensional measurement.
 * <p>
 * Conventions:
 * X is along the horizontal axis and increases from left to right, consistent
 * with Cartesian coordinates.
 * Y is along the vertical axis and increases from top to bottom.
 */
public final class Velocity extends XYBase {

    /**
     * Convenience constructor for the Velocity object.
     * @param x Pixels in the X direction
     * @param y Pixels in the Y direction
     */
    public Velocity(final float x, final float y) {
        // Follows the same axis rules as XYBase, so a positive y means moving down the screen.
        super(x, y);
    }

    /**
     * A zero velocity, with no movement on either axis.
     */
    public Velocity() {
        this(0.0f, 0.0f);
    }

}
