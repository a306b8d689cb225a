/*
 * Builds the Identity implementation for the app's Domain by wiring an IdentityCoralServiceLayer
 * from collaborators that are either created on each call or obtained through the current Domain.
 * The constructor only checks and stores the Android context, the configuration and the metrics
 * factory. provide() then reads the app version code, the cookie source, the dossier tag helper
 * and the identity shared preferences, and hands them to the service layer and to an
 * IdentityUpdater. The service client factory and the preferences instance are each passed to both
 * the layer and the updater, so both work against the same store and endpoints.
 */
package com.amazon.aa.core.builder.identity;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.dossier.DossierTagHelper;
import com.amazon.aa.core.dossier.DossierTagHelperProvider;
import com.amazon.aa.core.identity.IdentityCoralServiceLayer;
import com.amazon.aa.core.identity.factory.IdentityProcessServiceClientImpFactory;
import com.amazon.aa.core.identity.internal.IdentityUpdater;
import com.amazon.aa.core.identity.storage.IdentitySharedPreferences;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensions;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensionsProvider;
import com.amazon.aa.core.wishlist.HTTPCustomerCookiesSource;
import com.amazon.aa.core.wishlist.HTTPCustomerCookiesSourceProvider;

public class IdentityProvider implements Domain.Provider<Identity> {

    public final Context context;
    public final Configuration configuration;
    public final MetricsHelperFactory metricsHelperFactory;

    public IdentityProvider(final Context aContext,
                            final Configuration aConfiguration,
                            final MetricsHelperFactory aMetricsHelperFactory) {
        // Each argument is rejected with a NullPointerException before any field is set, so a
        // constructed provider always holds non-null collaborators for provide().
        if (aContext == null) {
            throw new NullPointerException("context is marked non-null but is null");
        }

        if (aConfiguration == null) {
            throw new NullPointerException("configuration is marked non-null but is null");
        }

        if (aMetricsHelperFactory == null) {
            throw new NullPointerException(
                    "metricsHelperFactory is marked non-null but is null");
        }

        context = aContext;
        configuration = aConfiguration;
        metricsHelperFactory = aMetricsHelperFactory;
    }

    @Override
    public Identity provide() {
        // Domain.sCurrent is read at call time, so the lookups below go to whichever Domain is
        // current when provide() runs, not when the provider was built.
        Domain domain = Domain.sCurrent;
        int versionCode = domain.getOrRegister(
                PackageManagerExtensions.class,
                new PackageManagerExtensionsProvider(context)
        ).getVersionCode();

        HTTPCustomerCookiesSourceProvider httpCustomerCookiesSourceProvider = new HTTPCustomerCookiesSourceProvider(
                configuration.mHTTPCustomerCookiesSourceConfiguration
        );

        HTTPCustomerCookiesSource httpCustomerCookiesSource =
                domain.getOrRegister(
                        HTTPCustomerCookiesSource.class.getName(),
                        httpCustomerCookiesSourceProvider
                );

        // The version code read above goes into the identity service client factory together with
        // the default and per-marketplace endpoints from the identity configuration.
        IdentityProcessServiceClientImpFactory identityServiceFactory =
                new IdentityProcessServiceClientImpFactory(
                        configuration.mIdentityConfiguration.getDefaultEndpoint(),
                        configuration.mIdentityConfiguration.getMarketplaceEndpoints(),
                        versionCode);
        SharedPreferences identitySharedPreferences =
                IdentitySharedPreferences.getInstance(context);
        DossierTagHelperProvider dossierTagHelperProvider = new DossierTagHelperProvider(context);
        DossierTagHelper dossierTagHelper =
                domain.getOrRegister(
                        DossierTagHelper.class.getName(),
                        dossierTagHelperProvider
                );
        // The updater reports through the DCM-only metrics helper, while the service layer
        // receives the whole MetricsHelperFactory.
        return new IdentityCoralServiceLayer(
                identitySharedPreferences,
                new IdentityUpdater(
                        identitySharedPreferences,
                        identityServiceFactory,
                        metricsHelperFactory.getDCMOnlyMetricsHelper()
                ),
                identityServiceFactory,
                metricsHelperFactory,
                dossierTagHelper,
                httpCustomerCookiesSource
        );
    }
}
