package com.amazon.aa.core.common.coral.factory;

import android.util.Log;

import com.amazon.CoralAndroidClient.ClientBase.ClientBase;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.callback.SuccessCallback;
import com.amazon.aa.core.common.callback.VoidResponseCallback;
import com.amazon.aa.core.common.coral.client.filter.ApplicationVersionCodeFilter;
import com.amazon.aa.core.common.coral.client.filter.UbpLocaleHeaderFilter;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Factory for creating, caching, and reusing Coral clients. This class will then be
 * overridden to perform any additional configuration that is needed to properly configure the
 * client before it is cached.
 *
 * @param <T> represents a {@link ClientBase} that should be created and cached.
 */
public abstract class MarketplaceCoralClientFactoryBase<T extends ClientBase> {

    /** Default amount of ms a Coral call will wait before timing out. */
    public static final int DEFAULT_TIMEOUT = 60 * 1000;

    /** Tag for outputting logs */
    public static final String TAG = "CoralClientFactory";


    /**
     * A callback that clears the cached clients when the cache is reported as stale, and then
     * gets or creates the client for the marketplace locale.
     */
    public class CacheStalenessCallback implements SuccessCallback<Boolean> {

        /** The locale that this callback is working with */
        public final String mMarketplaceLocale;

        /** The callback to be notified of the Coral client. */
        public final ResponseCallback<T, Throwable> mResponseCallback;


        public CacheStalenessCallback(final String marketplaceLocale,
                                      final ResponseCallback<T, Throwable> responseCallback) {
            mMarketplaceLocale = marketplaceLocale;
            mResponseCallback = responseCallback;
        }


        @Override
        public void onSuccess(final Boolean isCacheStale) {
            try {
                // This unboxes the flag, so a null Boolean throws here and goes to onError.
                if (isCacheStale) {
                    Log.d(TAG, String.format("Client cache is stale, clearing the cache; factory: %s",
                                             MarketplaceCoralClientFactoryBase.this.getClass()));
                    // A stale report clears the clients for every locale, not just this one.
                    MarketplaceCoralClientFactoryBase.this.mLocaleToClientMap.clear();
                }

                // Errors thrown synchronously during lookup or creation go to onError. That
                // includes createClient's RuntimeException for a failed endpoint.
                validatedGetOrCreate(mMarketplaceLocale, mResponseCallback);
            } catch (final Throwable error) {
                mResponseCallback.onError(error);
            }
        }

    }

    /**
     * A callback for after the client is created that checks for if the client has already been
     * cached and returns either the cached client if there was a race-condition or a new client.
     */
    public class ClientCreationCallback implements ResponseCallback<T, Throwable> {

        /** The marketplace locale that we are creating the client for. */
        public final String mMarketplaceLocale;

        /** Parent callback to handle the new client. */
        public final ResponseCallback<T, Throwable> mParent;


        public ClientCreationCallback(final String marketplaceLocale,
                                      final ResponseCallback<T, Throwable> parent) {
            mMarketplaceLocale = marketplaceLocale;
            mParent = parent;
        }


        @Override
        public void onSuccess(final T result) {
            final T created = result;

            try {
                // Potential race condition where clients are created, but one creation
                // starts and finishes before another call. To prevent multiple clients
                // from being cached, we will "atomically" check if a cached value has
                // been set and if it has, the given value will be ignored.
                final T cached = mLocaleToClientMap.putIfAbsent(mMarketplaceLocale, created);
                if (cached == null) {
                    mParent.onSuccess(created);
                } else {
                    mParent.onSuccess(cached);
                }
            } catch (final Throwable error) {
                mParent.onError(error);
            }
        }

        @Override
        public void onError(final Throwable error) {
            mParent.onError(error);
        }

    }

    /**
     * Helper callback for handling any additional steps that may happen after the Coral client is
     * created, but before it exits the factory. The callback will also be responsible for combining
     * the original creation callback and this additional callback.
     */
    public class PostCreationCallback extends VoidResponseCallback<Throwable> {

        /** The client that has been created, but not fully initialized. */
        public final T mCreated;

        /** The callback for created clients to be returned. */
        public final ResponseCallback<T, Throwable> mCreationCallback;


        /**
         * Handed to afterCreate as the completion callback: on success the created client goes to
         * the creation callback, and on error the creation callback is notified so the client is
         * not cached.
         */
        public PostCreationCallback(final T client,
                                    final ResponseCallback<T, Throwable> creationCallback) {
            mCreated = client;
            mCreationCallback = creationCallback;
        }


        @Override
        public void onSuccess() {
            mCreationCallback.onSuccess(mCreated);
        }

        @Override
        public void onError(final Throwable error) {
            mCreationCallback.onError(error);
        }

    }


    /** A mapping of Locale to Coral Client instances */
    public final ConcurrentMap<String, T> mLocaleToClientMap;

    /** A map of locales to their corresponding Coral endpoints */
    public final ImmutableMap<String, String> mLocaleToEndpointMap;

    /** Field used to store the fallback endpoint in case a locale is not supported */
    public final String mDefaultEndpoint;

    /** The time at which the request to Coral will timeout, measured in milliseconds. */
    public final int mClientRequestTimeout;

    /** The application's version code used for client version compatibility. */
    public final int mVersionCode;


    /**
     * Creates new Coral client factory with the default client request timeout
     *
     * @param defaultEndpoint The default Coral endpoint to fallback to. <strong>Cannot be
     *                        {@code null}, or empty.</strong>
     * @param localeToEndpointMap The mapping of Locale to endpoints, represented as a {@link Map}
     *                            of {@link String} to {@link String}. <strong>Cannot be {@code
     *                            null}.</strong> All keys in this map will be converted to lower
     *                            case using {@link Locale#US}.
     * @param versionCode The application's version code used for client compatibility. <strong>Cannot be
     *                    negative number.</strong>
     * @throws IllegalArgumentException if {@code defaultEndpoint == null or empty} or if {@code
     *                                  defaultEndpoint, localeToEndpointMap, or versionCode} is
     *                                  otherwise invalid.
     */
    public MarketplaceCoralClientFactoryBase(final String defaultEndpoint,
                                             final Map<String, String> localeToEndpointMap,
                                             final int versionCode) {
        this(defaultEndpoint, localeToEndpointMap, versionCode, DEFAULT_TIMEOUT);
    }

    /**
     * Creates new Coral client factory.
     *
     * @param defaultEndpoint The default Coral endpoint to fallback to. <strong>Cannot be
     *                        {@code null}, or empty.</strong>
     * @param localeToEndpointMap The mapping of Locale to endpoints, represented as a {@link Map}
     *                            of {@link String} to {@link String}. <strong>Cannot be {@code
     *                            null}.</strong> All keys in this map will be converted to lower
     *                            case using {@link Locale#US}.
     * @param versionCode The application's version code used for client compatibility. <strong>Cannot be
     *                    negative number.</strong>
     * @param requestTimeout The point at which a request will timeout, measured in milliseconds. A
     *                       number less than 0 is not allowed. A value of 0 indicates that the
     *                       request does not timeout.
     * @throws IllegalArgumentException if {@code defaultEndpoint == null or empty} or if {@code
     *                                  defaultEndpoint, localeToEndpointMap, versionCode, or
     *                                  requestTimeout} is otherwise invalid.
     */
    public MarketplaceCoralClientFactoryBase(final String defaultEndpoint,
                                             final Map<String, String> localeToEndpointMap,
                                             final int versionCode,
                                             final int requestTimeout) {
        // These checks run before any field is set, so an invalid argument throws without building
        // a partial factory.
        Preconditions.checkArgument(defaultEndpoint != null && !defaultEndpoint.isEmpty(),
                                       "defaultEndpoint cannot be null or empty");
        Preconditions.checkNotNull(localeToEndpointMap, "localeToEndpointMap cannot be null");
        Preconditions.checkArgument(requestTimeout >= 0, "requestTimeout is a negative number");
        Preconditions.checkArgument(versionCode >= 0, "versionCode is a negative number");

        mDefaultEndpoint = defaultEndpoint;

        final ImmutableMap.Builder<String, String> localeEndpointBuilder = ImmutableMap.builder();
        for (final Map.Entry<String,String> localeToEndpoint : localeToEndpointMap.entrySet()) {
            final String locale = localeToEndpoint.getKey();
            // Keys are lowercased with Locale.US so the mapping does not depend on the device
            // locale, for example the Turkish dotless i. Two keys that differ only in case
            // collide, and ImmutableMap.Builder's build() throws on duplicate keys.
            localeEndpointBuilder.put(locale.toLowerCase(Locale.US), localeToEndpoint.getValue());
        }
        mLocaleToEndpointMap = localeEndpointBuilder.build();
        mVersionCode = versionCode;
        // Clients are cached per lowercased locale. They are created lazily in getOrCreate and
        // cleared as a whole when the cache is stale.
        mLocaleToClientMap = new ConcurrentHashMap<>();
        mClientRequestTimeout = requestTimeout;
    }


    /**
     * Called as the final step when a new Coral client is created, but just before it is placed in
     * the cache. This can be used to further initialize the client, such as adding filters or
     * setting options.
     *
     * @param client The client that was just created.
     * @param locale The locale that the client is for.
     * @param callback The callback to be notified when have completed the final steps and the
     *         client is good to go.
     */
    public abstract void afterCreate(T client,
                                     String locale,
                                     ResponseCallback<Void, Throwable> callback);

    /**
     * Creates the new Coral client for this marketplace. The client must be ready to be cached
     * outside of environment specific options. Any additional initialization for this client
     * specifically will need to be made in the {@link #afterCreate(ClientBase, String,
     * ResponseCallback)} method so that only {@link #getOrCreate(String, ResponseCallback)} is
     * called.
     *
     * @return The initialized client.
     */
    public abstract T createClient();

    /**
     * Assess if the value in the cache is stale by checking if any criteria for its value has
     * changed independent of the current key value.
     *
     * @param locale The marketplace locale just read from a client.
     * @param callback The callback to be notified whether or not the client map is considered to be
     *         stale or not.
     */
    public abstract void isCacheStale(String locale,
                                      SuccessCallback<Boolean> callback);


    /*
     * Creates an instance of a Coral client for the marketplace locale, configures its endpoint,
     * timeout and filters, and hands it to afterCreate.
     *
     * @param marketplaceLocale The locale that defines the endpoint for which the client will make its requests.
     * @param creationCallback The callback to be notified with the created client.
     */
    private void createClient(final String marketplaceLocale,
                              final ResponseCallback<T, Throwable> creationCallback) {
        // The public no-argument overload builds the bare client. It runs outside the try, so only
        // the endpoint's NativeException is wrapped.
        final T createdClient = createClient();

        try {
            final String endpoint = getEndpointOrDefault(marketplaceLocale);
            createdClient.setEndpoint(endpoint);
        } catch (final NativeException error) {
            throw new RuntimeException("Unable to set endpoint while creating client",
                                       error);
        }
        createdClient.setRequestTimeout(mClientRequestTimeout);

        // marketplaceLocale is already lowercased here, so the header carries the lowercased form.
        // The filter also throws if the locale is empty.
        final UbpLocaleHeaderFilter ubpLocaleHeaderFilter = new UbpLocaleHeaderFilter(marketplaceLocale);
        createdClient.mTransmissionFilters.add(ubpLocaleHeaderFilter);

        final ApplicationVersionCodeFilter versionCodeFilter = new ApplicationVersionCodeFilter(mVersionCode);
        createdClient.mTransmissionFilters.add(versionCodeFilter);

        // Nothing is cached here. Caching happens only when afterCreate completes successfully and
        // the creation callback runs.
        afterCreate(createdClient, marketplaceLocale,
                    new PostCreationCallback(createdClient, creationCallback));
    }

    /**
     * Used by {@link #getOrCreate(String, ResponseCallback)} after the current cache has been
     * validated.
     *
     * @param marketplaceLocale The locale that the Coral client is required for.
     * @param clientCallback The callback to be notified with the Coral client.
     */
    private void validatedGetOrCreate(final String marketplaceLocale,
                                      final ResponseCallback<T, Throwable> clientCallback) {
        // Between this get and the later putIfAbsent, another caller may create a client for the
        // same locale. ClientCreationCallback resolves that race.
        final T cachedClient = mLocaleToClientMap.get(marketplaceLocale);

        if (cachedClient != null) {
            clientCallback.onSuccess(cachedClient);
            return;
        }

        createClient(marketplaceLocale, new ClientCreationCallback(marketplaceLocale, clientCallback));
    }


    /**
     * @return the Coral Framework default endpoint.
     */
    public String getDefaultEndpoint() {
        return mDefaultEndpoint;
    }

    /**
     * API for fetching the endpoint associated with the provided locale; if the provided locale is
     * not found in the <code>mLocaleToEndpointMap</code> field, then the method will fall back and
     * return the default endpoint instead.
     *
     * @param locale The {@link String} for which locale the factory is requested to resolve with an
     *               endpoint. Keys in the <code>mLocaleToEndpointMap</code> map are lower case.
     * @return The {@link String} with the resolved endpoint.
     */
    public String getEndpointOrDefault(final String locale) {
        // Keys were lowercased in the constructor, so a mixed-case locale passed directly misses
        // and gets the default. getOrCreate lowercases first.
        final boolean isEndpointFound = mLocaleToEndpointMap.containsKey(locale);

        return (isEndpointFound ? mLocaleToEndpointMap.get(locale) : mDefaultEndpoint);
    }

    /**
     * @return The current cached Coral clients.
     */
    public ConcurrentMap<String, T> getLocaleToClientMap() {
        return mLocaleToClientMap;
    }

    /**
     * @return The locale to endpoint map for all clients.
     */
    public ImmutableMap<String, String> getLocaleToEndpointMap() {
        return mLocaleToEndpointMap;
    }

    /**
     * Gets the Coral client for the given marketplace, or creates one if one does not already
     * exist.
     *
     * @param marketplaceLocale The locale describing the marketplace and which client to return.
     * @param clientCallback The callback to be notified of the Coral client.
     */
    public void getOrCreate(final String marketplaceLocale,
                            final ResponseCallback<T, Throwable> clientCallback) {
        try {
            if (marketplaceLocale == null) {
                throw new IllegalArgumentException(String.format("%s must not be null",
                                                                 "marketplaceLocale"));
            }
            if (clientCallback == null) {
                throw new IllegalArgumentException(String.format("%s must not be null",
                                                                 "callback"));
            }

            // Lowercasing with Locale.US matches how the endpoint keys were stored, and the same
            // value is used as the client cache key.
            final String normalizedMarketplace = marketplaceLocale.toLowerCase(Locale.US);

            // Check whether the cached clients are still valid before using them
            isCacheStale(normalizedMarketplace, new CacheStalenessCallback(normalizedMarketplace,
                                                                           clientCallback));
        } catch (final Throwable error) {
            // All argument errors are reported through the callback. If the callback itself is
            // null, this call throws NullPointerException instead.
            clientCallback.onError(error);
        }
    }

    /**
     * @return The version code associated to this client.
     */
    public int getVersionCode() {
        return mVersionCode;
    }

}
