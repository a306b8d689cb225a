/*
 * Builds an EngagementMetricsPublisher from the current Domain. The metrics helper factory comes
 * from a lookup, while the settings store and dossier tag helper are fetched with getOrRegister
 * under their class names, each with a provider built from the stored Context. Each publisher also
 * gets its own executor.
 */
package com.amazon.aa.core.engagement_metrics;

import common.support.util.helpers.DomainLookup;

import android.content.Context;

import com.amazon.aa.core.builder.settings.SettingsStoreProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.dossier.DossierTagHelper;
import com.amazon.aa.core.dossier.DossierTagHelperProvider;
import com.amazon.aa.core.metrics.MetricsHelperFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.NonNull;

/**
 * Provider for Engagement Metrics Publisher
 */
public class EngagementMetricsPublisherProvider implements Domain.Provider<EngagementMetricsPublisher> {

    /**
     * Passed to the settings store and dossier tag helper providers and to the publisher, so every
     * object built here shares this Context.
     */
    public Context context;

    public EngagementMetricsPublisherProvider(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public EngagementMetricsPublisher provide() {
        Domain currentDomain = Domain.sCurrent;
        MetricsHelperFactory metricsHelperFactory = DomainLookup.lookup(currentDomain, MetricsHelperFactory.class);
        SettingsStoreProvider settingsStoreProvider = new SettingsStoreProvider(context);
        SettingsStore settingsStore = currentDomain.getOrRegister(SettingsStore.class.getName(), settingsStoreProvider);
        DossierTagHelperProvider dossierTagHelperProvider = new DossierTagHelperProvider(context);
        DossierTagHelper dossierTagHelper = currentDomain.getOrRegister(DossierTagHelper.class.getName(),
                                                                        dossierTagHelperProvider);
        // A fresh single-thread executor is made on each provide call. The publisher's queued
        // metric tasks therefore run one at a time in the order they were submitted.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        return new EngagementMetricsPublisher(context, metricsHelperFactory, settingsStore, dossierTagHelper, executorService);
    }
}
