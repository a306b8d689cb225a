package com.amazon.aa.core.concepts.scraper.supported;

import android.support.v7.app.ResourcesFlusher;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Pairs a bloom filter of included origins with per-origin exclusion patterns. Neither field may
 * be null.
 */
public class FuzzySpace {
    public final OriginBloomFilter included;

    public final Map<Origin, List<Pattern>> excluded;

    public FuzzySpace(final OriginBloomFilter included, final Map<Origin, List<Pattern>> excluded) {
        ResourcesFlusher.checkNotNull(included, "included cannot be null");
        ResourcesFlusher.checkNotNull(excluded, "excluded cannot be null");

        this.included = included;
        this.excluded = excluded;
    }
}
