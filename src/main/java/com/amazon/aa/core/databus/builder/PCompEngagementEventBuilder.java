package com.amazon.aa.core.databus.builder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amazon.aa.core.databus.event.client.DataBusClientEvent;
import com.amazon.aa.core.databus.event.client.PCompEngagementSubEventInfo;
import com.amazon.aa.core.databus.event.client.SubEvent;
import com.amazon.aa.core.databus.event.client.pcomp.WorkflowType;

import java.util.Map;

/**
 * Builder class for {@link DataBusClientEvent} for PComp Engagement use-cases.
 */
public class PCompEngagementEventBuilder extends DataBusClientEventBuilderBase<PCompEngagementEventBuilder> {

  /**
   * The schema name and version go into every sub event built here; both are read at build time.
   */
  public static final String SCHEMA_NAME = "PCompEngagementSubSchema";
  public static final int SCHEMA_VERSION = 1; //>>IMPORTANT: Increase scheme version if schema is changed.

  public String mAssociatedAsin;
  public String mWorkflowId;
  public WorkflowType mWorkFlowType;
  public Map<String, Long> mTimers;
  public Map<String, Long> mCounters;
  /**
   * Boxed Integer so that an absent sequence number can be kept as null, separate from zero.
   */
  public Integer mEngagementSequenceNumber;

  /**
   * All subclass fields are passed in their declared order; fields that were never set go through
   * as null.
   */
  @Override
  public DataBusClientEvent build() {

    return new DataBusClientEvent<>(mClientTimestamp, mFeatures, mEventType,
      mEventLocation, mEventLocationId, mEventLocationFullName, mEventExternalLocation,
      mTag, mSubTag, mExternalApplicationInfo,
      new SubEvent<>(SCHEMA_VERSION, SCHEMA_NAME,
        new PCompEngagementSubEventInfo(
          mAssociatedAsin,
          mWorkflowId,
          mWorkFlowType,
          mTimers,
          mCounters,
          mEngagementSequenceNumber))
    );
  }

  /**
   * The generic base relies on this returning the same instance, so that chained calls all change
   * one builder.
   */
  @Override
  public PCompEngagementEventBuilder self() {
    return this;
  }

  /**
   * Sets the associated ASIN for the event.
   *
   * @param associatedAsin
   *          the associated ASIN
   * @return PCompEngagementEventBuilder instance
   */
  public PCompEngagementEventBuilder withAssociatedAsin(@NonNull String associatedAsin) {
    this.mAssociatedAsin = associatedAsin;
    return self();
  }

  /**
   * Sets a map of counter names to counter values associated with this event.
   *
   * @param counters
   *          the map of counter names to counter values
   * @return PCompEngagementEventBuilder instance
   */
  public PCompEngagementEventBuilder withCounters(@NonNull Map<String, Long> counters) {
    this.mCounters = counters;
    return self();
  }

  /**
   * Sets the engagement sequence number for this event.
   *
   * @param engagementSequenceNumber
   *          the engagement sequence number
   * @return PCompEngagementEventBuilder instance
   */
  public PCompEngagementEventBuilder withEngagementSequenceNumber(@Nullable Integer engagementSequenceNumber) {
    // Passing null clears a sequence number that was set earlier.
    this.mEngagementSequenceNumber = engagementSequenceNumber;
    return self();
  }

  /**
   * Sets a map of timer names to timer values associated with this event.
   *
   * @param timers
   *           the map of timer names to timer values
   * @return PCompEngagementEventBuilder instance
   */
  public PCompEngagementEventBuilder withTimers(@NonNull Map<String, Long> timers) {
    this.mTimers = timers;
    return self();
  }

  /**
   * Sets a WorkflowType associated with the event.
   *
   * @param workFlowType
   *          WorkflowType
   * @return PCompEngagementEventBuilder instance
   */
  public PCompEngagementEventBuilder withWorkFlowType(@NonNull WorkflowType workFlowType) {
    this.mWorkFlowType = workFlowType;
    return self();
  }

  /**
   * Sets the workflow ID of workflow this instance of the engagement is associated with.
   *
   * @param workflowId
   *          the Workflow ID
   * @return PCompEngagementEventBuilder instance
   */
  public PCompEngagementEventBuilder withWorkflowId(@NonNull String workflowId) {
    this.mWorkflowId = workflowId;
    // Returns this directly rather than self(); the result is the same because self() returns
    // this.
    return this;
  }
}
