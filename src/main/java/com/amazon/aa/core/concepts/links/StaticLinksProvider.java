/*
 * Loads static link data in two asynchronous steps: it first obtains PlatformInfo from the
 * runtime, then fetches the configuration and reads the static link section for the platform's
 * marketplace locale. Each failure along the chain, whether from the runtime, the configuration
 * source or link lookup, is passed to the caller's onError, and the platform and configuration
 * failures are logged. Success produces a StaticMarketplaceLinkData carrying that locale and its
 * links.
 */
package com.amazon.aa.core.concepts.links;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.runtime.RuntimeImpl;

/**
 * Component that knows how to load static links for a user based on their marketplace locale
 */
public class StaticLinksProvider {
    public final Runtime mRuntime;
    public final ConfigurationSource<Configuration> mConfigurationSource;

    /**
     * @param configurationSource Provides access to the configuration
     * @param runtime The runtime
     */
    public StaticLinksProvider(
            final ConfigurationSource<Configuration> configurationSource,
            final Runtime runtime) {
        // Both dependencies are required, because getCurrentMarketplaceLinks uses both without
        // null checks.
        if (configurationSource == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "configurationSource"));
        }
        if (runtime == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "runtime"));
        }
        mConfigurationSource = configurationSource;
        mRuntime = runtime;
    }

    /**
     * Loads the static links for the marketplace locale of the current platform
     * @param linksCallback Receives the links or the error
     */
    public void getCurrentMarketplaceLinks(final ResponseCallback<StaticMarketplaceLinkData, Throwable> linksCallback) {
        ((RuntimeImpl) mRuntime).getPlatformInfo(new ResponseCallback<PlatformInfo, Throwable>() {
            @Override
            public void onSuccess(final PlatformInfo platformInfo) {
                // The marketplace locale becomes the countryCode argument, which is also the key
                // used to look up each link in the configuration.
                getLinksForMarketplace(platformInfo.marketplaceLocale, linksCallback);
            }

            @Override
            public void onError(final Throwable error) {
                Log.e(StaticLinksProvider.class, "[getCurrentMarketplaceLinks] Error fetching PlatformInfo", error);
                // The PlatformInfo error is forwarded unchanged, so callers see the runtime's own
                // Throwable.
                linksCallback.onError(error);
            }
        });
    }

    /**
     * The same as {@link #getCurrentMarketplaceLinks(ResponseCallback)}.
     */
    public void getLinks(final ResponseCallback<StaticMarketplaceLinkData, Throwable> linksCallback) {
        // This only delegates, so both entry points behave identically.
        getCurrentMarketplaceLinks(linksCallback);
    }

    private void getLinksForMarketplace(
            final String countryCode,
            final ResponseCallback<StaticMarketplaceLinkData, Throwable> linksCallback) {
        mConfigurationSource.getConfiguration(new ResponseCallback<Configuration, Throwable>() {
            @Override
            public void onSuccess(final Configuration configuration) {
                final StaticMarketplaceLinkData data;
                try {
                    // getLinksForLocale throws a JSONException if any LinkType has no non-empty
                    // link for this locale, and the validator rejects a null or empty locale. Both
                    // cases are caught below and reported as errors, so partial link sets never
                    // reach the caller.
                    data = new StaticMarketplaceLinkData(countryCode,
                            configuration.mStaticLinkConfiguration.getLinksForLocale(countryCode));
                } catch (final Exception e) {
                    linksCallback.onError(e);
                    return;
                }
                // This call sits outside the try block, so an exception thrown by the caller's
                // onSuccess is not turned into an onError call.
                linksCallback.onSuccess(data);
            }

            @Override
            public void onError(final Throwable error) {
                Log.e(StaticLinksProvider.class, "[getLinksForMarketplace] Error fetching configuration", error);
                linksCallback.onError(error);
            }
        });
    }
}
