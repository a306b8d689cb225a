package com.amazon.aa.core.match.math.units;

public final class Dimensions extends XYBase {

    /**
     * Convenience constructor for the Dimensions object.
     * @param x Pixels in the X direction
     * @param y Pixels in the Y direction
     */
    public Dimensions(final float x, final float y) {
        super(x, y);
    }

    /**
     * Both components start at zero, the same as the base class default.
     */
    public Dimensions() {
        this(0.0f, 0.0f);
    }
}
