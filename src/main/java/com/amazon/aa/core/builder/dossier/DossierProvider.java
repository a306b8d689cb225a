/*
 * Builds the Dossier from the dossier section of a Configuration. It resolves the Identity from
 * Domain.sCurrent, derives one overall request timeout from the dossier client config, and wires
 * an AssociatesTagStore and a subtag-builder factory into DossierImpl.
 */
package com.amazon.aa.core.builder.dossier;

import app.shared.domain.lookup.DomainLookup;

import android.content.Context;

import com.amazon.aa.core.builder.identity.IdentityProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.dossier.DossierConfiguration;
import com.amazon.aa.core.concepts.interfaces.Dossier;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.dossier.AssociatesSubtagBuilder;
import com.amazon.aa.core.dossier.AssociatesTagStore;
import com.amazon.aa.core.dossier.DossierImpl;
import com.amazon.aa.core.metrics.MetricsHelperFactory;

public class DossierProvider implements Domain.Provider<Dossier> {

    public final Context mContext;
    public final Configuration mConfig;

    /**
     * Both arguments are required; the context is stored as given rather than replaced by the
     * application context.
     */
    public DossierProvider(Context context, Configuration config) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "context"));
        }
        if (config == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "config"));
        }
        mContext = context;
        mConfig = config;
    }

    @Override
    public Dossier provide() {
        final DossierConfiguration configuration = mConfig.mDossierConfiguration;
        // Used only to build IdentityProvider; the tag store below gets METRICS_HELPER instead.
        final MetricsHelperFactory factory =
                DomainLookup.lookup(Domain.sCurrent, MetricsHelperFactory.class);
        // Keyed by the Identity class object rather than a name string, unlike the other providers
        // here, so other lookups must use the same key form to share it.
        final Identity identity = Domain.sCurrent
                .getOrRegister(Identity.class, new IdentityProvider(mContext, mConfig, factory));
        // The request budget is connect plus read timeout, e.g. 5000 ms to connect and 10000 ms to
        // read give 15000 ms for the tag store.
        final int requestTimeout =
                configuration.mDossierClientConfig.getConnectTimeoutMillis()
                        + configuration.mDossierClientConfig.getReadTimeoutMillis();
        // The tag store TTL is read from the dossier configuration's raw source under the key
        // "tagStoreTTL".
        return new DossierImpl(
                new AssociatesSubtagBuilder.Factory(),
                new AssociatesTagStore(
                        mContext,
                        identity,
                        configuration.mSource.optLong("tagStoreTTL"),
                        requestTimeout,
                        MetricsHelperFactory.LazyFields.METRICS_HELPER,
                        true),
                configuration);
    }
}
