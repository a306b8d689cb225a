package com.amazon.aa.core.concepts.evaluator;

import com.amazon.aa.core.concepts.pcomp.ScraperSpec;

import lombok.NonNull;

/**
 * This class is an abstract class for different scrapers.
 */
public abstract class Scraper {

    /**
     * Lombok inserts a null check into the constructor, so a scraper always has a spec.
     */
    @NonNull
    public final ScraperSpec.Scraper spec;

    /**
     * Subclasses pass the spec they were built from, so results can be traced back to it.
     */
    public Scraper(@NonNull ScraperSpec.Scraper spec) {
        this.spec = spec;
    }
}
