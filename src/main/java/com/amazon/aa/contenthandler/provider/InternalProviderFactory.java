/*
 * Builds InternalProvider instances from the dependencies that AssistantContentProvider gathers in
 * onCreate, which obtains this factory from the Domain registry.
 */
package com.amazon.aa.contenthandler.provider;

import android.content.Context;

import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.fetcher.SupportedDomainsStore;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensions;

public class InternalProviderFactory {
    public InternalProvider createProvider(final Context context,
                                           final SupportedDomainsStore supportedDomainsStore,
                                           final ConfigurationSource<Configuration> configurationSource,
                                           final SettingsStore settingsStore,
                                           final AnonymousMetricsHelper anonymousMetricsHelper,
                                           final PackageManagerExtensions packageManagerExtensions,
                                           final boolean isIntegrationTest) {
        // Arguments pass through unchanged and in the same order, and each call builds a new
        // provider. Any null dependency throws NullPointerException from the InternalProvider
        // constructor.
        return new InternalProvider(context, supportedDomainsStore, configurationSource,
                settingsStore, anonymousMetricsHelper, packageManagerExtensions, isIntegrationTest);
    }
}
