package com.amazon.aa.core.metrics;

import android.content.Context;

import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.client.metrics.thirdparty.MetricEvent;

/**
 * Defines the contract for an Anonymous metrics helper. These are metrics events which are expected
 * to be sent over the {@link com.amazon.client.metrics.thirdparty.Channel#ANONYMOUS} channel.
 */
public interface AnonymousMetricsHelper {

    /**
     * Returns a FREQUENCY anonymous metric event.
     *
     * @param sourceContext indicates the context from which this request originated. This will be
     * used as the "program name" and will be shown in the operational dashboard. Note that this is
     * separate mechanism from the Platform Component context labels.
     * @param eventName the event name to be used, for example, AA:<RE>I<FrequencyType>:Daily.
     * Please reference {@link com.amazon.aa.core.match.metrics.EventNames} for event name
     * generation.
     */
    MetricEvent newAnonymousMetricEvent(final Context sourceContext,
                                        final String eventName);

    /**
     * Returns a FREQUENCY anonymous metric event.
     *
     * @param contextualInput the input which preceded the generation of recommendations which may
     * be used for the contextual labeling of metrics.
     * @param sourceContext indicates the context from which this request originated. This will be
     * used as the "program name" and will be shown in the operational dashboard. Note that this is
     * separate mechanism from the Platform Component context labels.
     * @param eventName the event name to be used, for example, AA:<RE>I<FrequencyType>:Daily.
     * Please reference {@link com.amazon.aa.core.match.metrics.EventNames} for event name
     * generation.
     *
     * @deprecated Use {@link #newAnonymousMetricEvent(Context, String)} instead.
     */
    @Deprecated MetricEvent newAnonymousMetricEvent(final ContextualInput contextualInput,
                                                    final Context sourceContext,
                                                    final String eventName);

    /**
     * Completes instantiation of the provided metric event and records it.
     *
     * @param sourceContext indicates the context from which this request originated. This will be
     * used as the "program name" and will be shown in the operational dashboard. Note that this is
     * separate mechanism from the Platform Component context labels.
     * @param eventToRecord the event which should be recorded and derived through the creation
     * methods in this class.
     */
    void recordAnonymousMetricEvent(final Context sourceContext,
                                    final MetricEvent eventToRecord);

    /**
     * Creates and records a counter metric event on the anonymous channel. This method is intended
     * as a convenience utility for event flows which only record counter metrics - for example,
     * simple user impression and tap metrics.
     *
     * @param sourceContext indicates the context from which this request originated. This will be
     * used as the "program name" and will be shown in the operational dashboard. Note that this is
     * separate mechanism from the Platform Component context labels.
     * @param eventName the event name that will be the base portion of the counter metric.
     * @param counterName the counter name/suffix that will be used to complete the counter metric
     * name for posting. Note that full metric names must consist of alphanumeric characters,
     * dashes, and underscores and must start with a letter.
     * @param increment the number to record for the specified counter.
     */
    void createAndRecordAnonymousCounterMetric(final Context sourceContext,
                                               final String eventName,
                                               final String counterName,
                                               final double increment);
}

/**
 * This is the interface used to interact with the anonymous metrics helper
 *
 */
