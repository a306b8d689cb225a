/*
 * Builds and caches one PageTitleIndexClient per locale from a single shared ApiClientFactory. The
 * constructor sets the API key on that factory once and stores the endpoint map under lower-cased
 * keys. getClient lower-cases the requested locale the same way and returns the cached client when
 * there is one. Otherwise it builds a client against the locale's endpoint, or the default
 * endpoint, setting the factory's mutable endpoint and building together under one lock.
 */
package com.amazon.aa.core.pagetitleindex.factory;

import com.amazon.aa.core.pagetitleindex.PageTitleIndexClient;
import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Factory that provides a PageTitleIndex client.
 */
public class PageTitleIndexFactory {

    /** Lower-cased locale to endpoint URL. */
    private final ImmutableMap<String, String> mLocaleToEndpointMap;

    /** The base APIGateway endpoint URL. */
    private final String mDefaultEndpoint;

    /** API key to use when creating PageTitleIndex clients. */
    private final String mAPIKey;

    /**
     * Cache keyed by lower-cased locale; putIfAbsent keeps the first client stored for a key, so
     * callers that race on the same locale end up sharing one client.
     */
    private final ConcurrentMap<String, PageTitleIndexClient> mLocaleToClientMap;

    private final ApiClientFactory mApiClientFactory;

    private final Object lock = new Object();

    public PageTitleIndexFactory(final String apiKey, final String endpoint,
                                 final Map<String, String> localeToEndpointMap,
                                 final ApiClientFactory apiClientFactory) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(apiKey));
        Preconditions.checkArgument(!Strings.isNullOrEmpty(endpoint));

        mAPIKey = apiKey;
        mDefaultEndpoint = endpoint;
        mApiClientFactory = Preconditions.checkNotNull(apiClientFactory);
        mApiClientFactory.apiKey(mAPIKey);

        final ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
        for (final Map.Entry<String, String> entry : Preconditions.checkNotNull(localeToEndpointMap).entrySet()) {
            // Keys are lower-cased with a fixed locale so lookups ignore case, e.g. "en_US" and
            // "EN_us" both become "en_us"; two input keys that differ only in case collide here
            // and make build() throw.
            builder.put(entry.getKey().toLowerCase(Locale.US), entry.getValue());
        }
        mLocaleToEndpointMap = builder.build();
        mLocaleToClientMap = new ConcurrentHashMap<>();
    }

    private String getEndpointOrDefault(final String locale) {
        return mLocaleToEndpointMap.containsKey(locale) ? mLocaleToEndpointMap.get(locale) : mDefaultEndpoint;
    }

    public PageTitleIndexClient getClient(String locale) {
        // The locale must be non-null, and it is normalised exactly as the map keys were.
        locale = locale.toLowerCase(Locale.US);
        PageTitleIndexClient client = mLocaleToClientMap.get(locale);
        if (client == null) {
            client = createPageTitleIndex(locale);
        }

        return client;
    }

    private PageTitleIndexClient createPageTitleIndex(final String locale) {
        // Setting the endpoint and building must not interleave with another thread's calls, or a
        // client could be built against a different locale's endpoint.
        synchronized(lock) {
            // provide the correct endpoint for the locale
            mApiClientFactory.endpoint(getEndpointOrDefault(locale));
            PageTitleIndexClient client = mApiClientFactory.build(PageTitleIndexClient.class);

            // If another thread cached a client for this locale first, that client is returned and
            // the one just built is dropped.
            PageTitleIndexClient existingClient = mLocaleToClientMap.putIfAbsent(locale, client);
            if (existingClient == null) {
                return client;
            }

            return existingClient;
        }
    }
}
