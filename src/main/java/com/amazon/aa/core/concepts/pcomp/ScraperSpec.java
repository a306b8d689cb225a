/*
 * Holds an ordered, growable list of Scraper entries that callers fill through the public
 * mScrapers list and walk with a for-each loop via iterator. Each Scraper is an immutable bundle
 * of non-null strings plus a frozen list of Constraint pairs. Two scrapers count as equal on
 * content type, scraper type, pattern and constraints alone, so duplicates can be found with
 * equals or in hash-based collections.
 */
package com.amazon.aa.core.concepts.pcomp;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class ScraperSpec implements Iterable<ScraperSpec.Scraper> {

    /**
     * Starts empty and stays the same list object for the spec's whole life; entries are added
     * straight to it, and iteration yields them in insertion order.
     */
    public final List<Scraper> mScrapers;

    public ScraperSpec() {
        mScrapers = new ArrayList<>();
    }

    @Override
    public Iterator<Scraper> iterator() {
        // Hands out the live list's iterator, so remove() on it deletes from mScrapers, and adding
        // to the list during a walk makes the next step throw ConcurrentModificationException.
        return mScrapers.iterator();
    }

    public static class Scraper {
        public final String mScraperSource;
        public final String mContentType;
        public final String mScraperType;
        public final String mPattern;
        public final String mScraperSignature;
        public final String mAttributeSource;
        public final List<Constraint> mConstraints;

        public Scraper(String mScraperSource, String mContentType, String mScraperType, String mPattern,
                String mScraperSignature, String mAttributeSource, List<Constraint> constraints) {
            // Each argument is null-checked just before its field is set, so the caller gets a
            // NullPointerException for the first null argument in parameter order.
            if (mScraperSource == null) {
                throw new NullPointerException();
            }
            this.mScraperSource = mScraperSource;
            if (mContentType == null) {
                throw new NullPointerException();
            }
            this.mContentType = mContentType;
            if (mScraperType == null) {
                throw new NullPointerException();
            }
            this.mScraperType = mScraperType;
            if (mPattern == null) {
                throw new NullPointerException();
            }
            this.mPattern = mPattern;
            if (mScraperSignature == null) {
                throw new NullPointerException();
            }
            this.mScraperSignature = mScraperSignature;
            if (mAttributeSource == null) {
                throw new NullPointerException();
            }
            this.mAttributeSource = mAttributeSource;
            if (constraints == null) {
                throw new NullPointerException();
            }
            // Copying into an ImmutableList detaches the scraper from later changes to the
            // caller's list and makes mConstraints read-only; Guava's copy also throws on null
            // elements.
            this.mConstraints = ImmutableList.copyOf(constraints);
        }

        // Source, signature and attribute source are not part of a scraper's identity.
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || Scraper.class != o.getClass()) {
                return false;
            }
            Scraper scraper = (Scraper) o;
            return mContentType.equals(scraper.mContentType)
                    && mScraperType.equals(scraper.mScraperType)
                    && mPattern.equals(scraper.mPattern)
                    && mConstraints.equals(scraper.mConstraints);
        }

        @Override
        public int hashCode() {
            // Hashes a subset of the fields that equals compares, which keeps equal scrapers on
            // equal hashes; two scrapers differing only in constraints get the same hash but still
            // compare unequal.
            return Objects.hash(mContentType, mScraperType, mPattern);
        }
    }

    /**
     * Plain mutable pair with no constructor of its own, so its fields are filled in after
     * creation; equals and hashCode both read both fields.
     */
    public static final class Constraint {
        public String mType;
        public String mPattern;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || Constraint.class != o.getClass()) {
                return false;
            }
            Constraint constraint = (Constraint) o;
            return mType.equals(constraint.mType) && mPattern.equals(constraint.mPattern);
        }

        @Override
        public int hashCode() {
            return Objects.hash(mType, mPattern);
        }
    }

}
