/*
 * Gson-serialisable payload for a PComp engagement. It records the ASIN, the workflow id and type,
 * named timers and counters, and the sequence number of the engagement.
 */
package com.amazon.aa.core.databus.event.client;

import com.amazon.aa.core.databus.event.client.pcomp.WorkflowType;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

import lombok.Data;
import lombok.NonNull;

@Data
public class PCompEngagementSubEventInfo {

    @NonNull
    @SerializedName("associatedAsin")
    public final String associatedAsin;

    @NonNull
    @SerializedName("workflowId")
    public final String workflowId;

    @NonNull
    @SerializedName("workflowType")
    public final WorkflowType workflowType;

    @NonNull
    @SerializedName("timers")
    public final Map<String, Long> timers;

    @NonNull
    @SerializedName("counters")
    public final Map<String, Long> counters;

    @NonNull
    @SerializedName("engagementSequenceNumber")
    public final Integer engagementSequenceNumber;
}
