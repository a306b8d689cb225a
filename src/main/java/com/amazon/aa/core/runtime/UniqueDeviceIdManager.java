package com.amazon.aa.core.runtime;

import static android.support.annotation.RestrictTo.Scope.LIBRARY;

import android.content.SharedPreferences;
import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;

import java.util.Objects;
import java.util.UUID;

import lombok.NonNull;

/**
 * Used to lazily generate and cache a unique device ID.
 * The unique device ID is derived from a hash of a random UUID,
 * which is disconnected from the user's device.
 */
public class UniqueDeviceIdManager {
    /**
     * Holds the cached id under "unique_device_id".
     */
    @NonNull
    public final SharedPreferences sharedPreferences;

    public final Object mLock = new Object();

    @RestrictTo(LIBRARY)
    public UniqueDeviceIdManager(
            @NonNull final SharedPreferences sharedPreferences
    ) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Retrieves the previously computed unique device id, or generates a new unique id and caches it.
     * Thread safe.
     */
    @NonNull
    public String getUniqueDeviceId() {

        // The lock makes the read-generate-write sequence atomic within this instance. Two
        // instances over the same preferences could still each generate an id.
        synchronized (mLock) {
            String uniqueDeviceId = sharedPreferences.getString("unique_device_id", "");

            if (Strings.isNullOrEmpty(uniqueDeviceId)) {
                // Yields a decimal string of an int hash of a random UUID, so it may be negative,
                // for example "-12345". It is random, not derived from any device identifier.
                uniqueDeviceId = Long.toString(Objects.hash(UUID.randomUUID().toString()));
                // apply writes asynchronously; the id is returned before it is persisted.
                sharedPreferences.edit()
                        .putString("unique_device_id", uniqueDeviceId)
                        .apply();
            }

            return uniqueDeviceId;
        }
    }
}
