package com.amazon.aa.core.common.coral.factory;

import com.amazon.CoralAndroidClient.ClientBase.ClientBase;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.callback.SuccessCallback;
import com.amazon.aa.core.common.coral.client.filter.SessionCookiesHeaderFilter;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * A coral client factory that handles customer scoped session cookies per marketplace.
 *
 * @param <T> The type of Coral client.
 */
public abstract class CustomerAwareCoralClientFactoryBase<T extends ClientBase>
    extends MarketplaceCoralClientFactoryBase<T> {

    /** Mapping of localized session cookies. */
    public final ConcurrentMap<String, String> mLocaleCookies = new ConcurrentHashMap<>();

    /** Mapping of the session cookies each locale's client was last built with. */
    private final ConcurrentMap<String, String> mAppliedCookies = new ConcurrentHashMap<>();


    /**
     * Creates a new client factory with the default endpoint, a Map of locales to endpoints.
     *
     * @param defaultEndpoint     The default Coral endpoint to fallback to.
     * @param localeToEndpointMap A map of locale to Coral endpoints.
     * @param versionCode         The application version code.
     */
    public CustomerAwareCoralClientFactoryBase(final String defaultEndpoint,
                                               final Map<String, String> localeToEndpointMap,
                                               final int versionCode) {
        super(defaultEndpoint, localeToEndpointMap, versionCode);
    }


    @Override
    public void afterCreate(final T client,
                            final String locale,
                            final ResponseCallback<Void, Throwable> callback) {
        try {
            String cookieString = mLocaleCookies.get(locale);
            // A locale with no entry gets an empty Cookie header instead of none.
            if (cookieString == null) {
                cookieString = "";
            }

            final SessionCookiesHeaderFilter cookiesHeaderFilter = new SessionCookiesHeaderFilter(cookieString);
            // This filter is added after the locale and version filters that createClient adds.
            client.mTransmissionFilters.add(cookiesHeaderFilter);
            mAppliedCookies.put(locale, cookieString);

            // Any exception, including one from the filter list, goes to onError, so the client is
            // then never cached.
            callback.onSuccess(null);
        } catch (final Throwable throwable) {
            callback.onError(throwable);
        }
    }

    @Override
    public void isCacheStale(final String locale,
                             final SuccessCallback<Boolean> callback) {
        // This seeds an empty entry so the get below never returns null for a new locale.
        mLocaleCookies.putIfAbsent(locale, "");

        // An empty entry for a locale whose client was never built with cookies means there is no
        // session to invalidate. Otherwise cached clients may have been built with other cookies.
        final boolean wasEmpty = "".equals(mLocaleCookies.get(locale)) && !mAppliedCookies.containsKey(locale);

        if (wasEmpty) {
            // Since nothing was in the cookie map, do not mark it as stale
            callback.onSuccess(false);
            return;
        }

        // Signal that it is stale when the client was built with other cookies, to indicate that
        // the Framework should clear the Coral client map
        final boolean isStale = !Objects.equals(mLocaleCookies.get(locale), mAppliedCookies.get(locale));
        callback.onSuccess(isStale);
    }

}
