/*
 * Gson-serialisable summary of one PComp workflow run. It holds start and end times, the workflow
 * identity, timers and counters, the termination message and client version, plus funnel, scraper
 * specification and match-context lists. The price info and notification data are optional. Fields
 * are read directly, since no getters are generated.
 */
package com.amazon.aa.core.databus.event.client;

import com.amazon.aa.core.databus.event.client.pcomp.FunnelMetrics;
import com.amazon.aa.core.databus.event.client.pcomp.MatchContext;
import com.amazon.aa.core.databus.event.client.pcomp.NotificationData;
import com.amazon.aa.core.databus.event.client.pcomp.ScraperSpecificationData;
import com.amazon.aa.core.databus.event.client.pcomp.WorkflowType;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class PCompWorkflowSubEventInfo {

    /**
     * Primitive longs, so they are never null. Nothing checks that endTime is at or after
     * startTime.
     */
    @SerializedName("startTime")
    public final long startTime;

    @SerializedName("endTime")
    public final long endTime;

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
    @SerializedName("workflowTerminationMessage")
    public final String workflowTerminationMessage;

    @NonNull
    @SerializedName("pcompClientVersion")
    public final String pcompClientVersion;

    @NonNull
    @SerializedName("funnelMetrics")
    public final List<FunnelMetrics> funnelMetrics;

    @SerializedName("externalPriceInfo")
    public final String externalPriceInfo;

    @NonNull
    @SerializedName("scraperSpecificationData")
    public final List<ScraperSpecificationData> scraperSpecificationData;

    @NonNull
    @SerializedName("matchContext")
    public final List<MatchContext> matchContext;

    @SerializedName("notificationData")
    public final NotificationData notificationData;
}
