/*
 * Engagement request tied to one PComp workflow run. It carries the ASIN, the workflow id and
 * type, and the sequence number of the engagement. The base fields follow the base class rules,
 * and the four extra fields are all required.
 */
package com.amazon.aa.core.databus.concepts;

import com.amazon.aa.core.databus.event.client.pcomp.WorkflowType;

import java.util.List;
import java.util.Objects;

public class DataBusPCompEngagementMetricsRequest extends DataBusEngagementMetricsRequest {
    public final String mAssociatedAsin;
    public final Integer mEngagementSequenceNumber;
    public final String mWorkflowId;
    public final WorkflowType mWorkflowType;

    public DataBusPCompEngagementMetricsRequest(List<Feature> features, EventType eventType, String eventLocation,
            String tag, String subTag, String asin, String workflowId, WorkflowType workflowType, Integer engagementSequenceNumber) {
        super(features, eventType, eventLocation, tag, subTag);
        // Each extra field is checked with Objects.requireNonNull, so a null argument throws
        // NullPointerException before the object exists. This is unlike the mobile variant, which
        // is why these getters return plain values rather than Optional.
        this.mAssociatedAsin = Objects.requireNonNull(asin);
        this.mWorkflowId = Objects.requireNonNull(workflowId);
        this.mWorkflowType = Objects.requireNonNull(workflowType);
        this.mEngagementSequenceNumber = Objects.requireNonNull(engagementSequenceNumber);
    }

    public String getAssociatedAsin() {
        return mAssociatedAsin;
    }

    public Integer getEngagementSequenceNumber() {
        return mEngagementSequenceNumber;
    }

    public String getWorkflowId() {
        return mWorkflowId;
    }

    public WorkflowType getWorkflowType() {
        return mWorkflowType;
    }
}
