package com.amazon.aa.core.match.math.units;

import com.google.common.base.MoreObjects;

import com.google.common.base.MoreObjects.ToStringHelper;

import java.util.Objects;

/**
 * Base class for XY measurements. BASE CLASS. NOT INTENDED FOR INSTANTIATION.
 * <p>
 * Conventions:
 * X is along the horizontal axis and increases from left to right, consistent
 * with Cartesian coordinates.
 * Y is along the vertical axis and increases from top to bottom.
 */
public abstract class XYBase {

    public float mX;

    public float mY;

    public XYBase(final float x, final float y) {
        mX = x;
        mY = y;
    }

    public XYBase() {
        this(0.0f, 0.0f);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality ignores the subclass, so a Position and a Dimensions with the same values are
        // equal.
        if (!(obj instanceof XYBase)) {
            return false;
        }

        final XYBase rhs = (XYBase) obj;
        // Float.compare treats NaN as equal to itself and tells 0.0f from -0.0f, which keeps
        // equals in line with hashCode.
        if (Float.compare(rhs.mX, mX) != 0) {
            return false;
        }
        if (Float.compare(rhs.mY, mY) != 0) {
            return false;
        }

        return true;
    }

    /**
     * Rounds half up, so 2.5f gives 3 and -2.5f gives -2.
     */
    public final int getIntX() {
        return Math.round(mX);
    }

    public final int getIntY() {
        return Math.round(mY);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Boxes both floats, so equal values give equal hashes, consistent with equals.
        return Objects.hash(mX, mY);
    }

    /**
     * Copies the values of another XYBase into this one.
     * @param toCopy Pixel value to copy.
     */
    public final void set(final XYBase toCopy) {
        // Neither set nor setY checks for null, so a null toCopy throws NullPointerException here.
        mX = toCopy.mX;
        setY(toCopy.mY);
    }

    public final void setY(final float value) {
        mY = value;
    }

    @Override
    public String toString() {
        final MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
        helper.add("mX", mX);
        helper.add("mY", mY);
        return helper.toString();
    }
}
