/*
 * Builds a DeepLinkIntentService from services shared through the Domain. The constructor rejects
 * nulls, then stores the application context and dossier configuration. provide reads
 * Domain.sCurrent, fetches or registers the deep link builder factory and the metrics helper
 * factory there, and creates a new subtag builder factory for each service it returns.
 */
package com.amazon.aa.core.deeplink;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amazon.aa.core.builder.metrics.MetricsHelperFactoryProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.dossier.DossierConfiguration;
import com.amazon.aa.core.dossier.AssociatesSubtagBuilder;
import com.amazon.aa.core.dossier.DeepLinkBuilderFactory;
import com.amazon.aa.core.dossier.DeepLinkBuilderFactoryProvider;
import com.amazon.aa.core.metrics.MetricsHelperFactory;

public class DeepLinkIntentServiceProvider implements Domain.Provider<DeepLinkIntentService> {
    @NonNull public final Context mApplicationContext;
    @NonNull public final DossierConfiguration mDossierConfiguration;

    public DeepLinkIntentServiceProvider(@NonNull final Context applicationContext,
                                         @NonNull final DossierConfiguration dossierConfiguration) {
        // These explicit checks fail fast with NullPointerException at construction, not later in
        // provide or in the built service.
        if (applicationContext == null) {
            throw new NullPointerException();
        }
        mApplicationContext = applicationContext;
        if (dossierConfiguration == null) {
            throw new NullPointerException();
        }
        mDossierConfiguration = dossierConfiguration;
    }

    @NonNull
    @Override
    public DeepLinkIntentService provide() {
        // The Domain is read when provide runs, so the service is wired to whichever Domain is
        // current at that moment.
        final Domain domain = Domain.sCurrent;

        final DeepLinkBuilderFactory deepLinkBuilderFactory = domain.getOrRegister(
                DeepLinkBuilderFactory.class,
                new DeepLinkBuilderFactoryProvider(mApplicationContext));

        final MetricsHelperFactoryProvider metricsHelperFactoryProvider = new MetricsHelperFactoryProvider();
        // The metrics helper factory is registered under its class name string, unlike the builder
        // factory above, which is keyed by its Class object.
        final MetricsHelperFactory metricsHelperFactory = domain.getOrRegister(MetricsHelperFactory.class.getName(), metricsHelperFactoryProvider);

        // Created fresh rather than taken from the Domain, so each provided service has its own
        // subtag builder factory.
        final AssociatesSubtagBuilder.Factory associateSubtagBuilderFactory = new AssociatesSubtagBuilder.Factory();

        return new DeepLinkIntentService(mApplicationContext,
                                         metricsHelperFactory,
                                         mDossierConfiguration,
                                         associateSubtagBuilderFactory,
                                         deepLinkBuilderFactory);
    }
}
