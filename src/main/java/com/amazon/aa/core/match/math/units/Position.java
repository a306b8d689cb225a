package com.amazon.aa.core.match.math.units;

public final class Position extends XYBase {

    /**
     * Convenience constructor for the Position object.
     *
     * @param x Pixels in the X direction
     * @param y Pixels in the Y direction
     */
    public Position(final float x, final float y) {
        super(x, y);
    }

    /**
     * Starts at the origin (0, 0).
     */
    public Position() {
        this(0.0f, 0.0f);
    }

    /**
     * Copies the coordinates at this moment, so later changes to rhs do not reach this copy.
     */
    public Position(final Position rhs) {
        this(rhs.mX, rhs.mY);
    }

}
