package com.amazon.weblab.mobile.cache;

/**
 * Refreshes the cached treatments when a {@link ICachePolicy} finds them expired.
 */
public interface ICacheRefresher {
    /**
     * Takes no assignment, so the refresh covers the cached treatments as a whole.
     */
    void forceCacheRefresh();
}
