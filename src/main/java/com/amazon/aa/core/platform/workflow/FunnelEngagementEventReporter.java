/*
 * Records anonymous "FunnelReport" counter metrics for engagement funnel levels. A level is
 * recorded at most once per workflow, using the EngagementFunnelGate held in that workflow's
 * WorkflowInfo. Each recorded level produces two counters of 1.0: one under a generic name and one
 * whose name also carries the input source and source app.
 */
package com.amazon.aa.core.platform.workflow;

import android.content.Context;

import javax.annotation.Nonnull;

import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.platform.workflow.FunnelMetricsNameHelper;

public class FunnelEngagementEventReporter {
    @Nonnull
    public final Context context;
    @Nonnull
    public final AnonymousMetricsHelper anonymousMetricsHelper;

    public FunnelEngagementEventReporter(@Nonnull final Context context,
            @Nonnull final AnonymousMetricsHelper anonymousMetricsHelper) {
        if (context == null) {
            throw new NullPointerException("context is marked non-null but is null");
        }
        if (anonymousMetricsHelper == null) {
            throw new NullPointerException("anonymousMetricsHelper is marked non-null but is null");
        }
        this.context = context;
        this.anonymousMetricsHelper = anonymousMetricsHelper;
    }

    /**
     * The gate records the level on its first query and refuses it afterwards, so a second
     * FabClick in the same workflow records nothing. The status is always SUCCESS.
     */
    public void onEngagementEvent(@Nonnull EngagementFunnelLevel engagementFunnelLevel,
            @Nonnull WorkflowInfo workflowInfo) {
        if (workflowInfo.engagementFunnelGate.shouldRecordThisEngagementFunnel(engagementFunnelLevel)) {
            // This counter is named from the level and status only.
            anonymousMetricsHelper.createAndRecordAnonymousCounterMetric(context, "FunnelReport",
                    FunnelMetricsNameHelper.buildGenericCounterName(engagementFunnelLevel.toString(),
                            ComparisonWorkflowStatus.SUCCESS),
                    1.0);

            // This counter's name also includes the contextual input source and the source app.
            anonymousMetricsHelper.createAndRecordAnonymousCounterMetric(context, "FunnelReport",
                    FunnelMetricsNameHelper.buildCounterName(engagementFunnelLevel.toString(),
                            ComparisonWorkflowStatus.SUCCESS,
                            workflowInfo.contextualInput.inputSource, workflowInfo.sourceApp),
                    1.0);
        }
    }
}
