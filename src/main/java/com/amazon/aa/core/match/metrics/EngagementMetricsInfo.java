package com.amazon.aa.core.match.metrics;

import android.content.Context;
import android.os.SystemClock;

import com.amazon.aa.core.builder.settings.SettingsStoreProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.validate.Validator;
import com.amazon.aa.core.comparison.model.XCompResult;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.metrics.ClickStreamMetricsHelper;
import com.amazon.aa.core.metrics.Decoration;
import com.amazon.aa.core.metrics.MetricsHelper;
import com.amazon.client.metrics.thirdparty.ClickStreamMetricsEvent;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.Set;

/**
 * Class that holds metric information for user interactions with different components.
 */
@Deprecated
public final class EngagementMetricsInfo {
    // Arguments
    private final String mOperationName;
    /**
     * The decoration's event name is always one of the metric names.
     */
    private final Decoration mDecoration;
    /**
     * Volatile because removeTimers may clear it on another thread while hydrate reads it.
     */
    private volatile Optional<Long> mEventStartMillis;
    // State fields
    private final Set<String> mMetricNames;

    public EngagementMetricsInfo(
            final String operationName,
            final Decoration decoration,
            final Optional<Long> eventStartMillis) {
        this(operationName, decoration, eventStartMillis, Collections.<String>emptySet());
    }

    /**
     * The metric names set holds the decoration event first, then the extra names; duplicates
     * collapse in the immutable set.
     */
    public EngagementMetricsInfo(
            final String operationName,
            final Decoration decoration,
            final Optional<Long> eventStartMillis,
            final Set<String> additionalMetricNames) {
        Validator.get()
                .notNullOrEmpty("operationName", operationName)
                .notNull("decoration", decoration)
                .notNull("eventStartMillis", eventStartMillis)
                .notNull("additionalMetricNames", additionalMetricNames);

        mOperationName = operationName;
        mDecoration = decoration;
        mEventStartMillis = eventStartMillis;
        mMetricNames = ImmutableSet.<String>builder()
                .add(decoration.getEvent())
                .addAll(additionalMetricNames)
                .build();
    }

    /**
     * Convenience method for creating {@link EngagementMetricsInfo} instances.
     *
     * @param result                the {@link XCompResult} that provides information for every Metric
     * @param eventName             the event name
     * @param additionalMetricNames extra metrics to record at this event
     * @param eventStartMillis      optional value containing the event elapsed millis.
     */
    public static EngagementMetricsInfo newMetricsInfo(
            final XCompResult result,
            final String eventName,
            final Set<String> additionalMetricNames,
            final Optional<Long> eventStartMillis) {
        // The event prefix goes on both the decoration's event name and every extra name, e.g.
        // prefix "X." and "Click" give "X.Click".
        final Decoration decoration = result.getBaseDecoration().buildUpon()
                .withEventName(result.getEventNamePrefix().concat(eventName))
                .build();
        return new EngagementMetricsInfo(
                result.getOperationName(),
                decoration,
                eventStartMillis,
                prefixEventNames(result.getEventNamePrefix(), additionalMetricNames));
    }

    /**
     * Convenience method for creating {@link EngagementMetricsInfo} instances with an event start
     * time of now.
     *
     * @param result                the {@link XCompResult} that provides information for every Metric
     * @param eventName             the event name
     * @param additionalMetricNames extra metrics to record at this event
     */
    public static EngagementMetricsInfo newMetricsInfo(
            final XCompResult result,
            final String eventName,
            final Set<String> additionalMetricNames) {
        return newMetricsInfo(result, eventName, additionalMetricNames,
                Optional.of(SystemClock.elapsedRealtime()));
    }

    /**
     * Adds a counter, and a timer when the event start time is known, for every metric name.
     *
     * @param metricsEvent the metrics event to be hydrated
     * @return the hydrated metrics event
     */
    public final MetricEvent hydrate(final MetricEvent metricsEvent) {
        Validator.get()
                .notNull("metricsEvent", metricsEvent);

        // Read once into a local so one hydrate call sees a single value even if removeTimers runs
        // at the same time.
        final Optional<Long> eventStartMillis = mEventStartMillis;
        final long endMillis = SystemClock.elapsedRealtime();
        // With no start time, the fallback of endMillis + 1 makes the elapsed time -1, which turns
        // timers off. A start time later than now also gives a negative value and records no
        // timer.
        final long elapsedTime = endMillis - eventStartMillis.or(endMillis + 1);
        final boolean shouldRecordTime = elapsedTime >= 0;

        for (final String metricName : mMetricNames) {
            metricsEvent.addCounter(metricName, 1);
            if (shouldRecordTime) {
                // Each metric gets a counter of 1, and a ".Time" timer in milliseconds when a
                // start time is known.
                metricsEvent.addTimer(metricName + ".Time", elapsedTime);
            }
        }
        return metricsEvent;
    }

    /**
     * Remove the event start time so that timers are no longer recorded
     */
    public final void removeTimers() {
        mEventStartMillis = Optional.absent();
    }

    /**
     * Prepares a timed finish event with Metrics populated from member attributes.
     *
     * @param context        Android application or activity context
     * @param metricsHelper  Metrics helper with operation, event name, domain, and state Metrics
     */
    public final void record(
            final Context context,
            final ClickStreamMetricsHelper metricsHelper) {
        final MetricEvent metricEvent = hydrate(
                metricsHelper.newClickStreamMetricsEvent(context, mOperationName));
        // Only a ClickStreamMetricsEvent can be recorded; any other type is logged and dropped.
        if (metricEvent instanceof ClickStreamMetricsEvent) {
            final ClickStreamMetricsEvent clickStreamMetricsEvent =
                    (ClickStreamMetricsEvent) metricEvent;
            metricsHelper.recordClickStreamMetricsEvent(
                    context, clickStreamMetricsEvent, mDecoration);
        } else {
            Log.e(EngagementMetricsInfo.class,
                    "Hydrate did not return a ClickStreamMetricsEvent object");
        }
    }

    /**
     * Prepares a timed finish event with Metrics populated from member attributes. This records an anonymous
     * metricsEvent when the disclosure has not been accepted.
     *
     * @param context        Android application or activity context
     * @param metricsHelper  Metrics helper with operation, event name, domain, and state Metrics
     */
    public final void recordAnonymousIfNeeded(
            final Context context,
            final MetricsHelper metricsHelper) {
        // Until the disclosure is accepted, only an anonymous event is recorded; it gets the same
        // counters and timers.
        final SettingsStore settingsStore = Domain.getCurrent()
                .getOrRegister(SettingsStore.class, new SettingsStoreProvider(context));

        if (settingsStore.isDisclosureAccepted()) {
            record(context, metricsHelper);
        } else {
            final MetricEvent anonymousMetricEvent = hydrate(
                    metricsHelper.newAnonymousMetricEvent(context, mOperationName));
            metricsHelper.recordAnonymousMetricEvent(context, anonymousMetricEvent);
        }
    }

    // Private static helper methods

    private static Set<String> prefixEventNames(
            final String eventNamePrefix, final Set<String> eventNames) {
        final ImmutableSet.Builder<String> prefixedEventNames = ImmutableSet.builder();
        for (final String eventName : eventNames) {
            prefixedEventNames.add(eventNamePrefix.concat(eventName));
        }

        return prefixedEventNames.build();
    }
}
