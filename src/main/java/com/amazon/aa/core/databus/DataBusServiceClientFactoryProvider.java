/*
 * Builds a DataBusServiceClientFactory from the endpoints in the given DataBus configuration and
 * the app version code read through the package manager extensions held in the current Domain.
 */
package com.amazon.aa.core.databus;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.databus.DataBusConfiguration;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensions;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensionsProvider;

import lombok.NonNull;

/**
 * Provides a {@link DataBusServiceClientFactory} for the DataBus Native Client
 */
public class DataBusServiceClientFactoryProvider implements
                                                 Domain.Provider<DataBusServiceClientFactory> {
    @NonNull
    public final Context context;

    /**
     * Source of the default endpoint and the marketplace-to-endpoint map passed to the factory.
     */
    @NonNull
    public final DataBusConfiguration dataBusConfiguration;

    /**
     * Default Constructor.
     * @param context used to get the packageManager.
     * @param dataBusConfiguration The configuration information for the databus client.
     */
    public DataBusServiceClientFactoryProvider(@NonNull Context context,
                                               @NonNull DataBusConfiguration dataBusConfiguration) {
        this.context = context;
        this.dataBusConfiguration = dataBusConfiguration;
    }

    @NonNull
    @Override
    public DataBusServiceClientFactory provide() {
        final Domain domain = Domain.sCurrent;

        // Keyed by the Class object, with a provider built from the stored context.
        PackageManagerExtensions packageManagerExtensions =
                domain.getOrRegister(
                        PackageManagerExtensions.class,
                        new PackageManagerExtensionsProvider(context));

        // The version code is read on each provide call and passed as the factory's major version
        // argument.
        int versionCode = packageManagerExtensions.getVersionCode();

        return new DataBusServiceClientFactory(dataBusConfiguration.getDefaultEndpoint(),
                dataBusConfiguration.getMarketplaceEndpoints(), versionCode);
    }
}
