/*
 * Builds a DataBusClient by gathering its collaborators from the current Domain and passing them
 * to the client's constructor. Every collaborator except the metrics factory is requested through
 * getOrRegister with a string key and a provider, and most of those providers are built from the
 * stored application context. Instances kept in the Domain under those keys can therefore be
 * shared with other providers. The anonymous metrics helper is not looked up on its own; it is
 * taken from the metrics factory.
 */
package com.amazon.aa.core.databus;

import internal.domain.lookup.support.DomainLookup;

import android.content.Context;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.time.SystemTimeFetcher;
import com.amazon.aa.core.concepts.time.SystemTimeFetcherProvider;
import com.amazon.aa.core.databus.buffer.EventBuffer;
import com.amazon.aa.core.databus.buffer.EventBufferProvider;
import com.amazon.aa.core.databus.transform.EventTransformer;
import com.amazon.aa.core.databus.transform.EventTransformerProvider;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.weblab.WeblabClientFactory;
import com.amazon.aa.core.weblab.WeblabClientFactoryProvider;

import lombok.NonNull;

/**
 * Provides a {@link DataBusClient} for AppToWeb Event Databus Client Dependencies
 */
public class DataBusClientProvider implements Domain.Provider<DataBusClient> {
    /**
     * Application context passed to each context-needing provider below and to the DataBusClient
     * itself.
     */
    @NonNull
    public final Context applicationContext;

    /**
     * Returns a {@link DataBusClientProvider} which provides a configured {@link DataBusClient}.
     * @param applicationContext the {@link Context}
     */
    public DataBusClientProvider(@NonNull Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Provides a {@link DataBusClient}
     * @return the {@link DataBusClient}
     */
    @Override
    @NonNull
    public DataBusClient provide() {
        // Every lookup in this method goes through this one static current Domain, so the client
        // is wired to whichever Domain is current when provide runs.
        final Domain domain = Domain.sCurrent;

        // Fetched with DomainLookup.get rather than getOrRegister, so no provider is supplied for
        // this dependency here; the anonymous helper on the next step comes from this factory.
        final MetricsHelperFactory metricsHelperFactory =
                DomainLookup.get(domain, MetricsHelperFactory.class);
        final AnonymousMetricsHelper anonymousMetricsHelper =
                metricsHelperFactory.getAnonymousMetricsHelper();

        // Keyed by the provider's published name constant rather than a class name, unlike the
        // other getOrRegister calls in this method.
        final ConfigurationSource topLevelConfigurationSource = domain.getOrRegister(
                TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
                new TopLevelConfigurationSourceProvider(applicationContext));

        final Runtime runtime = domain.getOrRegister(
                Runtime.class.getName(),
                new RuntimeProvider(applicationContext));

        final EventTransformer eventTransformer = domain.getOrRegister(EventTransformer.class.getName(),
            new EventTransformerProvider(applicationContext));

        final SystemTimeFetcher systemTimeFetcher =  domain.getOrRegister(
                SystemTimeFetcher.class.getName(),
                new SystemTimeFetcherProvider());

        // Stored under the EventBuffer class name and handed to the client in the
        // persistent-storage position.
        final EventBuffer eventPersistentStorage =  domain.getOrRegister(EventBuffer.class.getName(),
            new EventBufferProvider(applicationContext));

        final EventIdGenerator eventIdGenerator = domain.getOrRegister(EventIdGenerator.class.getName(),
            new EventIdGeneratorProvider());

        final WeblabClientFactory weblabClientFactory = domain.getOrRegister(WeblabClientFactory.class.getName(),
            new WeblabClientFactoryProvider(applicationContext));

        // The metrics factory and the helper obtained from it are both passed, so the client
        // receives the same factory instance the helper came from.
        return new DataBusClient(
                applicationContext,
                topLevelConfigurationSource,
                runtime,
                metricsHelperFactory,
                anonymousMetricsHelper,
                eventTransformer,
                systemTimeFetcher,
                eventPersistentStorage,
                eventIdGenerator,
                weblabClientFactory);
    }
}
