/*
 * Builds a DataBusEngagementMetricsReporter from the current Domain's DataBusClient, time fetcher
 * and package manager extensions. It passes each lookup a provider, and the client and package
 * manager providers are built from the stored context.
 */
package com.amazon.aa.core.databus;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.time.SystemTimeFetcher;
import com.amazon.aa.core.concepts.time.SystemTimeFetcherProvider;
import com.amazon.aa.core.databus.event.service.ExternalApplicationInfoFactory;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensions;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensionsProvider;

import lombok.NonNull;

public class DataBusEngagementMetricsReporterProvider implements Domain.Provider<DataBusEngagementMetricsReporter> {
    @NonNull
    public final Context context;

    /**
     * Returns the instantiated DataBusEngagementMetricsReporter.
     * @param context The context.
     */
    public DataBusEngagementMetricsReporterProvider(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public DataBusEngagementMetricsReporter provide() {
        final Domain domain = Domain.sCurrent;
        // The DataBusClient is keyed by its Class object, while the other two lookups here use
        // class-name strings.
        final DataBusClient dataBusClient = domain.getOrRegister(DataBusClient.class, new DataBusClientProvider(context));
        final SystemTimeFetcher systemTimeFetcher = domain.getOrRegister(
                SystemTimeFetcher.class.getName(),
                new SystemTimeFetcherProvider());

        final PackageManagerExtensions packageManagerExtensions =
                domain.getOrRegister(
                        PackageManagerExtensions.class.getName(),
                        new PackageManagerExtensionsProvider(context));

        // A new ExternalApplicationInfoFactory is made on each provide call, wrapping the package
        // manager extensions obtained from the Domain.
        return new DataBusEngagementMetricsReporter(dataBusClient,
                systemTimeFetcher,
                new ExternalApplicationInfoFactory(packageManagerExtensions));
    }
}
