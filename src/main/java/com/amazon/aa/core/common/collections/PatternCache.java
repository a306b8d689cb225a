package com.amazon.aa.core.common.collections;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Caches compiled regex `Pattern` objects, to prevent the significant runtime performance costs
 * incurred when repetitively compiling a frequently used pattern.
 */
public final class PatternCache {

    /** The internal least recently used cache map. */
    public static final Map<String, Pattern> sCache = new LruCacheMap<>(64);


    /**
     * Gets a cached `Pattern` object instance or initializes a new instance for the given regular
     * expression in the event of a cache miss.
     *
     * @param regexp the regular expression to find a cached instance for.
     * @return a valid `Pattern` instance for the given regular expression, either from cache or
     * new.
     */
    synchronized public static Pattern getPattern(final String regexp) {
        // With accessOrder set, get() reorders the map, so even a read is a structural change. The
        // synchronized method is what serializes these calls.
        Pattern pattern = sCache.get(regexp);

        if (pattern == null) {
            // If compile throws on an invalid expression, nothing is cached and the exception
            // reaches the caller.
            pattern = Pattern.compile(regexp);
            sCache.put(regexp, pattern);
        }

        return pattern;
    }

}
