package com.amazon.aa.core.metrics;

import android.content.Context;

import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.client.metrics.thirdparty.ClickStreamMetricsEvent;

/**
 * A helper specifically intended for click stream metrics to reduce the boilerplate for creation
 * and submitting events.
 */
public interface ClickStreamMetricsHelper {

  /**
   * Allocates a clickstream event.
   */
  ClickStreamMetricsEvent newClickStreamMetricsEvent(
      final Context appContext,
      final String activityStartTimeName);

  /**
   * Same as {@link #newClickStreamMetricsEvent(Context, String)}, except it also takes in a
   * {@link ContextualInput} object.
   */
  @Deprecated
  ClickStreamMetricsEvent newClickStreamMetricsEvent(
      final ContextualInput contextualInput,
      final Context appContext,
      final String activityStartTimeName);

  /**
   * Records the clickstream event.
   *
   * @param decoration a specific decorator to use.
   */
  void recordClickStreamMetricsEvent(
      final Context appContext,
      final ClickStreamMetricsEvent clickStreamMetricsEvent,
      final Decoration decoration);

  /**
   * Allocates and records a clickstream counter for the given parameters.
   *
   * @param programName     the program name.
   * @param operationName   the operation being recorded.
   * @param value           the value being recorded.
   */
  void createAndRecordClickStreamCounterMetric(
      Context appContext,
      String programName,
      String operationName,
      String actionType,
      String subViewName,
      String subType,
      double value);

}
