package com.amazon.aa.core.scraper;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.interfaces.TimeFetcher;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.ScraperSpec;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Optional;
import com.google.gson.Gson;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

/**
 * Persistent caching for the scraper spec to not bother the scraper service for it.
 * Cached items are also kept in memory.
 */
public class ScraperSpecCache {

    /**
     * One shared instance serves both reading and writing the persisted specs.
     */
    public static final Gson GSON = new Gson();
    /**
     * The time during which a cached ScraperSpec is valid.
     */
    public static final long TIME_TO_LIVE = TimeUnit.HOURS.toMillis(2);

    /**
     * Every expiry check and every new expiry time is read from this clock, so it can be replaced
     * to control expiry.
     */
    public final TimeFetcher mTimeFetcher;
    public final AnonymousMetricsHelper mAnonymousMetricsHelper;
    public final Context mContext;
    /**
     * Keyed by origin URI. Entries are never removed, only replaced, so an expired entry stays
     * until a later read from preferences or a save overwrites it.
     */
    public final ConcurrentMap<String, ScraperSpecCacheEntry> mCacheInMemory;
    /**
     * Each spec is stored as a JSON string under its origin URI, next to a single "expire_time"
     * long that all origins share.
     */
    public final SharedPreferences mSharedPreferences;

    /**
     * Construct the ScraperSpec cache.
     * 
     * @param context           Context used for the shared preferences and metrics.
     * @param timeFetcher       Provide a way to get the "current time"
     */
    public ScraperSpecCache(final Context context,
                            final TimeFetcher timeFetcher,
                            final AnonymousMetricsHelper anonymousMetricsHelper) {
        // The three dependencies are checked in turn, so a missing one fails here rather than on
        // first use.
        if (null == context) { throw new NullPointerException(); }
        mContext = context;
        mSharedPreferences = context.getSharedPreferences("ScraperClientCache_preferences",
                                                          Context.MODE_PRIVATE);
        if (null == anonymousMetricsHelper) { throw new NullPointerException(); }
        mAnonymousMetricsHelper = anonymousMetricsHelper;
        if (null == timeFetcher) { throw new NullPointerException(); }
        mTimeFetcher = timeFetcher;
        mCacheInMemory = new ConcurrentHashMap<String, ScraperSpecCacheEntry>();
    }

    /**
     * Return the detected scraper specification.
     *
     * @param contextualInput   context data from the current page
     * @return The Scraper Spec that can be used, or absent if no valid entry is found in the cache.
     */
    public Optional<ScraperSpec> get(final ContextualInput contextualInput) {
        // The origin URI is the key in both the memory map and the preferences.
        final String originUri = contextualInput.originUri;
        // Create metric for getScraperSpec
        MetricEvent getScraperSpecMetric = mAnonymousMetricsHelper.newAnonymousMetricEvent(
                mContext, "GetScraperSpec");
        // Add counter of 0
        getScraperSpecMetric.addCounter("GetScraperSpec.InMemory.Cache.Hit", 0.0);
        // All three counters are seeded at zero so every recorded event carries each name, and
        // exactly one of them is raised to 1 per call.
        getScraperSpecMetric.addCounter("GetScraperSpec.PersistentStorage.Cache.Hit", 0.0);
        getScraperSpecMetric.addCounter("GetScraperSpec.Cache.Miss", 0.0);
        // A lookup that finds only an expired memory entry does not return here; it falls through
        // to the preferences.
        if (mCacheInMemory.containsKey(originUri)) {
            final ScraperSpecCacheEntry specCacheEntry = mCacheInMemory.get(originUri);
            // Strict comparison: an entry whose expiry equals the current time counts as expired.
            if (specCacheEntry.expireTime > mTimeFetcher.getTimeMillis()) {
                // add one instance to the counter "GetScraperSpec.InMemory.Cache.Hit" metric
                getScraperSpecMetric.incrementCounter("GetScraperSpec.InMemory.Cache.Hit", 1);
                mAnonymousMetricsHelper.recordAnonymousMetricEvent(mContext, getScraperSpecMetric);
                return Optional.of(specCacheEntry.scraperSpec);
            }
        }

        // The expiry stored last by any save is applied to whichever origin is read. When nothing
        // was ever saved, the default of 0 makes any entry read here count as expired.
        final long expireTime = mSharedPreferences.getLong("expire_time", 0);
        Optional<ScraperSpecCacheEntry> cacheEntry = Optional.absent();
        // Null when this origin was never saved, which leads straight to a miss.
        final String scraperSpecJSONstring = mSharedPreferences.getString(originUri, null);
        if (scraperSpecJSONstring != null) {
            // Deserialize ScraperSpec into entry
            try {
                final ScraperSpec scraperList;
                scraperList = GSON.fromJson(scraperSpecJSONstring, ScraperSpec.class);
                final ScraperSpec scraperSpec = new ScraperSpec();

                // Populate the scraper spec from the disk persistent json
                for (ScraperSpec.Scraper currentScraper : scraperList) {
                    ScraperSpec.Scraper createdScraper = new ScraperSpec.Scraper(
                            currentScraper.mScraperSource,
                            currentScraper.mContentType,
                            currentScraper.mScraperType,
                            currentScraper.mPattern,
                            currentScraper.mScraperSignature,
                            currentScraper.mAttributeSource,
                            currentScraper.mConstraints);
                    scraperSpec.mScrapers.add(createdScraper);
                }

                final ScraperSpecCacheEntry scraperSpecCacheEntry =
                        new ScraperSpecCacheEntry(scraperSpec, expireTime);
                cacheEntry = Optional.of(scraperSpecCacheEntry);
            } catch (Exception e) {
                Log.w(ScraperSpecCache.class,
                            "Failed validating scraperSpec from SharedPreferences", e);
            }
        }

        // The same strict expiry rule as the memory check applies to the persisted entry.
        if (cacheEntry.isPresent() && cacheEntry.get().expireTime > mTimeFetcher.getTimeMillis()) {
            // increment counter of metric by 1
            getScraperSpecMetric.incrementCounter("GetScraperSpec.PersistentStorage.Cache.Hit", 1);
            mAnonymousMetricsHelper.recordAnonymousMetricEvent(mContext, getScraperSpecMetric);

            // A valid persisted entry is copied into memory, so later reads for this origin are
            // served from the map until the entry expires.
            mCacheInMemory.put(originUri, cacheEntry.get());
            return Optional.of(cacheEntry.get().scraperSpec);
        } else {
            // increment counter of metric by 1
            getScraperSpecMetric.incrementCounter("GetScraperSpec.Cache.Miss", 1);
            mAnonymousMetricsHelper.recordAnonymousMetricEvent(mContext, getScraperSpecMetric);
            return Optional.absent();
        }

    }

    /**
     * Save a retrieved scraper specification in the persistent cache.
     *
     * @param contextualInput   context data from the current page
     * @param scraperSpec       The Scraper Specification that has been retrieved for the
     *                          contextualInput
     */
    public void save(final ContextualInput contextualInput, final ScraperSpec scraperSpec) {
        final String originUri = contextualInput.originUri;
        // For example, a save at time 1000 gives an expiry of 1000 + 7,200,000 = 7,201,000 ms.
        final long expireTime = mTimeFetcher.getTimeMillis() + TIME_TO_LIVE;
        // The clock is read a second time here, so the in-memory expiry can be a little later than
        // the persisted one.
        final ScraperSpecCacheEntry specCacheEntry = new ScraperSpecCacheEntry(
                scraperSpec, mTimeFetcher.getTimeMillis() + TIME_TO_LIVE);
        // The memory entry is set before the preferences write, and apply() only queues that
        // write, so the memory copy is visible at once.
        mCacheInMemory.put(originUri, specCacheEntry);
        // Each save overwrites the shared "expire_time", which moves the expiry of every origin
        // already stored.
        mSharedPreferences.edit().putLong("expire_time", expireTime)
                                 .putString(originUri, GSON.toJson(scraperSpec))
                                 .apply();
    }

    /**
     * A cached scraper specification together with its expiry time.
     */
    public class ScraperSpecCacheEntry {

        public final Long expireTime;
        public final ScraperSpec scraperSpec;

        /**
         * Create a cache entry with {@code expireTime} and {@code scraperSpec}.
         * 
         * @param scraperSpec   The scraper specification to be stored
         * @param expireTime    The time when the stored data expires and is not valid anymore
         */
        public ScraperSpecCacheEntry(final ScraperSpec scraperSpec, final Long expireTime) {
            this.scraperSpec = scraperSpec;
            this.expireTime = expireTime;
        }
    }
}
