package com.amazon.aa.core.common.configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class providing methods to access JSON configuration data from a JSON configuration. Each
 * call to a getter will consume and attempt to resolve the requested value to the specified type by
 * the source configuration.
 */
public abstract class JsonConfiguration {

    /** The JSON configuration source this configuration will wrap. */
    public final JSONObject mSource;

    /**
     * Creates a configuration for the provided configuration data.
     *
     * @param source The configuration data for this configuration.
     */
    public JsonConfiguration(final JSONObject source) {
        if (source == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "source"));
        }

        mSource = source;
    }


    /**
     * Attempts to return a value from the configuration at the provided key as a specific type. If
     * the value at the specified key is not assignable to the specified type then `null` will be
     * returned.
     *
     * @param source The configuration data to get the key value from.
     * @param key The key to lookup in the source configuration.
     * @param valueClass The expected type of the value at the provided key.
     * @param <T> The expected type of the value.
     * @return Either the valid non-null value at the provided key, or `null` if the source does not
     * contain the provided key or the value cannot be assigned to the provided type.
     */
    public static <T> T valueAsType(final JSONObject source, final String key,
                                    final Class<T> valueClass) {
        // opt returns null for a missing key. For JSON null it returns a sentinel object that is
        // not assignable to ordinary value types, so in practice that also yields null.
        final Object value = source.opt(key);
        // This check works on runtime classes with no numeric conversion. For example, a JSON
        // value 5 parsed as Integer is rejected when Long is requested.
        if (value != null && valueClass.isAssignableFrom(value.getClass())) {
            return (T) value;
        }

        return null;
    }


    /**
     * Attempts to extract an array value from this configuration as a `List` of the specified item
     * type. Items that are not of the specified type are skipped.
     *
     * @param key The key to lookup the array value from.
     * @param itemClass The class for the type of items contains within the array.
     * @param <T> The item type of values in the array.
     * @return Either the fully cast list of items from the array, or `null` if a JSON array could
     * not be found with the provided key..
     */
    public <T> List<T> getAsList(final String key, final Class<T> itemClass) {
        final JSONArray array = mSource.optJSONArray(key);
        if (array == null) {
            return null;
        }

        final List<T> items = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            final Object item = array.opt(i);
            // Items that do not match are dropped silently, so the list can be shorter than the
            // array. Its indexes need not line up with the array's.
            if (item != null && itemClass.isAssignableFrom(item.getClass())) {
                items.add((T) item);
            }
        }

        return items;
    }

    /**
     * Attempts to extract a map of values from this configuration at the provided key as a map of
     * the values specified type and keys. It is expected that the map object represents an object.
     *
     * @param key The key to lookup the mapping object value from.
     * @param itemClass The class for the type of values contained within the map object.
     * @param <T> The item type of values obtain from this configuration.
     * @return Either the fully cast map of values from the provided source, or `null` if a JSON
     * object could not be found with the provided key.
     */
    public <T> Map<String, T> getAsMap(final String key, final Class<T> itemClass) {
        final JSONObject mapping = mSource.optJSONObject(key);
        if (mapping == null) {
            return null;
        }

        final Map<String, T> values = new HashMap<>(mapping.length());
        final Iterator<String> itemKeys = mapping.keys();
        while (itemKeys.hasNext()) {
            final String itemKey = itemKeys.next();

            // Unlike getAsList, this keeps keys whose values don't match and maps them to null.
            // Callers must expect null values in the map.
            final T value = valueAsType(mapping, itemKey, itemClass);
            values.put(itemKey, value);
        }

        return values;
    }

    /**
     * Attempts to parse the value from this configuration as a long value. If no positive long
     * value is found, then the default long value will be returned.
     *
     * @param key The key to try and read the long value from.
     * @param defaultLong Default long value.
     *
     * @return The either the valid long value found in the provided source, or the default long value.
     */
    public long getAsLongOrDefault(final String key, final long defaultLong) {
        // optLong returns 0 for a missing or non-numeric value. Since only positive values count,
        // 0 and negatives also fall back to the default.
        final long value = mSource.optLong(key);

        if (value > 0) {
            return value;
        }

        return defaultLong;
    }

    /**
     * @return the value at the key as the given type, or null (see {@link #valueAsType}).
     */
    public <T> T getValue(final String key, final Class<T> valueClass) {
        return valueAsType(mSource, key, valueClass);
    }

    /**
     * @return the long value at the key.
     * @throws IllegalArgumentException when the key is missing or not a number.
     */
    public long getAsLong(final String key) {
        try {
            return mSource.getLong(key);
        } catch (final JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

}
