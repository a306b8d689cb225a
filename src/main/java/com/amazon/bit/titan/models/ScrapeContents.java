/*
 * Pairs one scraper specification with the set of content it produced. Gson nests the
 * specification under scraperSpecification and writes the set under contents. Equality compares
 * the specification by value and the sets by membership, regardless of order.
 */
package com.amazon.bit.titan.models;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;
import java.util.Set;

public final class ScrapeContents {

    @SerializedName("scraperSpecification")
    public final ScraperSpecification mScraperSpecification;

    @SerializedName("contents")
    public final Set<Content> mContents;

    public ScrapeContents(final ScraperSpecification scraperSpecification, final Set<Content> contents) {
        mScraperSpecification = scraperSpecification;
        // The set is kept without copying; changing it after this object has been put in a set
        // such as the one PageTurnEvent holds changes its hash code and can make it impossible to
        // find there.
        mContents = contents;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ScrapeContents.class != o.getClass()) {
            return false;
        }
        final ScrapeContents that = (ScrapeContents) o;
        return Objects.equals(mScraperSpecification, that.mScraperSpecification)
                && Objects.equals(mContents, that.mContents);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mScraperSpecification, mContents);
    }

    @Override
    public String toString() {
        return "ScrapeContents{mScraperSpecification=" + mScraperSpecification
                + ", mContents=" + mContents
                + '}';
    }
}
