package com.amazon.aa.core.concepts.evaluator;

import com.amazon.aa.core.concepts.pcomp.ScraperSpec;

/**
 * Base class for scrapers that keep the specification they were built from.
 */
public abstract class AbstractScraper extends Scraper {
    /**
     * Kept so each scraper can report the specification it was built from.
     */
    private final ScraperSpec.Scraper mSpec;

    protected AbstractScraper(final ScraperSpec.Scraper spec) {
        super(spec);
        this.mSpec = spec;
    }

    public ScraperSpec.Scraper getSpec() {
        return mSpec;
    }

}
