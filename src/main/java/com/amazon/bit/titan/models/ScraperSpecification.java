/*
 * Immutable description of one scraper: type, content type, pattern and a set of constraints,
 * written by Gson under the annotated keys. Equality and hashing cover all four fields, with the
 * constraint sets compared by membership through the value equality of Constraint, so
 * specifications built separately but identically are equal.
 */
package com.amazon.bit.titan.models;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;
import java.util.Set;

public final class ScraperSpecification {

    @SerializedName("scraperType")
    public final String mScraperType;

    @SerializedName("contentType")
    public final String mContentType;

    @SerializedName("pattern")
    public final String mPattern;

    /**
     * Kept by reference; a later change to this set changes this object's equality and hash code.
     */
    @SerializedName("constraints")
    public final Set<Constraint> mConstraints;

    public ScraperSpecification(final String scraperType, final String contentType, final String pattern,
            final Set<Constraint> constraints) {
        mScraperType = scraperType;
        mContentType = contentType;
        mPattern = pattern;
        mConstraints = constraints;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ScraperSpecification.class != o.getClass()) {
            return false;
        }
        final ScraperSpecification that = (ScraperSpecification) o;
        // All four fields must match, so two specifications that differ only in one constraint are
        // not equal.
        return Objects.equals(mScraperType, that.mScraperType)
                && Objects.equals(mContentType, that.mContentType)
                && Objects.equals(mPattern, that.mPattern)
                && Objects.equals(mConstraints, that.mConstraints);
    }

    @Override
    public int hashCode() {
        // Hashing the set adds up its elements' hash codes, so an empty set and a null set give
        // different results.
        return Objects.hash(mScraperType, mContentType, mPattern, mConstraints);
    }

    @Override
    public String toString() {
        // The constraint set prints through its own toString, which lists each Constraint in its
        // Constraint{...} form.
        return "ScraperSpecification{mScraperType='" + mScraperType + '\''
                + ", mContentType='" + mContentType + '\''
                + ", mPattern='" + mPattern + '\''
                + ", mConstraints=" + mConstraints
                + '}';
    }
}
