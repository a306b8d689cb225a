package com.amazon.aa.core.databus.builder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amazon.aa.core.databus.event.client.DataBusClientEvent;
import com.amazon.aa.core.databus.event.client.PCompWorkflowSubEventInfo;
import com.amazon.aa.core.databus.event.client.SubEvent;
import com.amazon.aa.core.databus.event.client.pcomp.FunnelMetrics;
import com.amazon.aa.core.databus.event.client.pcomp.MatchContext;
import com.amazon.aa.core.databus.event.client.pcomp.NotificationData;
import com.amazon.aa.core.databus.event.client.pcomp.ScraperSpecificationData;
import com.amazon.aa.core.databus.event.client.pcomp.WorkflowType;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

/**
 * Builder class for {@link DataBusClientEvent} for proactive_comparison use-cases.
 */
public class PCompWorkflowEventBuilder extends DataBusClientEventBuilderBase<PCompWorkflowEventBuilder> {

  public static final String SCHEMA_NAME = "PCompWorkflowSubSchema";
  public static final int SCHEMA_VERSION = 1; //>> IMPORTANT: Increase scheme version if schema is changed.

  /**
   * Primitive times default to 0 when not set, so a missing start or end time shows up as 0, not
   * null.
   */
  public long mStartTime;
  public long mEndTime;
  public String mWorkflowId;
  public WorkflowType mWorkFlowType;
  /**
   * Collection fields default to empty immutable instances, so a build without those setters
   * passes empty collections instead of null.
   */
  public Map<String, Long> mTimers = ImmutableMap.of();
  /**
   * The default is an empty immutable bimap; it behaves like an empty map, but a caller-supplied
   * map replaces it entirely.
   */
  public Map<String, Long> mCounters = ImmutableBiMap.of();
  public String mWorkflowTerminationMessage;
  public String mPCompClientVersion;
  public List<FunnelMetrics> mFunnelMetrics = ImmutableList.of();
  public String mExternalPriceInfo;

  public List<ScraperSpecificationData> mScraperSpecificationData = ImmutableList.of();
  public List<MatchContext> mMatchContext = ImmutableList.of();

  /**
   * Null is a valid value here, meaning no notification data for the workflow.
   */
  public @Nullable NotificationData mNotificationData;

  /**
   * Builds the {@link DataBusClientEvent} carrying a PComp workflow sub event.
   */
  @Override
  public DataBusClientEvent build() {
    // The sub event info takes thirteen arguments by position, so the order here must match its
    // constructor exactly; swapping two arguments of the same type, such as mStartTime and
    // mEndTime or the two maps, would still compile but put the values in the wrong fields.
    return new DataBusClientEvent<>(mClientTimestamp, mFeatures, mEventType, mEventLocation,
        mEventLocationId, mEventLocationFullName, mEventExternalLocation, mTag, mSubTag, mExternalApplicationInfo,
      new SubEvent<>(SCHEMA_VERSION, SCHEMA_NAME,
        new PCompWorkflowSubEventInfo(mStartTime, mEndTime, mWorkflowId, mWorkFlowType, mTimers, mCounters,
            mWorkflowTerminationMessage, mPCompClientVersion, mFunnelMetrics, mExternalPriceInfo,
            mScraperSpecificationData, mMatchContext, mNotificationData)));
  }

  @Override
  public PCompWorkflowEventBuilder self() {
    return this;
  }

  /**
   * Sets the start time of ths event.
   *
   * @param startTime
   *          the start time of the workflow
   * @return PCompWorkflowEventBuilder instance
   */
  public PCompWorkflowEventBuilder withStartTime(@NonNull long startTime) {
    // The NonNull annotation on a primitive long has no effect, because a primitive can never be
    // null.
    this.mStartTime = startTime;
    return this;
  }

  /**
   * Sets the end time of ths event.
   *
   * @param endTime
   *           the end time of the workflow
   * @return PCompWorkflowEventBuilder instance
   */
  public PCompWorkflowEventBuilder withEndTime(@NonNull long endTime) {
    this.mEndTime = endTime;
    return this;
  }

  /**
   * Sets a map of counter names to counter values associated with this event.
   *
   * @param counters
   *          the map of counter names to counter values
   * @return PCompWorkflowEventBuilder instance
   */
  public PCompWorkflowEventBuilder withCounters(@NonNull Map<String, Long> counters) {
    // Replaces the default empty map with the caller's map by reference; passing null would
    // replace the empty default with null.
    this.mCounters = counters;
    return self();
  }

  /**
   * Sets the funnel metrics associated with this workflow.
   *
   * @param funnelMetrics
   *          the funnel metrics
   * @return PCompWorkflowEventBuilder instance
   */
  public PCompWorkflowEventBuilder withFunnelMetrics(@NonNull List<FunnelMetrics> funnelMetrics) {
    this.mFunnelMetrics = funnelMetrics;
    return this;
  }

  /**
   * Sets a map of timer names to timer values associated with this event.
   *
   * @param timers
   *           the map of timer names to timer values
   * @return PCompWorkflowEventBuilder instance
   */
  public PCompWorkflowEventBuilder withTimers(@NonNull Map<String, Long> timers) {
    this.mTimers = timers;
    return this;
  }

  /**
   * Sets the termination message for the current workflow.
   *
   * @param terminationMessage
   *          the termination message
   * @return PCompWorkflowEventBuilder instance
   */
  public PCompWorkflowEventBuilder withWorkflowTerminationMessage(@NonNull String terminationMessage) {
    this.mWorkflowTerminationMessage = terminationMessage;
    return this;
  }

  /**
   * Set the scraper specification data associated with this workflow.
   *
   * @param scraperSpecificationData
   *          scraperSpecificationData
   * @return PCompWorkflowEventBuilder instance
   */
  public PCompWorkflowEventBuilder withScraperSpecificationData(
    @NonNull List<ScraperSpecificationData> scraperSpecificationData) {

    this.mScraperSpecificationData = scraperSpecificationData;
    return this;
  }

  /**
   * Set the Workflow ID to be associated with this event.
   *
   * @param workflowId
   *          the workflow ID
   * @return PCompWorkflowEventBuilder instance
   */
  public PCompWorkflowEventBuilder withWorkflowId(@NonNull String workflowId) {
    this.mWorkflowId = workflowId;
    return this;
  }

  /**
   * Set the WorkflowType for this event.
   *
   * @param workFlowType
   *          workflow type
   * @return PCompWorkflowEventBuilder instance
   */
  public PCompWorkflowEventBuilder withWorkFlowType(@NonNull WorkflowType workFlowType) {
    this.mWorkFlowType = workFlowType;
    return this;
  }

  /**
   * Sets the match context for this workflow.
   *
   * @param matchContext
   *          the match context
   * @return PCompWorkflowEventBuilder instance
   */
  public PCompWorkflowEventBuilder withMatchContext(@NonNull List<MatchContext> matchContext) {
    this.mMatchContext = matchContext;
    return this;
  }

  /**
   * Sets the Version of Proactive comparison client installed on the device.
   *
   * @param pCompClientVersion
   *          PComp Version.
   * @return PCompWorkflowEventBuilder instance
   */
  public PCompWorkflowEventBuilder withPCompClientVersion(@Nullable String pCompClientVersion) {
    this.mPCompClientVersion = pCompClientVersion;
    return this;
  }

  /**
   * Sets external price information.
   *
   * @param externalPriceInfo
   *           the external price info
   * @return PCompWorkflowEventBuilder instance
   */
  public PCompWorkflowEventBuilder withExternalPriceInfo(@Nullable String externalPriceInfo) {
    this.mExternalPriceInfo = externalPriceInfo;
    return this;
  }

  /**
   * Sets notification data associated with this workflow.
   * @param notificationData
   *          the notification data
   * @return PCompWorkflowEventBuilder instance
   */
  public PCompWorkflowEventBuilder withNotificationData(@Nullable NotificationData notificationData) {
    this.mNotificationData = notificationData;
    return this;
  }
}
