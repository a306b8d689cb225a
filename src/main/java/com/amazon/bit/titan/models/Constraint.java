/*
 * Immutable pair of type and pattern strings, written by Gson under the keys type and pattern.
 * Equality and hashing are by value so instances can be held in the constraint sets of
 * ScraperSpecification.
 */
package com.amazon.bit.titan.models;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class Constraint {

    @SerializedName("type")
    public final String mType;

    @SerializedName("pattern")
    public final String mPattern;

    public Constraint(final String type, final String pattern) {
        mType = type;
        mPattern = pattern;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || Constraint.class != o.getClass()) {
            return false;
        }
        final Constraint that = (Constraint) o;
        // Either field may be null; Objects.equals treats two nulls as equal, and Objects.hash
        // accepts them.
        return Objects.equals(mType, that.mType)
                && Objects.equals(mPattern, that.mPattern);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mType, mPattern);
    }

    @Override
    public String toString() {
        return "Constraint{mType='" + mType + '\''
                + ", mPattern='" + mPattern + '\''
                + '}';
    }
}
