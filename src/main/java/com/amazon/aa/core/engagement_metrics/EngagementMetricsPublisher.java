package com.amazon.aa.core.engagement_metrics;

import common.support.util.helpers.DomainLookup;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.concepts.settings.SharedPreferencesSettingsStore;
import com.amazon.aa.core.databus.concepts.DataBusEngagementMetricsRequest;
import com.amazon.aa.core.databus.concepts.DataBusMobileEngagementMetricsRequest;
import com.amazon.aa.core.databus.concepts.DataBusPCompEngagementMetricsRequest;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.dossier.DossierTagHelper;
import com.amazon.aa.core.metrics.Decoration;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.metrics.MetricsHelperImpl;
import com.amazon.aa.core.platform.workflow.WorkflowInfo;
import com.amazon.client.metrics.thirdparty.ClickStreamMetricsEvent;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import lombok.NonNull;

/**
 * Used for Engagement Metrics type of publisher.
 */
public class EngagementMetricsPublisher {

    /**
     * Application context used to resolve the metrics site string and to create and record every
     * metric event.
     */
    public final Context context;

    public final MetricsHelperFactory metricsHelperFactory;

    public final SettingsStore settingsStore;

    public final DossierTagHelper dossierTagHelper;

    public final ExecutorService executorService;

    /**
     * All five dependencies are required and are kept as given; the executor is where every
     * asynchronous recording overload runs its work.
     */
    public EngagementMetricsPublisher(@NonNull Context context,
                                      @NonNull MetricsHelperFactory metricsHelperFactory,
                                      @NonNull SettingsStore settingsStore,
                                      @NonNull DossierTagHelper dossierTagHelper,
                                      @NonNull ExecutorService executorService) {
        this.context = context;
        this.metricsHelperFactory = metricsHelperFactory;
        this.settingsStore = settingsStore;
        this.dossierTagHelper = dossierTagHelper;
        this.executorService = executorService;
    }

    /**
     * Builds a mobile data bus request and records it together with the metric. Runs on the
     * calling thread and may block for up to two seconds while a missing tag is looked up, so
     * callers here invoke it from the executor.
     */
    public void recordMobileEngagementMetric(String tag,
                                             ContextualInput contextualInput,
                                             ProductMatch productMatch,
                                             List<Feature> features,
                                             EventType eventType,
                                             String additionalInfo,
                                             String labelSuffix,
                                             String namespace2,
                                             String namespace1,
                                             String logicCaseString,
                                             List<String> metricSuffixes,
                                             boolean includeInCsmLogs,
                                             Long timer) {
        // A null or empty tag is replaced by one looked up from the contextual input.
        String finalTag = getTagIfAbsent(tag, contextualInput);
        // A null product match is allowed and yields a null ASIN in the request instead of
        // failing.
        String finalAsin = productMatch != null ? productMatch.mAsin : null;
        DataBusMobileEngagementMetricsRequest dataBusRequest = new DataBusMobileEngagementMetricsRequest(features, eventType,
                                                                                                         additionalInfo, finalTag,
                                                                                                         labelSuffix, finalAsin);
        // namespace2 is passed as the first namespace and namespace1 as the second, so the second
        // one becomes the event of the decoration and the first one its feature.
        recordEngagementMetric(namespace2, namespace1, logicCaseString, metricSuffixes, includeInCsmLogs, timer,
                               (DataBusEngagementMetricsRequest) dataBusRequest, productMatch, contextualInput);
    }

    /**
     * Returns the given tag unless it is null or empty. In that case it waits up to 2000 ms for
     * the dossier tag. On timeout or any other exception it logs the error and returns the
     * original empty or null tag, so recording continues without a tag.
     */
    public final String getTagIfAbsent(String tag, ContextualInput contextualInput) {
        if (Strings.isNullOrEmpty(tag)) {
            try {
                return dossierTagHelper.getTag(contextualInput).get(2000L, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                Log.e(EngagementMetricsPublisher.class, e);
            }
        }
        return tag;
    }

    /**
     * Adds one counter of 1 per suffix, and when a non-negative timer is given, also a
     * "<suffix>.Time" timer. For example, suffixes ["Click"] with a timer of 150 give the counter
     * Click=1 and the timer Click.Time=150. A null or negative timer adds counters only; an empty
     * suffix list leaves the event unchanged.
     */
    public final MetricEvent hydrate(MetricEvent metricEvent, List<String> metricSuffixes, Long timer) {
        for (String metricSuffix : metricSuffixes) {
            metricEvent.addCounter(metricSuffix, 1);
            if (timer != null && timer >= 0) {
                metricEvent.addTimer(DomainLookup.concat(metricSuffix, ".Time"), timer);
            }
        }
        return metricEvent;
    }

    /**
     * This method is used for recording the Data bus ClickStreamMetric Requests
     * without the Product Match object
     *
     * @param features  features to be logged
     * @param eventType event to be logged
     * @param logicCase additional label suffix
     */
    public void recordEngagementMetric(List<Feature> features, EventType eventType, String logicCase) {
        // Feature enum names are joined with dots, so [A, B] becomes "A.B". That string is used
        // both as the first and the third namespace.
        List<String> stringFeatureList = new ArrayList<>();
        for (Feature feature : features) {
            stringFeatureList.add(feature.name());
        }
        String feature = TextUtils.join(".", stringFeatureList);
        // The event name is the logic case and the event text joined by a dot, for example
        // "Case.clicked".
        String eventName = TextUtils.join(".", ImmutableList.of(logicCase, eventType.getText()));
        recordEngagementMetric(feature, eventName, feature, features, eventType, logicCase);
    }

    /**
     * This method is used for recording the ClickStreamMetric Requests
     * without a data bus request
     *
     * @param namespace2        First level namespace for Metric Logging
     * @param namespace1        Second level namespace for Metric Logging
     * @param completeEventName Event name for Metric Logging
     */
    public void recordEngagementMetricWithoutDataBus(final String namespace2,
                                                     final String namespace1,
                                                     final String completeEventName,
                                                     final ProductMatch asin,
                                                     final ContextualInput contextualInput) {
        // Queued on the executor with no data bus request, a single suffix equal to namespace1,
        // and no timer. includeInCsmLogs is false, so the disclosure setting alone decides between
        // the non-anonymous and anonymous paths.
        this.executorService.execute(
                () -> recordEngagementMetric(namespace2, namespace1, completeEventName, ImmutableList.of(namespace1),
                                             false, null, null, asin, contextualInput));
    }

    /**
     * Used to record client xcomp engagement metrics.
     *
     * @param metricNamespace1LogName   first namespace for metric logging
     * @param metricNamespace2LogName   second namespace for metric logging
     * @param metricNamespace3LogName   third namespace for metric logging
     * @param additionalAdditionalFeatures feature name to be appended to base feature list
     * @param eventType                 event type that occurred, e.g. clicked, displayed
     * @param additionalInfo            additional label suffix
     * @param productMatch              information about product matched
     * @param workflowInfo              metadata about the workflow
     */
    public void recordXCompEngagementMetric(final String metricNamespace1LogName,
                                            final String metricNamespace2LogName,
                                            final String metricNamespace3LogName,
                                            final List<Feature> additionalAdditionalFeatures,
                                            final EventType eventType,
                                            final String additionalInfo,
                                            final ProductMatch productMatch,
                                            final WorkflowInfo workflowInfo) {
        // The second namespace doubles as the only metric suffix, and no timer is recorded.
        recordXCompEngagementMetric(metricNamespace1LogName, metricNamespace2LogName, metricNamespace3LogName, ImmutableList.of(metricNamespace2LogName), null,
                                    additionalAdditionalFeatures, eventType, additionalInfo, productMatch, workflowInfo);
    }

    /**
     * Used to record client xcomp engagement metrics.
     *
     * @param metricNamespace1            first namespace for metric logging
     * @param metricNamespace2            second namespace for metric logging
     * @param metricNamespace3            third namespace for metric logging
     * @param additionalMetricSuffixes    counter suffixes for metrics to be logged
     * @param timer                       timer for metric to be logged
     * @param additionalAdditionalFeatures feature name to be appended to base feature list
     * @param eventType                   event type that occurred, e.g. clicked, displayed
     * @param additionalInfo              additional label suffix
     * @param productMatch                information about product matched
     * @param workflowInfo                metadata about the workflow
     */
    public void recordXCompEngagementMetric(final String metricNamespace1,
                                            final String metricNamespace2,
                                            final String metricNamespace3,
                                            final List<String> additionalMetricSuffixes,
                                            final Long timer,
                                            final List<Feature> additionalAdditionalFeatures,
                                            final EventType eventType,
                                            final String additionalInfo,
                                            final ProductMatch productMatch,
                                            final WorkflowInfo workflowInfo) {
        // The whole body runs on the executor, including the tag lookup that may block.
        // workflowInfo and productMatch must not be null, because their fields are read directly.
        this.executorService.execute(() -> {
            // The workflow's own features come first, followed by the additional ones, in that
            // order.
            ImmutableList.Builder<Feature> featuresBuilder = ImmutableList.builder();
            featuresBuilder.addAll(workflowInfo.featureList);
            featuresBuilder.addAll(additionalAdditionalFeatures);
            String finalTag = getTagIfAbsent(workflowInfo.tag, workflowInfo.contextualInput);
            // Built with a null label suffix and a final value of 0.
            DataBusEngagementMetricsRequest dataBusEngagementMetricsRequest =
                    new DataBusPCompEngagementMetricsRequest(featuresBuilder.build(), eventType, additionalInfo, finalTag,
                                                             null, productMatch.mAsin, workflowInfo.workflowId,
                                                             workflowInfo.workflowType, 0);
            recordEngagementMetric(metricNamespace1, metricNamespace2, metricNamespace3, additionalMetricSuffixes, false, timer,
                                   dataBusEngagementMetricsRequest,
                                   productMatch, workflowInfo.contextualInput);
        });
    }

    /**
     * Used to record client engagement metrics.
     *
     * @param metricNamespace1LogName   first namespace for metric logging
     * @param metricNamespace2LogName   second namespace for metric logging
     * @param metricNamespace3LogName   third namespace for metric logging
     * @param additionalFeatures feature name to be appended to base feature list
     * @param eventType                 event type that occurred, e.g. clicked, displayed
     * @param additionalInfo            additional label suffix
     */
    public void recordEngagementMetric(final String metricNamespace1LogName,
                                       final String metricNamespace2LogName,
                                       final String metricNamespace3LogName,
                                       final List<Feature> additionalFeatures,
                                       final EventType eventType,
                                       final String additionalInfo) {
        // Goes through the non-CSM path with no product match, workflow id, workflow type or
        // contextual input.
        recordEngagementMetric(metricNamespace1LogName, metricNamespace2LogName, metricNamespace3LogName,
                               false, additionalFeatures, eventType, additionalInfo, null, null, null, null);
    }

    /**
     * Used to record client engagement metrics.
     *
     * @param metricNamespace1LogName   first namespace for metric logging
     * @param metricNamespace2LogName   second namespace for metric logging
     * @param metricNamespace3LogName   third namespace for metric logging
     * @param includeInCsmLogs   will append to app specific clickstream metrics if true, will append to shared clickstream metrics if false
     * @param additionalFeatures feature name to be appended to base feature list
     * @param eventType                 event type that occurred, e.g. clicked, displayed
     * @param additionalInfo            additional label suffix
     * @param productMatch              information about product matched
     * @param workflowId                tag for the data bus request, looked up from the contextual input when empty
     * @param workflowType              label suffix for the data bus request
     * @param contextualInput           input generated from context of the metric
     */
    public void recordEngagementMetric(final String metricNamespace1LogName,
                                       final String metricNamespace2LogName,
                                       final String metricNamespace3LogName,
                                       final boolean includeInCsmLogs,
                                       final List<Feature> additionalFeatures,
                                       final EventType eventType,
                                       final String additionalInfo,
                                       final ProductMatch productMatch,
                                       final String workflowId,
                                       final String workflowType,
                                       final ContextualInput contextualInput) {
        // The second namespace doubles as the only counter suffix, and no timer is recorded.
        recordEngagementMetric(metricNamespace1LogName, metricNamespace2LogName, metricNamespace3LogName,
                               ImmutableList.of(metricNamespace2LogName), includeInCsmLogs, null, additionalFeatures, eventType, additionalInfo,
                               productMatch, workflowId, workflowType, contextualInput);
    }

    /**
     * Used to record client engagement metrics.
     *
     * @param metricNamespace1            first namespace for metric logging
     * @param metricNamespace2            second namespace for metric logging
     * @param metricNamespace3            third namespace for metric logging
     * @param additionalMetricSuffixes    counter suffixes for metrics to be logged
     * @param includeInCsmLogs           will append to app specific clickstream metrics if true,
     *                                  will append to shared clickstream metrics if false
     * @param timer                       timer for metric to be logged
     * @param additionalAdditionalFeatures feature name to be appended to base feature list
     * @param eventType                   event type that occurred, e.g. clicked, displayed
     * @param additionalInfo              additional label suffix
     * @param productMatch                information about product matched
     * @param workflowId                  tag for the data bus request, looked up from the contextual input when empty
     * @param workflowType                label suffix for the data bus request
     * @param contextualInput             input generated from context of the metric
     */
    public void recordEngagementMetric(final String metricNamespace1,
                                       final String metricNamespace2,
                                       final String metricNamespace3,
                                       final List<String> additionalMetricSuffixes,
                                       final boolean includeInCsmLogs,
                                       final Long timer,
                                       final List<Feature> additionalAdditionalFeatures,
                                       final EventType eventType,
                                       final String additionalInfo,
                                       final ProductMatch productMatch,
                                       final String workflowId,
                                       final String workflowType,
                                       final ContextualInput contextualInput) {
        // Queued on the executor so the possible tag lookup of up to two seconds never blocks the
        // caller.
        this.executorService.execute(new Runnable() {
            @Override
            public void run() {
                // workflowId is passed as the tag and workflowType as the label suffix of the
                // mobile request. The namespaces are passed in reversed order so that
                // recordMobileEngagementMetric's swap restores them.
                recordMobileEngagementMetric(workflowId, contextualInput, productMatch, additionalAdditionalFeatures,
                                             eventType, additionalInfo, workflowType, metricNamespace1,
                                             metricNamespace2, metricNamespace3, additionalMetricSuffixes,
                                             includeInCsmLogs, timer);
            }
        });
    }

    /**
     * Core recording step. A non-anonymous clickstream event is recorded when includeInCsmLogs is
     * true or the disclosure has been accepted. Otherwise only an anonymous event is recorded, and
     * the decoration, data bus request, product match and contextual input are all dropped.
     * Assumes the settings store is a SharedPreferencesSettingsStore and the helper is a
     * MetricsHelperImpl; any other type throws ClassCastException.
     */
    public final void recordEngagementMetric(final String metricNamespace1,
                                             final String metricNamespace2,
                                             final String metricNamespace3,
                                             final List<String> metricSuffixes,
                                             final boolean includeInCsmLogs,
                                             final Long timer,
                                             final DataBusEngagementMetricsRequest dataBusRequest,
                                             final ProductMatch productMatch,
                                             final ContextualInput contextualInput) {
        Decoration.DecorationBuilder builder = new Decoration.DecorationBuilder();

        builder.mEvent = metricNamespace2;
        builder.mFeature = metricNamespace1;
        builder.mSite = this.context.getResources().getString(R.string.metrics_site_variant);
        builder.mProductMatch = productMatch;
        builder.mContextualInput = contextualInput;

        // includeInCsmLogs is checked first, so the settings store is not consulted when it is
        // true.
        if (includeInCsmLogs || ((SharedPreferencesSettingsStore) settingsStore).isDisclosureAccepted()) {

            ClickStreamMetricsEvent metricEvent = ((MetricsHelperImpl) this.metricsHelperFactory.getNonAnonymousMetricsHelper())
                    .newClickStreamMetricsEvent(this.context, metricNamespace3);
            metricEvent = (ClickStreamMetricsEvent) hydrate(metricEvent, metricSuffixes, timer);

            // With no data bus request, only the clickstream event and the decoration are
            // recorded.
            if (dataBusRequest != null) {
                ((MetricsHelperImpl) this.metricsHelperFactory.getNonAnonymousMetricsHelper()).recordNonAnonymousMetricsEvent(this.context, metricEvent, builder.build(), dataBusRequest);
            } else {
                ((MetricsHelperImpl) this.metricsHelperFactory.getNonAnonymousMetricsHelper()).recordNonAnonymousMetricsEvent(this.context, metricEvent, builder.build());
            }

        } else {
            MetricEvent metricEvent = this.metricsHelperFactory.getAnonymousMetricsHelper().newAnonymousMetricEvent(this.context, metricNamespace3);
            metricEvent = hydrate(metricEvent, metricSuffixes, timer);
            this.metricsHelperFactory.getAnonymousMetricsHelper().recordAnonymousMetricEvent(this.context, metricEvent);
        }
    }
}
