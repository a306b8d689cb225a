package com.amazon.aa.core.concepts.workflow;

import android.content.SharedPreferences;

import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.interfaces.History;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Provides an implementation of the {@link History} interface using in memory and shared preference
 * cache by using {@link ProductMatchHistoryEntry}.
 */
public class SharedPreferencesHistory implements History<ProductMatchHistoryEntry> {
    private static final String MATCH_HISTORY_CACHE = "MATCH_HISTORY.v1";

    /** Synchronization object for ensuring operations are atomic. */
    public final Object mLock;

    /** Maximum number of entries that will be stored in memory caches and shared preferences. */
    public final int mCapacity;

    /** Shared preferences handler. */
    public final SharedPreferences mSharedPreferences;

    /** Lazy-loaded in-memory cache that mirrors the match history in shared preferences. */
    public LinkedHashMap<String, ProductMatchHistoryEntry> mCache;

    /**
     * Creates a shared preferences-based history with the given capacity.
     *
     * @param sharedPreferences the shared preferences
     * @param capacity          the number of items
     */
    public SharedPreferencesHistory(final SharedPreferences sharedPreferences, final int capacity) {
        // A capacity of zero would make the eviction check in add never match and let the cache
        // grow without bound.
        Preconditions.checkArgument(capacity > 0, "Capacity is non-positive integer");

        if (sharedPreferences == null) {
            throw new NullPointerException();
        }

        mSharedPreferences = sharedPreferences;
        mCapacity = capacity;
        mLock = new Object();
    }

    @Override
    public void add(final ProductMatchHistoryEntry entry) {
        synchronized (mLock) {
            ensureCacheLoaded();

            // Entries are keyed by ASIN, so adding a product already present replaces it rather
            // than storing a duplicate.
            final String asin = entry.mProductMatch.mAsin;
            if (mCache.containsKey(asin)) {
                // Removing before the put moves the entry to the end of the insertion order,
                // marking it most recent.
                mCache.remove(asin);
            } else {
                // Remove the oldest entry if the cache is full
                if (mCache.size() == mCapacity) {
                    // The first key in insertion order is the least recently added, so it is
                    // evicted; e.g. with capacity 100 and 100 entries, the 101st distinct ASIN
                    // drops the oldest.
                    mCache.remove(mCache.keySet().iterator().next());
                }
            }

            mCache.put(asin, entry);
            updateSharedPreferences();
        }
    }

    /**
     * Loads cache from shared preferences if it hasn't been already.
     */
    public final void ensureCacheLoaded() {
        synchronized (mLock) {
            if (mCache != null) {
                return;
            }
            mCache = new LinkedHashMap<>(mCapacity);

            try {
                final String value = mSharedPreferences.getString(MATCH_HISTORY_CACHE, "[]");
                final JSONArray productMatches = new JSONArray(value);

                int i = 0;
                // The loop walks by index until opt returns null, because invalid elements are
                // removed in place and the array shrinks during the walk.
                while (productMatches.opt(i) != null) {
                    try {
                        final ProductMatchHistoryEntry entry =
                                ProductMatchHistoryEntry.fromJson(productMatches.getJSONObject(i));
                        // Duplicate ASINs in stored JSON collapse to one entry, the later one
                        // winning.
                        mCache.put(entry.mProductMatch.mAsin, entry);
                        i++;
                    } catch (final JSONException e) {
                        // remove the invalid value without advancing; the next entry shifts into index i
                        productMatches.remove(i);
                        Log.e(SharedPreferencesHistory.class, "JSON is not valid format for ProductMatch");
                    }
                }
                // If any entries were not valid JSON, productMatches JSON array size is already reduced and we update the shared preferences.
                mSharedPreferences.edit().putString(MATCH_HISTORY_CACHE, productMatches.toString()).apply();
            } catch (final JSONException e) {
                Log.e(SharedPreferencesHistory.class, "String stored in shared preference is not valid JSON Array");
                // A stored value that is not a JSON array is discarded entirely; mCache is already
                // set, so the history starts empty.
                evictAll();
            }
        }
    }

    @Override
    public void evictAll() {
        synchronized (mLock) {
            if (mCache != null) {
                mCache.clear();
            }
            mSharedPreferences.edit().remove(MATCH_HISTORY_CACHE).apply();
        }
    }

    @Override
    public int size() {
        synchronized (mLock) {
            ensureCacheLoaded();
            return mCache.size();
        }
    }

    @Override
    public Set<ProductMatchHistoryEntry> snapshot() {
        synchronized (mLock) {
            ensureCacheLoaded();
            // Values are reversed so the newest entry comes first; ImmutableSet keeps that
            // iteration order.
            return ImmutableSet.copyOf(Lists.reverse(new ArrayList<>(mCache.values())));
        }
    }

    /**
     * Updates shared preferences with the current cache.
     */
    public final void updateSharedPreferences() {
        // Callers must hold mLock and have loaded mCache; the whole history is rewritten on every
        // change.
        final JSONArray array = new JSONArray();
        for (final Map.Entry<String, ProductMatchHistoryEntry> entry : mCache.entrySet()) {
            array.put(entry.getValue().toJson());
        }
        mSharedPreferences.edit().putString(MATCH_HISTORY_CACHE, array.toString()).apply();
    }

    @Override
    public boolean remove(final ProductMatchHistoryEntry entry) {
        synchronized (mLock) {
            ensureCacheLoaded();

            final ProductMatchHistoryEntry removedEntry = mCache.remove(entry.mProductMatch.mAsin);
            // Preferences are rewritten even when no entry matched the ASIN.
            updateSharedPreferences();

            return removedEntry != null;
        }
    }
}
