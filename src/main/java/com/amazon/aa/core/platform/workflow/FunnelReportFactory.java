/*
 * Builds a FunnelReport for one workflow from a context and metrics helper that are fixed at
 * factory creation. The package manager extensions, data bus client and clock are fetched from the
 * current Domain, and each is registered from its provider on first use. Every create call gets a
 * fresh event builder, so reports for different workflows never share builder state.
 */
package com.amazon.aa.core.platform.workflow;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.time.SystemTimeFetcher;
import com.amazon.aa.core.concepts.time.SystemTimeFetcherProvider;
import com.amazon.aa.core.databus.DataBusClient;
import com.amazon.aa.core.databus.DataBusClientProvider;
import com.amazon.aa.core.databus.builder.PCompWorkflowEventBuilder;
import com.amazon.aa.core.databus.event.service.ExternalApplicationInfoFactory;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensions;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensionsProvider;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Produces a FunnelReport closure.
 */
public class FunnelReportFactory {

    /**
     * Application context.
     */
    @Nonnull
    public final Context context;
    /**
     * Passed unchanged to every FunnelReport, which uses it to create and record both of its
     * metric events.
     */
    @Nonnull
    public final AnonymousMetricsHelper anonymousMetricsHelper;

    public FunnelReportFactory(
            @Nonnull final Context context,
            @Nonnull final AnonymousMetricsHelper anonymousMetricsHelper) {
        this.context = Objects.requireNonNull(context, "context is marked non-null but is null");
        this.anonymousMetricsHelper = Objects.requireNonNull(anonymousMetricsHelper,
                "anonymousMetricsHelper is marked non-null but is null");
    }

    /**
     * Each call yields an independent report. preWorkflowInfo is not checked here, so a null value
     * or an empty workflowId fails inside the FunnelReport constructor.
     */
    public FunnelReport create(@Nonnull final PreWorkflowInfo preWorkflowInfo) {
        final Domain domain = Domain.sCurrent;
        // PackageManagerExtensions is looked up by its Class, while the other two services are
        // looked up by class-name strings. Other code must use the same key form to share these
        // instances.
        final PackageManagerExtensions packageManagerExtensions = domain.getOrRegister(
                PackageManagerExtensions.class,
                new PackageManagerExtensionsProvider(context));
        final DataBusClient dataBusClient = domain
                .getOrRegister(DataBusClient.class.getName(), new DataBusClientProvider(context));
        final SystemTimeFetcher systemTimeFetcher = domain
                .getOrRegister(SystemTimeFetcher.class.getName(), new SystemTimeFetcherProvider());

        return new FunnelReport(
                context,
                anonymousMetricsHelper,
                preWorkflowInfo,
                new PCompWorkflowEventBuilder(),
                new ExternalApplicationInfoFactory(packageManagerExtensions),
                dataBusClient,
                systemTimeFetcher);
    }

}
