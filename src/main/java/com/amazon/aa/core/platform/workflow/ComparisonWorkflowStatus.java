package com.amazon.aa.core.platform.workflow;

/**
 * Status of a comparison workflow.
 */
public enum ComparisonWorkflowStatus {
    /**
     * SUCCESS is the status used for engagement funnel counter names.
     */
    CONTENT_CHANGED, SUCCESS, ERROR
}
