package com.amazon.aa.core.settings.state;

import android.content.SharedPreferences;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

/**
 * Implementation of {@link PersistentValue} using Android SharedPreferences to persist the value.
 *
 * @param <T> Value type
 */
public class SharedPreferencesPersistentValue<T> implements PersistentValue<T> {

    private final SharedPreferences mSharedPreferences;
    private final String mKey;
    private final StringSerializer<T> mSerializer;

    /**
     * Constructor.
     * @param sharedPreferences SharedPreferences to persist the value.
     * @param key SharedPreferences key
     * @param serializer Serialized that will transform value objects into strings and strings into value objects.
     */
    public SharedPreferencesPersistentValue(
            SharedPreferences sharedPreferences,
            String key,
            StringSerializer<T> serializer) {
        mSharedPreferences = Preconditions.checkNotNull(sharedPreferences);
        mKey = Preconditions.checkNotNull(key);
        mSerializer = Preconditions.checkNotNull(serializer);
    }

    /**
     * Retrieves the object in the persistent storage.
     * This involve a synchronous access to Android's SharedPreferences.
     * @return object. Absent if never saved.
     */
    @Override
    public Optional<T> get() {
        String value = mSharedPreferences.getString(mKey, null);
        // A missing key is the only case that gives absent; the stored string is deserialized
        // exactly as saved.
        if (value == null) {
            return Optional.absent();
        } else {
            return Optional.of(mSerializer.fromString(value));
        }
    }

    /**
     * Set the object into persistent storage.
     * This involve a synchronous access to Android's SharedPreferences.
     * @param value value to set
     */
    @Override
    public void set(T value) {
        // Null is rejected so that a stored null can never be confused with an absent value.
        Preconditions.checkNotNull(value);
        // apply() commits to memory right away, so get() sees the value at once, while the disk
        // write happens asynchronously.
        mSharedPreferences.edit().putString(mKey, mSerializer.serialized(value)).apply();
    }

}
