package com.amazon.aa.core.platform.workflow;

import com.amazon.aa.core.concepts.pcomp.UriSource;

/**
 * Listener interface for workflow events, used for recording metrics
 */
public interface WorkflowEventListener {

    /**
     * Triggered by the workflow stages to report an event
     *
     * @param uriSource UriSource of the event
     * @param workflowStage WorkflowStage of the producing event
     */
    void onEvent(UriSource uriSource, ProductFunnelStage workflowStage);

    /**
     * Represents the final status of the workflow
     *
     * @param comparisonWorkflowStatus Final Status of the workflow
     */
    void onCompleted(ComparisonWorkflowStatus comparisonWorkflowStatus);
}
