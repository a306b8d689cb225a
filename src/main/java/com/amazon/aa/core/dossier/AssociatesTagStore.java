package com.amazon.aa.core.dossier;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.validate.Validator;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Joiner;
import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * This class provides access to association tag data.
 * <p>
 * The association tag is an identifier used by Amazon to credit and attribute shopping sessions to
 * the Amazon Associates link-sharing program. A shopper that follows links (e.g., a URL) within an
 * application are signalled to Amazon by including the association tag as part of the link.
 * <p>
 * This class is a thin and thread-safe layer that simplifies access to the association tag for any
 * given application/caller. It delegates the actual work of getting the tag to the
 * {@link Identity} service.
 * <p>
 * The class caches the most recently requested tags based on the entire set of cache keys
 * {@link CacheKey}. The goal of this cache is to reduce the amount of outgoing calls
 * to the {@link Identity} service. When the tag is not present in the cache for the given
 * {@link StoreOptions#mSequencer}, the class calls the {@link Identity} service.
 * <p>
 * In addition, the class asynchronously caches the association tags to persistent storage.
 */
public class AssociatesTagStore {

    /**
     * Name of the shared preferences file holding the cached tags.
     */
    private static final String DOSSIER_TAG_STORE_SHARED_PREF = "com.amazon.aa.dossier.TAGS_SHARED_PREFS";

    /**
     * Prefix of the persisted tag value keys.
     */
    private static final String DOSSIER_TAG_TAG_VALUE_PREFIX = "Tag-Value-";

    /**
     * Prefix of the persisted tag sequencer keys.
     */
    private static final String DOSSIER_TAG_CACHED_SEQUENCER_PREFIX = "Tag-Cached-Sequencer-";

    private static final String GET_ASSOCIATES_TAG_IN_MEMORY_CACHE_HIT = "GetAssociatesTag.InMemory.Cache.Hit";

    private static final String GET_ASSOCIATES_TAG_PERSISTENT_STORAGE_CACHE_HIT =
            "GetAssociatesTag.PersistentStorage.Cache.Hit";

    private static final String GET_ASSOCIATES_TAG_CACHE_MISS = "GetAssociatesTag.Cache.Miss";

    /**
     * {@link Context} reference for the class.
     */
    public final Context mContext;

    /**
     * Shared preference for caching association tags and requested marketplace locales.
     */
    public final SharedPreferences mPersistentStorage;

    /**
     * Keeps a reference to the {@link Identity} service.
     */
    public final Identity mIdentity;

    /**
     * Keeps a reference to in-memory cached Association tags.
     */
    public final ConcurrentMap<CacheKey, CacheData> mCache;

    /**
     * Timeout in milliseconds for the get associate tag call.
     */
    public final int mGetAssociateTagTimeoutInMs;

    /**
     * {@link AnonymousMetricsHelper} used for reporting anonymous metrics.
     */
    public final AnonymousMetricsHelper mAnonymousMetricsHelper;

    /**
     * Time-to-live used to determine staleness of the cached tag based on the caller-provided
     * sequencer.
     */
    public final long mTimeToLive;

    /**
     * Flag used to determine if the default tag is cached when the fetch fails.
     */
    public final boolean mCacheDefault;


    /**
     * Creates an instance of {@link AssociatesTagStore}.
     */
    public AssociatesTagStore(
            final Context context,
            final Identity identity,
            final long ttlMs,
            final int getAssociateTagTimeoutInMs,
            final AnonymousMetricsHelper anonymousMetricsHelper,
            final boolean cacheDefault) {
        // A negative TTL is rejected because it would make cached entries look stale before they
        // were stored.
        Preconditions.checkArgument(ttlMs >= 0, "TTL must be non-negative");
        if (context == null) {
            throw new NullPointerException();
        }
        mContext = context;
        if (identity == null) {
            throw new NullPointerException();
        }
        mIdentity = identity;
        mGetAssociateTagTimeoutInMs = getAssociateTagTimeoutInMs;
        if (anonymousMetricsHelper == null) {
            throw new NullPointerException();
        }
        mAnonymousMetricsHelper = anonymousMetricsHelper;
        mTimeToLive = ttlMs;
        mCache = new ConcurrentHashMap<>();
        mCacheDefault = cacheDefault;

        // Uses the application context so the preferences file is opened from a context that lives
        // as long as the app.
        mPersistentStorage = mContext.getApplicationContext().getSharedPreferences(
                DOSSIER_TAG_STORE_SHARED_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Gets the association tag and notifies the callback when completed.
     * <p>
     * The <code>BackgroundLooperProvider</code> looper is used when caller's looper is
     * not set.
     *
     * @param partner           Retailer partnering with AA. e.g. "amazon".
     * @param marketplaceLocale Marketplace locale, see {@link Locale#toLanguageTag()}.
     * @param browser           App shopper is using browser, empty string for app.
     * @param programCode       Program code.
     * @param selectionOptions  defines the parameters for the returned tag.
     * @param callback          The callback to receive a response containing an association tag.
     */
    public void getTag(
            final String partner,
            final String marketplaceLocale,
            final String browser,
            final String programCode,
            final StoreOptions selectionOptions,
            final ResponseCallback<String, Throwable> callback) {
        Validator.sSingleton.notNull("partner", partner);
        Validator.sSingleton.notNull("marketplaceLocale", marketplaceLocale);
        Validator.sSingleton.notNull("browser", browser);
        Validator.sSingleton.notNull("programCode", programCode);
        Validator.sSingleton.notNull("options", selectionOptions);
        Validator.sSingleton.notNull("callback", callback);

        // The key is built from every request parameter, so a tag fetched for one browser or
        // program code is never reused for another.
        final CacheKey cacheKey = new CacheKey(partner, marketplaceLocale, browser, programCode);

        // All three counters start at 0 so that each recorded event reports every outcome, with
        // exactly one counter set to 1.
        MetricEvent metricsEvent = mAnonymousMetricsHelper.newAnonymousMetricEvent(mContext, "GetAssociatesTag");
        metricsEvent.addCounter(GET_ASSOCIATES_TAG_IN_MEMORY_CACHE_HIT, 0.0);
        metricsEvent.addCounter(GET_ASSOCIATES_TAG_PERSISTENT_STORAGE_CACHE_HIT, 0.0);
        metricsEvent.addCounter(GET_ASSOCIATES_TAG_CACHE_MISS, 0.0);

        // GetOrLoadCachedAssociateTag: fetch the tag from in-memory or disk cache.
        // The sequencer will determine if we consider the tag valid to use or not.
        CacheData cacheData = mCache.get(cacheKey);
        if (cacheData != null) {
            metricsEvent.incrementCounter(GET_ASSOCIATES_TAG_IN_MEMORY_CACHE_HIT, 1);
            mAnonymousMetricsHelper.recordAnonymousMetricEvent(mContext, metricsEvent);
        } else {
            // Cache Miss; read the data from disk and insert into memory.
            String cacheKeyString = cacheKey.mKey;
            // Reading every entry with getAll and then casting means a stored value of the wrong
            // type throws ClassCastException. A missing sequencer is read as 0.
            Map<String, ?> storedValues = mPersistentStorage.getAll();
            String tag = (String) storedValues.get(DOSSIER_TAG_TAG_VALUE_PREFIX + cacheKeyString);
            Long cachedSequencerObj = (Long) storedValues.get(
                    DOSSIER_TAG_CACHED_SEQUENCER_PREFIX + cacheKeyString);
            long cachedSequencer = cachedSequencerObj == null ? 0L : cachedSequencerObj;

            // Read the previously stored AssociateTag from internal storage.
            if (tag != null) {
                metricsEvent.incrementCounter(GET_ASSOCIATES_TAG_PERSISTENT_STORAGE_CACHE_HIT, 1);
                mAnonymousMetricsHelper.recordAnonymousMetricEvent(mContext, metricsEvent);
                cacheData = new CacheData(tag, cachedSequencer);
            } else {
                // Cache Miss
                metricsEvent.incrementCounter(GET_ASSOCIATES_TAG_CACHE_MISS, 1);
                mAnonymousMetricsHelper.recordAnonymousMetricEvent(mContext, metricsEvent);
                cacheData = null;
            }
        }

        if (cacheData != null) {
            // putIfAbsent keeps any entry that a concurrent fetch has already written. The stored
            // value may then differ from the local cacheData used below.
            mCache.putIfAbsent(cacheKey, cacheData);
        }

        long sequencer = selectionOptions.mSequencer;

        // The cached tag is refetched when there is nothing cached, when it has lived past the
        // TTL, or when its sequencer is at least twice the current one. For example, with a TTL of
        // 100, cached 50 and request 120, the tag is still served. With request 150 it is
        // refetched, and with cached 50 and request 20 it is also refetched, since 50 >= 40. With
        // request 0, any cached entry counts as stale.
        if (cacheData == null || cacheData.mSequencer + mTimeToLive <= sequencer ||
                cacheData.mSequencer >= sequencer * 2) {
            Log.d(AssociatesTagStore.class,
                    "[GetTag] Cache Miss; Key", cacheKey);

            FetchTagCallback fetchCallback = new FetchTagCallback(cacheKey, selectionOptions,
                    callback);
            mIdentity.getAssociateTag(mContext, mGetAssociateTagTimeoutInMs, fetchCallback, browser,
                    marketplaceLocale, partner, programCode);
        } else {
            // A cache hit calls back on the calling thread without touching Identity.
            callback.onSuccess(cacheData.mTag);
        }
    }

    /**
     * Implementation of {@link ResponseCallback}, usually invoked by Identity Service.
     * <p>
     * {@link ResponseCallback} from the request are captured in-turn for callback chaining.
     * When the presiding callback has received a pass through, it updates the {@link
     * #mCache} and the {@link #mPersistentStorage} with the newly fetched association tag. It
     * also emits {@link Log} messages into the log.
     */
    public class FetchTagCallback implements ResponseCallback<String, Throwable> {

        /**
         * Cache identifier for the store.
         */
        public final CacheKey mCacheKey;

        /**
         * Store options for the request.
         */
        public final StoreOptions mOptions;

        /**
         * Callback from response to parent request.
         */
        public final ResponseCallback<String, Throwable> mParent;

        public FetchTagCallback(
                final CacheKey cacheKey,
                final StoreOptions options,
                final ResponseCallback<String, Throwable> parentCallback) {
            mCacheKey = cacheKey;
            mOptions = options;
            mParent = parentCallback;
        }

        /**
         * With no default tag the error is passed on to the caller. Otherwise the default tag is
         * reported as a success, and it is cached only when mCacheDefault is set.
         */
        @Override
        public void onError(final Throwable t) {
            Log.e(AssociatesTagStore.class,
                    "[GetTag] Error fetching associate tag from Dossier service", t);

            if (!mOptions.mDefaultTag.isPresent()) {
                mParent.onError(t);
                return;
            } else {
                finishOperation(mOptions.mDefaultTag.get(), mCacheDefault);
            }
        }

        @Override
        public void onSuccess(final String result) {
            finishOperation(result, true);
        }

        /**
         * The in-memory cache is updated at once, and persistent storage is written asynchronously
         * through apply. The parent callback is notified only after both have been requested.
         */
        public void finishOperation(final String result, final boolean storeInCache) {
            if (storeInCache) {
                mCache.put(mCacheKey, new CacheData(result, mOptions.mSequencer));

                // update the local storage
                SharedPreferences.Editor editor = mPersistentStorage.edit();
                String uniqueKey = mCacheKey.mKey;
                editor.putString(DOSSIER_TAG_TAG_VALUE_PREFIX + uniqueKey, result);
                editor.putLong(DOSSIER_TAG_CACHED_SEQUENCER_PREFIX + uniqueKey,
                        mOptions.mSequencer);
                editor.apply();
            }

            mParent.onSuccess(result);
        }
    }

    /**
     * Cache consists of {@link CacheKey}: {@link CacheData} pairs.
     */
    public static final class CacheData {
        /**
         * Associate tag to be retained based on the key.
         */
        public final String mTag;
        /**
         * Associate tag is valid for the given sequencer.
         */
        public final long mSequencer;

        public CacheData(final String tag, final long sequencer) {
            mTag = tag;
            mSequencer = sequencer;
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("tag", mTag)
                    .add("sequencer", mSequencer)
                    .toString();
        }
    }

    /**
     * Cache identifier for the associate tag.
     */
    public static final class CacheKey {
        /**
         * The lowercased, "-"-joined form of all four fields. It is used as the hash and as the
         * suffix of the persistent storage keys.
         */
        public final String mKey;
        /**
         * String representating a partner, e.g. 'amazon'.
         */
        public final String mPartner;
        /**
         * Locale, in the form of a locale string, e.g. 'en-US'.
         */
        public final String mMarketplaceLocale;
        /**
         * The browser under which the tag was obtained.
         */
        public final String mBrowser;
        /**
         * String representing a programCode.
         */
        public final String mProgramCode;

        public CacheKey(final String partner,
                final String marketplaceLocale,
                final String browser,
                final String programCode) {
            Validator.sSingleton.notNullOrEmpty("partner", partner);
            Validator.sSingleton.notNullOrEmpty("marketplaceLocale", marketplaceLocale);
            Validator.sSingleton.notNull("browser", browser);
            Validator.sSingleton.notNull("programCode", programCode);

            mPartner = partner;
            mMarketplaceLocale = marketplaceLocale;
            mBrowser = browser;
            mProgramCode = programCode;

            // Includes all the arguments in Joiner to avoid code change during argument.
            mKey = Joiner.on("-").join(
                    mPartner.toLowerCase(Locale.US),
                    mMarketplaceLocale.toLowerCase(Locale.US),
                    mBrowser.toLowerCase(Locale.US),
                    mProgramCode.toLowerCase(Locale.US));
        }

        /**
         * Equality compares the raw, case-sensitive fields, while the hash uses the lowercased
         * key. Keys equal here therefore always hash alike. Keys differing only in case are not
         * equal, yet share storage entries.
         */
        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CacheKey)) {
                return false;
            }

            CacheKey that = (CacheKey) o;
            return Objects.equals(mPartner, that.mPartner)
                    && Objects.equals(mMarketplaceLocale, that.mMarketplaceLocale)
                    && Objects.equals(mBrowser, that.mBrowser)
                    && Objects.equals(mProgramCode, that.mProgramCode);
        }

        @Override
        public int hashCode() {
            return Objects.hash(mKey);
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("partner", mPartner)
                    .add("marketplaceLocale", mMarketplaceLocale)
                    .add("browser", mBrowser)
                    .add("programCode", mProgramCode)
                    .toString();
        }
    }

    /**
     * Fetch options for the AssociatesTagStore.
     */
    public static final class StoreOptions {
        /**
         * If the sequencer is older than the cache + TTL, the cache is old.
         */
        public final long mSequencer;
        /**
         * If the tag fetch fails, return the provided tag instead, may be empty.
         */
        public final Optional<String> mDefaultTag;

        public StoreOptions(final long sequencer, final Optional<String> defaultTag) {
            // A negative sequencer is rejected. A sequencer of 0 is accepted.
            if (sequencer < 0L) {
                throw new IllegalArgumentException(String.format("%s must not be negative", "sequencer"));
            }
            if (defaultTag == null) {
                throw new IllegalArgumentException(String.format("%s must not be null", "defaultTag"));
            }
            mSequencer = sequencer;
            mDefaultTag = defaultTag;
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("sequencer", mSequencer)
                    .add("defaultTag", mDefaultTag)
                    .toString();
        }
    }
}
