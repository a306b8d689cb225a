package com.amazon.aa.core.settings.state;

import com.google.common.base.Optional;

/**
 * Represent a value with optionnaly persists to a storage.
 *
 * @param <T> Value type
 */
public interface PersistentValue<T> {

    /**
     * Callers decide what null means; the SharedPreferences implementation rejects it.
     */
    void set(T value);

    Optional<T> get();

}
