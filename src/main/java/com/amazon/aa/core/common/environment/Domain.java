package com.amazon.aa.core.common.environment;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides a scoped object registration facility to simplify
 * dependency injection. A domain may be tailored for a particular activity,
 * service, etc. The global domain provides application-scoped registrations
 * that remain valid indefinitely. A global domain may be switched for the
 * duration of e.g. a test method, thereby allowing test-specific
 * rules for a mocked dependency.
 *
 */
public class Domain {

    /**
     * Provides an object instance of a particular type.
     *
     * @param <T> the requested type.
     */
    public interface Provider<T> {
        /**
         * Provides a new object instance of type T.
         *
         * @return the new object instance.
         */
        T provide();
    }

    /**
     * The global domain, which may not be changed. This domain is used if
     * no other scope has been asserted {@link #sCurrent}.
     */
    public static final Domain GLOBAL = new Domain();

    /**
     * The current domain, which provides some level of service instance
     * scoping. Defaults to the {@link #GLOBAL} domain.
     */
    public static volatile Domain sCurrent = GLOBAL;

    public static Domain getCurrent() {
        return sCurrent;
    }

    /**
     * Keys are type names or caller-chosen strings; every access goes through mGuard, since
     * HashMap is not thread-safe.
     */
    public final Map<String, Object> mRegistry = new HashMap<String, Object>();
    public final Object mGuard = new Object();

    /**
     * Returns a previously-registered instance, or provides and registers a new one.
     *
     * @param type the name of the requested type.
     * @param provider the provider to call to provide a previously-unregistered
     *        instance.
     * @param <T> the requested type.
     * @return if a value had already been registered at the
     *         specified key, it is returned. Otherwise, one is provided
     *         by the provider, registered, and returned.
     */
    public <T> T getOrRegister(final Class<T> type, final Provider<T> provider) {
        return getOrRegister(type.getName(), provider);
    }

    /**
     * Returns a previously-registered instance, or provides and registers a new one.
     *
     * @param key the name of the requested type.
     * @param provider the provider to call to provide a previously-unregistered
     *        instance.
     * @param <T> the requested type.
     * @return if a value had already been registered at the
     *         specified key, it is returned. Otherwise, one is provided
     *         by the provider, registered, and returned.
     */
    @SuppressWarnings("unchecked")
    public <T> T getOrRegister(final String key, final Provider<T> provider) {
        // The check and the insert happen under one lock, so concurrent callers for the same key
        // get one shared instance and the provider runs at most once per key.
        synchronized (mGuard) {
            // containsKey rather than a null check, so a provider that returns null is still
            // registered and not called again.
            if (!mRegistry.containsKey(key)) {
                mRegistry.put(key, provider.provide());
            }

            // Unchecked cast: a key registered earlier with a different type only fails with
            // ClassCastException at the caller's assignment.
            return (T) mRegistry.get(key);
        }
    }

    /**
     * Returns the instance registered under the type's name.
     *
     * @param type the requested type.
     * @param <T> the requested type.
     * @return the registered instance, or null if none has been registered.
     */
    public <T> T get(final Class<T> type) {
        synchronized (mGuard) {
            return type.cast(mRegistry.get(type.getName()));
        }
    }

    /**
     * Same as {@link #get(Class)}.
     */
    public <T> T lookup(final Class<T> type) {
        return get(type);
    }
}
