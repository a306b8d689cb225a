package com.amazon.aa.core.webbrowser;

import android.content.SharedPreferences;

import com.amazon.aa.core.common.logging.Log;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A thread-safe data store, backed by shared preferences, to record last N pages that users have visited in the web
 * browser. This also contains user's bookmarks.
 * Old history will be overwritten by newly visited pages
 */
public class WebHistoryStore {

    public final SharedPreferences mSharedPreferences;

    /**
     * Guards mCache and every write to shared preferences.
     */
    public final Object mLock;
    // Key is url so that it does not have stale item even if page title changes.
    // This member is lazily loaded in {@link #ensureCacheLoaded()}.
    public LinkedHashMap<String, WebHistoryItem> mCache;
    // How many history items it can store and cache
    public final int mCapacity;

    public WebHistoryStore(final SharedPreferences sharedPreferences, final int capacity) {
        this.mLock = new Object();
        this.mCache = null;
        // A capacity of zero or less would make the eviction check in add never match.
        Preconditions.checkArgument(capacity > 0, "Capacity is non-positive integer");
        if (sharedPreferences == null) {
            throw new NullPointerException();
        }

        this.mSharedPreferences = sharedPreferences;
        this.mCapacity = capacity;
    }

    /**
     * Add a new history item or update an existing one.
     */
    public void add(final WebHistoryItem newItem) {
        // LinkedHashMap keeps insertion order, so the first key is always the least recently
        // added.
        synchronized (mLock) {
            ensureCacheLoaded();
            final String cacheKey = newItem.url;
            // Removing before the put moves a revisited URL to the newest position instead of
            // keeping its old place.
            if (mCache.containsKey(cacheKey)) {
                mCache.remove(cacheKey);
            } else if (mCache.size() == mCapacity) {
                // Remove oldest entry to make room for new entry.
                mCache.remove(mCache.keySet().iterator().next());
            }
            mCache.put(cacheKey, newItem);
            updateSharedPreferences();
        }
    }

    /**
     * Get list of all history items.
     *
     * @return Immutable list of history items
     */
    public List<WebHistoryItem> getAll() {
        synchronized (mLock) {
            ensureCacheLoaded();
            // Reversed so that the newest item comes first; the copy lets callers use it outside
            // the lock.
            return ImmutableList.copyOf(Lists.reverse(ImmutableList.copyOf(mCache.values())));
        }
    }

    /**
     * Return true if given URL is in our browsing history.
     *
     * @param urlString a string which must start with protocol prefix (e.g. http, https, file etc) for optimal
     *                  performance
     */
    public boolean containsHistoryItem(final String urlString) {
        if (Strings.isNullOrEmpty(urlString)) {
            return false;
        }

        synchronized (mLock) {
            ensureCacheLoaded();
            // The lookup is an exact string match on the stored URL, so a URL without a protocol
            // prefix will not match.
            return mCache.get(urlString) != null;
        }
    }

    /**
     * Return true if given URL is in our browsing history as a bookmark.
     *
     * @param urlString a string which must start with protocol prefix (e.g. http, https, file etc) for optimal
     *                  performance
     */
    public boolean containsBookmark(final String urlString) {
        if (Strings.isNullOrEmpty(urlString)) {
            return false;
        }

        synchronized (mLock) {
            ensureCacheLoaded();
            final WebHistoryItem item = mCache.get(urlString);
            return item != null && item.isBookmark;
        }
    }

    /**
     * Remove a specific {@link WebHistoryItem} if it exists in cache.
     *
     * @return true if there was something to remove, false otherwise.
     */
    public boolean remove(final WebHistoryItem existingItem) {
        synchronized (mLock) {
            ensureCacheLoaded();
            // Matches by URL only, so an item with a different title or timestamp is still
            // removed.
            final WebHistoryItem removed = mCache.remove(existingItem.url);
            updateSharedPreferences();
            // Return true if there was something to remove.
            return (removed != null);
        }
    }

    /**
     * Remove all history items from cache and its storage, thus get rid of users browsing history.
     */
    public void removeAll() {
        synchronized (mLock) {
            // If the cache was never loaded it stays null, and the next access loads the now empty
            // preference.
            if (mCache != null) {
                mCache.clear();
            }
            mSharedPreferences.edit().remove("BROWSING_HISTORY.v1").apply();
        }
    }

    /**
     * Remove all history items except for bookmarks.
     * To erase bookmarks, use {@link #removeAll()}
     */
    public void removeAllHistory() {
        synchronized (mLock) {
            ensureCacheLoaded();
            // Iterates over a copy, because removing from mCache while iterating over it directly
            // would throw ConcurrentModificationException.
            for (final WebHistoryItem item : ImmutableList.copyOf(mCache.values())) {
                if (!item.isBookmark) {
                    mCache.remove(item.url);
                }
            }
            updateSharedPreferences();
        }
    }

    /**
     * This method must be called by lock holder.
     */
    public final void updateSharedPreferences() {
        // Written oldest first, in the cache's insertion order, so a reload keeps the same order.
        final JSONArray historyAsJsonArray = new JSONArray();
        for (final Map.Entry<String, WebHistoryItem> entry : mCache.entrySet()) {
            historyAsJsonArray.put(entry.getValue().toJson());
        }

        // apply() writes asynchronously, so a crash right after this may lose the latest change.
        mSharedPreferences.edit()
                .putString("BROWSING_HISTORY.v1", historyAsJsonArray.toString())
                .apply();
    }

    /**
     * Lazily load local storage into cache. The cache will be populated only once.
     * This method must be called by lock holder and then lock can be released for actual work.
     */
    public final void ensureCacheLoaded() {
        // The lock is reentrant, so callers already holding it can call this safely.
        synchronized (mLock) {
            if (mCache != null) {
                return;
            } else {
                // Initialize cache on this thread as other threads are waiting.
                mCache = new LinkedHashMap<>(mCapacity);
            }
            try {
                final JSONArray historyAsJsonArray = new JSONArray(
                        mSharedPreferences.getString("BROWSING_HISTORY.v1", "[]"));
                int i = 0;
                // opt returns null only past the end of the array, since a JSON null is a non-null
                // sentinel.
                while (historyAsJsonArray.opt(i) != null) {
                    try {
                        final JSONObject jsonHistoryItem = historyAsJsonArray.getJSONObject(i);
                        final WebHistoryItem item = WebHistoryItem.fromJson(jsonHistoryItem);
                        mCache.put(item.url, item);
                        // The index only moves forward on success, because remove shifts the later
                        // items down.
                        i++;
                    } catch (JSONException e) {
                        // Drop the invalid item; the next item moves into its index.
                        historyAsJsonArray.remove(i);
                        Log.e(WebHistoryStore.class, "JSON is not valid format for WebHistoryItem");
                    }
                }
                // Stores the cleaned array back so that invalid entries are not parsed again next
                // time.
                mSharedPreferences.edit()
                        .putString("BROWSING_HISTORY.v1", historyAsJsonArray.toString())
                        .apply();
            } catch (JSONException e) {
                Log.e(WebHistoryStore.class, "String stored in shared preference is not valid JSON Array");
                // Remove any existing, unsalvageable browsing history.
                removeAll();
            }
        }
    }
}
