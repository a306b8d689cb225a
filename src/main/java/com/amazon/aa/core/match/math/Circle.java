/*
 * Circle value made of a center Position and a float radius, with equality, hashing and a debug
 * string built from both.
 */
package com.amazon.aa.core.match.math;

import com.amazon.aa.core.match.math.units.Position;
import com.google.common.base.MoreObjects;

import java.util.Objects;

/**
 * A Circle based on XYBase.
 */
public final class Circle {
    /**
     * A new circle starts with a default-constructed center and a radius of 0.
     */
    public final Position mCenter = new Position();
    public float mRadius = 0;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Circle)) {
            return false;
        }
        final Circle other = (Circle) o;
        // Float.compare treats NaN radii as equal and 0.0 and -0.0 as different, matching the
        // boxed Float that hashCode hashes below.
        return (Float.compare(other.mRadius, mRadius) == 0)
                && Objects.equals(mCenter, other.mCenter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return Objects.hash(mCenter, mRadius);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("mCenter", mCenter)
                .add("mRadius", mRadius)
                .toString();
    }

}
