/*
 * Supplies FunnelEngagementEventReporter instances to the domain. It holds only the context and
 * resolves the anonymous metrics helper at each provide call.
 */
package com.amazon.aa.core.platform.workflow;

import support.common.domain.util.DomainLookup;

import android.content.Context;

import javax.annotation.Nonnull;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.metrics.MetricsHelperFactory;

public class FunnelEngagementEventReporterProvider implements Domain.Provider<FunnelEngagementEventReporter> {

    @Nonnull
    public final Context context;

    public FunnelEngagementEventReporterProvider(@Nonnull final Context context) {
        if (context == null) {
            throw new NullPointerException("context is marked non-null but is null");
        }
        this.context = context;
    }

    @Override
    public FunnelEngagementEventReporter provide() {
        // The lookup is done here rather than in the constructor, so it uses whatever
        // Domain.sCurrent is when provide runs; each call builds a new reporter.
        MetricsHelperFactory metricsHelperFactory = DomainLookup.lookup(Domain.sCurrent, MetricsHelperFactory.class);
        return new FunnelEngagementEventReporter(context, metricsHelperFactory.getAnonymousMetricsHelper());
    }
}
