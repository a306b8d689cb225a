/*
 * Builds the RuntimeImpl by first resolving its collaborators from Domain.sCurrent: the metrics
 * factory, Mdip, top-level configuration source, trusted-signatures matcher, unique device ID
 * manager and install-referrer fetcher. It then passes them to RuntimeImpl together with a freshly
 * created PreferredMarketplaceHelper. Most registry keys are class names, with
 * TOP_LEVEL_CONFIGURATION_SOURCE_NAME for the configuration source. Any other provider using the
 * same key resolves the same registration, as DaemonRegistryProvider does when it obtains this
 * Runtime.
 */
package com.amazon.aa.core.builder.device;

import app.shared.domain.lookup.DomainLookup;

import android.content.Context;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.mdip.MdipProvider;
import com.amazon.aa.core.builder.security.TrustedSignaturesMatcherProvider;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.security.TrustedSignaturesMatcher;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplaceHelper;
import com.amazon.aa.core.mdip.Mdip;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.runtime.InstallReferrerFetcher;
import com.amazon.aa.core.runtime.InstallReferrerFetcherProvider;
import com.amazon.aa.core.runtime.RuntimeImpl;
import com.amazon.aa.core.runtime.UniqueDeviceIdManager;
import com.amazon.aa.core.runtime.UniqueDeviceIdManagerProvider;

public class RuntimeProvider implements Domain.Provider<Runtime> {

    /**
     * Held exactly as given, not converted to the application context, so whatever context is
     * passed lives as long as this provider and the runtime it builds.
     */
    public final Context mContext;

    public RuntimeProvider(final Context context) {
        if (context == null) {
            // Fails fast before any Domain registration can capture a null context.
            throw new NullPointerException("mContext is marked non-null but is null");
        }
        mContext = context;
    }

    @Override
    public Runtime provide() {

        // Feeds only MdipProvider; RuntimeImpl itself is given
        // MetricsHelperFactory.LazyFields.METRICS_HELPER instead.
        final MetricsHelperFactory metricsHelperFactory =
                DomainLookup.lookup(Domain.sCurrent, MetricsHelperFactory.class);

        final Mdip mdip = Domain.sCurrent.getOrRegister(
                Mdip.class.getName(),
                new MdipProvider(mContext, metricsHelperFactory));

        // Uses the same key as DaemonRegistryProvider, so both resolve one registration built by
        // TopLevelConfigurationSourceProvider.
        final ConfigurationSource topLevelConfigurationSource =
                Domain.sCurrent.getOrRegister(TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
                        new TopLevelConfigurationSourceProvider(mContext));

        final TrustedSignaturesMatcher trustedSignaturesMatcher
                = Domain.sCurrent.getOrRegister(TrustedSignaturesMatcher.class.getName(),
                                                new TrustedSignaturesMatcherProvider(mContext));

        final UniqueDeviceIdManager uniqueDeviceIdManager
                = Domain.sCurrent.getOrRegister(UniqueDeviceIdManager.class.getName(),
                                                new UniqueDeviceIdManagerProvider(mContext));

        final InstallReferrerFetcher installReferrerFetcher
                = Domain.sCurrent.getOrRegister(InstallReferrerFetcher.class.getName(),
                                                new InstallReferrerFetcherProvider(mContext));

        // Every call creates a new RuntimeImpl and a new PreferredMarketplaceHelper, while the
        // other arguments come from the shared registrations above.
        return new RuntimeImpl(mContext,
                               new PreferredMarketplaceHelper(mContext),
                               mdip,
                               MetricsHelperFactory.LazyFields.METRICS_HELPER,
                               topLevelConfigurationSource,
                               trustedSignaturesMatcher,
                               uniqueDeviceIdManager,
                               installReferrerFetcher);
    }
}
