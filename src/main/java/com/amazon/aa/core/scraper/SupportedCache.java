package com.amazon.aa.core.scraper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.amazon.aa.core.concepts.interfaces.TimeFetcher;
import com.amazon.aa.core.concepts.scraper.supported.FuzzySpace;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.google.common.base.Optional;

import java.util.concurrent.TimeUnit;

/**
 * Persistent caching for the scraper service supported response.
 */
public class SupportedCache {

    /**
     * The time during which, a FuzzySpace is valid. After that period, it is discarded.
     */
    public static final long TIME_TO_LIVE = TimeUnit.HOURS.toMillis(12);
    /**
     * This is a separate preferences file from the scraper spec cache, so the two caches never
     * share keys.
     */
    public final SharedPreferences mPreferences;
    public final Context mContext;
    public final AnonymousMetricsHelper mAnonymousMetricsHelper;
    public final TimeFetcher mTimeFetcher;
    /**
     * Starts absent and is the only field that can change after construction. It holds at most one
     * entry, not one per origin.
     */
    public Optional<SupportedCacheEntry> fuzzySpaceInMemory;

    /**
     * Construct the fuzzy origin data wrapper.
     * 
     * @param context           Context used for the shared preferences and metrics.
     * @param timeFetcher       Provide a way to get the "current time"
     */
    public SupportedCache(final Context context,
                          final TimeFetcher timeFetcher,
                          final AnonymousMetricsHelper anonymousMetricsHelper) {
        // The three dependencies are checked in turn, so a missing one fails here rather than on
        // first use.
        if (null == context) { throw new NullPointerException(); }
        mContext = context;
        if (null == anonymousMetricsHelper) { throw new NullPointerException(); }
        mAnonymousMetricsHelper = anonymousMetricsHelper;
        mPreferences = mContext.getSharedPreferences("SupportedCache_preferences",
                                                     Context.MODE_PRIVATE);
        if (null == timeFetcher) { throw new NullPointerException(); }
        mTimeFetcher = timeFetcher;
        fuzzySpaceInMemory = Optional.absent();
    }

    /**
     * Return the cached fuzzy space: the in-memory entry while it is valid, else the persisted one
     * (which is then kept in memory) while it is valid.
     *
     * @return the fuzzy space, or absent when no valid entry is cached.
     */
    public Optional<FuzzySpace> get() {
        final long now = mTimeFetcher.getTimeMillis();
        if (fuzzySpaceInMemory.isPresent() && fuzzySpaceInMemory.get().expireTime > now) {
            return Optional.fromNullable(fuzzySpaceInMemory.get().fuzzySpace);
        }

        final long expireTime = mPreferences.getLong("expire_time", 0);
        final String encodedFuzzySpace = mPreferences.getString("fuzzy_space", null);
        if (encodedFuzzySpace == null || expireTime <= now) {
            return Optional.absent();
        }
        final FuzzySpace fuzzySpace = FuzzySpace.deserialize(Base64.decode(encodedFuzzySpace, Base64.DEFAULT));
        fuzzySpaceInMemory = Optional.of(new SupportedCacheEntry(fuzzySpace, expireTime));
        return Optional.fromNullable(fuzzySpace);
    }

    /**
     * A cached fuzzy space together with its expiry time.
     */
    public class SupportedCacheEntry {

        /**
         * The expiry is an absolute time on the same scale as the TimeFetcher's milliseconds, so
         * it can be compared directly with the current time.
         */
        public final Long expireTime;
        public final FuzzySpace fuzzySpace;

        /**
         * Create a cache entry with {@code expireTime} and {@code fuzzySpace}.
         * 
         * @param fuzzySpace    The fuzzy space to be stored
         * @param expireTime    The time when the stored data expires and is not valid anymore
         */
        public SupportedCacheEntry(final FuzzySpace fuzzySpace, final Long expireTime) {
            this.fuzzySpace = fuzzySpace;
            this.expireTime = expireTime;
        }
    }
}
