/*
 * Wraps an AnonymousMetricsHelper and adds app-version tagging and non-anonymous click-stream
 * reporting. Each anonymous record goes to the wrapped helper twice, once as given and once as a
 * copy whose source ends in the app version code. Click-stream events start a "Time" timer in
 * newClickStreamMetricsEvent. recordNonAnonymousMetricsEvent stops that timer, records a tagged
 * anonymous copy, serializes the event and decoration data into a bundle for
 * NonAnonymousReporterService, and clears the event. The four-argument overload first hands the
 * event to the data bus engagement reporter, then follows the same path.
 */
package com.amazon.aa.core.metrics;

import android.content.Context;
import android.os.PersistableBundle;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.databus.DataBusEngagementMetricsReporter;
import com.amazon.aa.core.databus.DataBusEngagementMetricsReporterProvider;
import com.amazon.aa.core.databus.concepts.DataBusEngagementMetricsRequest;
import com.amazon.aa.core.reporter.NonAnonymousReporterService;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensions;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensionsProvider;
import com.amazon.client.metrics.thirdparty.ClickStreamMetricsEvent;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Common code usable by anything that actually wants to emit metrics.
 */
public class MetricsHelperImpl implements MetricsHelper, MetricsMarketplaceSetter {

    /**
     * Creates and records every event this class handles; MetricsHelperFactory passes a
     * DCMOnlyMetricsHelper here.
     */
    public final AnonymousMetricsHelper mMetricsHelper;

    /**
     * Constructor
     *
     * @param anonymousMetricsHelper metricsHelper instance
     */
    public MetricsHelperImpl(final AnonymousMetricsHelper anonymousMetricsHelper) {
        this.mMetricsHelper = anonymousMetricsHelper;
    }

    /**
     * Clones {@code metricEvent} to a new anonymous {@link MetricEvent} object <b>with</b> the app
     * version in the Source of the event.
     *
     * @param context caller context
     * @param metricEvent to clone
     * @return anonymous metric event carrying the app version
     */
    public final MetricEvent cloneMetricEventAsAnonymousWithAppVersion(final Context context, final MetricEvent metricEvent) {
        final HashMap<String, String> metricMap = new HashMap<String, String>();
        // Copies all event data into the map so it can be restored into a fresh event after its
        // Source entry is rewritten.
        metricEvent.saveToMap(metricMap);
        // The version code comes from PackageManagerExtensions, fetched from Domain.sCurrent
        // through getOrRegister on every clone.
        final String appVersion = String.valueOf(
                Domain.sCurrent
                        .getOrRegister(
                                PackageManagerExtensions.class,
                                new PackageManagerExtensionsProvider(context))
                        .getVersionCode());
        // Example: source "Match" with version code 42 becomes "Match.42" in the map.
        metricMap.put("Source", metricEvent.getSource() + "." + appVersion);
        // The fresh event is created with the original source and then restored from the map, so
        // the copy carries the map's data including the tagged Source entry.
        final MetricEvent copiedMetricEvent =
                mMetricsHelper.newAnonymousMetricEvent(context, metricEvent.getSource());
        copiedMetricEvent.restoreFromMap(metricMap);
        return copiedMetricEvent;
    }

    @Override
    public void createAndRecordAnonymousCounterMetric(
            final Context context,
            final String source,
            final String counterName,
            final double value) {
        if (context == null) {
            throw new NullPointerException();
        }
        Preconditions.checkArgument(!Strings.isNullOrEmpty(source));
        Preconditions.checkArgument(!Strings.isNullOrEmpty(counterName));

        // Goes through this class's own recordAnonymousMetricEvent, so a counter recorded here is
        // sent twice, plain and version-tagged.
        final MetricEvent metricEvent = newAnonymousMetricEvent(context, source);
        metricEvent.addCounter(counterName, value);
        recordAnonymousMetricEvent(context, metricEvent);
    }

    @Override
    public MetricEvent newAnonymousMetricEvent(final Context context, final String source) {
        if (context == null) {
            throw new NullPointerException();
        }
        Preconditions.checkArgument(!Strings.isNullOrEmpty(source));

        return mMetricsHelper.newAnonymousMetricEvent(context, source);
    }

    public ClickStreamMetricsEvent newClickStreamMetricsEvent(final Context context, final String source) {
        if (context == null) {
            throw new NullPointerException();
        }
        Preconditions.checkArgument(!Strings.isNullOrEmpty(source));

        // Same preparation as the anonymous path in DCMOnlyMetricsHelper, but creates a
        // click-stream event and marks it non-anonymous.
        DCMWrapper.prepare(context);
        final ClickStreamMetricsEvent metricEvent = DCMWrapper.sMetricsFactory.get()
                .createClickStreamMetricEvent(DCMWrapper.buildProgramName(context), source);
        metricEvent.setAnonymous(false);
        // start the overall timer
        metricEvent.startTimer("Time");
        // The returned event's "Time" timer keeps running until recordNonAnonymousMetricsEvent
        // calls stopOverAllTimer before serializing it.
        return metricEvent;
    }

    @Override
    public void recordAnonymousMetricEvent(final Context context, final MetricEvent metricEvent) {
        if (context == null) {
            throw new NullPointerException();
        }
        if (metricEvent == null) {
            throw new NullPointerException();
        }

        // record anonymous metric
        mMetricsHelper.recordAnonymousMetricEvent(context, metricEvent);

        // record a clone whose source carries the app version
        final MetricEvent copiedMetricEvent =
                cloneMetricEventAsAnonymousWithAppVersion(context, metricEvent);
        // The copy is built after the original has been handed to the wrapped helper; with
        // DCMOnlyMetricsHelper both handoffs are asynchronous, so the caller does not wait for
        // either.
        mMetricsHelper.recordAnonymousMetricEvent(context, copiedMetricEvent);
    }

    public void recordNonAnonymousMetricsEvent(
            final Context context,
            final ClickStreamMetricsEvent metricEvent,
            final Decoration decorationData) {
        if (context == null) {
            throw new NullPointerException();
        }
        if (metricEvent == null) {
            throw new NullPointerException();
        }
        if (decorationData == null) {
            throw new NullPointerException();
        }

        // record a clone whose source carries the app version
        final MetricEvent copiedMetricEvent =
                cloneMetricEventAsAnonymousWithAppVersion(context, metricEvent);
        // The copy is saved before stopOverAllTimer runs below, so in this overload it holds the
        // event's state from before that stop.
        mMetricsHelper.recordAnonymousMetricEvent(context, copiedMetricEvent);

        // Runs before saveToMap so the serialized data includes the stopped timer.
        stopOverAllTimer(metricEvent);
        PersistableBundle extras = new PersistableBundle();
        Gson gson = new Gson();
        HashMap<String, String> data = new HashMap<>();
        // Serialized before clear() further down; reversing the two would send an empty map.
        metricEvent.saveToMap(data);

        String metricDataJson = gson.toJson(data);
        // Gson encodes a null field as the string "null", so these bundle entries are always
        // present.
        String installationIdJson = gson.toJson(decorationData.mInstallationId);
        String productMatchJson = gson.toJson(decorationData.mProductMatch);

        extras.putString("metricEvent", metricDataJson);
        extras.putString("reporter_service_source_name", metricEvent.getSource());
        extras.putString("decoration_event", decorationData.mEvent);
        extras.putString("decoration_feature", decorationData.mFeature);
        extras.putString("decoration_site", decorationData.mSite);
        extras.putString("decoration_installation_id", installationIdJson);
        extras.putString("decoration_product_match", productMatchJson);

        final ContextualInput contextualInput = decorationData.mContextualInput;
        // Origin URL and source app are added only when contextual input is present; otherwise
        // those keys are absent from the bundle.
        if (contextualInput != null) {
            extras.putString("decoration_origin_url", contextualInput.originUri);
            extras.putString("decoration_origin_source_app", contextualInput.appPackageName);
        }
        // Empties the caller's event after its data has been copied, so its content cannot be
        // relied on after this call.
        metricEvent.clear();
        // hand the serialized event to the non-anonymous reporter service
        NonAnonymousReporterService.start(context, extras);
    }

    public void setSourceMarketplaceForMetrics(final Context context,
                                               final String marketplaceId) {
        // Passes the id straight to DCMWrapper; DCMOnlyMetricsHelper makes the same call after its
        // marketplace lookup, so a later rate-limited refresh may replace this value.
        DCMWrapper.setPreferredMarketplace(context, marketplaceId);
    }

    public final void stopOverAllTimer(final ClickStreamMetricsEvent metricEvent) {
        // Any exception from stopTimer is logged and swallowed so the recording steps that follow
        // still run.
        try {
            metricEvent.stopTimer("Time");
        } catch (Exception ex) {
            Log.e(MetricsHelperImpl.class, String.format("Error stopping timer: %s", "Time"), ex);
        }
    }

    @Override
    public MetricEvent newAnonymousMetricEvent(final ContextualInput contextualInput, final Context context, final String source) {
        if (contextualInput == null) {
            throw new NullPointerException();
        }
        if (context == null) {
            throw new NullPointerException();
        }
        Preconditions.checkArgument(!Strings.isNullOrEmpty(source));
        // Delegates to the wrapped helper, which attaches the contextual input as origin data.
        return mMetricsHelper.newAnonymousMetricEvent(contextualInput, context, source);
    }

    public void recordNonAnonymousMetricsEvent(
            final Context context, final ClickStreamMetricsEvent metricEvent, final Decoration decorationData,
            final DataBusEngagementMetricsRequest request) {
        if (context == null) {
            throw new NullPointerException();
        }
        if (metricEvent == null) {
            throw new NullPointerException();
        }
        if (decorationData == null) {
            throw new NullPointerException();
        }
        if (request == null) {
            throw new NullPointerException();
        }
        // get the time stopped here, before databus flush
        stopOverAllTimer(metricEvent);

        // The reporter is fetched from Domain.sCurrent through getOrRegister on each call, with a
        // provider built on the caller's context.
        final DataBusEngagementMetricsReporter reporter =
                Domain.sCurrent.getOrRegister(
                        DataBusEngagementMetricsReporter.class,
                        new DataBusEngagementMetricsReporterProvider(context));
        reporter.recordEngagementMetricEvent(metricEvent, decorationData, request);

        // Continues with the three-argument path, which calls stopOverAllTimer again; that second
        // stop goes through the same try/catch, so any failure there is only logged.
        recordNonAnonymousMetricsEvent(context, metricEvent, decorationData);
    }
}
