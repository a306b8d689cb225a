package com.amazon.aa.core.concepts.interfaces;

import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.ScrapedContent;
import com.amazon.aa.core.concepts.pcomp.ScraperSpec;

/**
 * Scrapes the content of a page with the scrapers of a {@link ScraperSpec}.
 */
public interface NodeVisitor {
    ScrapedContent scrape(ScraperSpec spec, ContextualInput input);
}
