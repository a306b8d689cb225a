package com.amazon.aa.core.common.collections;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Least recently used map implementation. This map will contain only the most recently accessed
 * items. This is implemented by overriding the removeEldestEntry function which is called when new
 * entries are added.
 *
 * @param <K> the key type the key type of elements in this map.
 * @param <V> the value type the value type of elements in this map.
 */
public class LruCacheMap<K, V> extends LinkedHashMap<K, V> {

    public final int mMaxEntries;


    /**
     * Creates a new Least Recently Used map. This cache will contain only the most recently used
     * items.
     *
     * @param maxEntries The number of elements to use for the map limit.
     */
    public LruCacheMap(final int maxEntries) {
        // Set the load factor to the default of 0.75f. It is very important to set 'accessOrder' to
        // true to enable the Least recently used behaviour.
        super(10, 0.75f, true);

        if (maxEntries <= 0) {
            throw new IllegalArgumentException("The value of maxEntries must be positive.");
        }

        this.mMaxEntries = maxEntries;
    }


    @Override
    public boolean removeEldestEntry(final Map.Entry<K, V> eldest) {
        // The map calls this after each insert. Once size is one past the limit, the least
        // recently accessed entry is dropped. For example, with a limit of 2, inserting a third
        // key evicts whichever of the first two was read or written longest ago.
        return size() > mMaxEntries;
    }

}
