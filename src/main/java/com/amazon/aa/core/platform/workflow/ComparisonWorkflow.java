package com.amazon.aa.core.platform.workflow;

/**
 * The comparison workflow interface.
 */
public interface ComparisonWorkflow {

    /**
     * Starts the workflow.
     */
    void start();

    /**
     * Cancels the workflow.
     */
    void cancel();

    /**
     * An enum defining the possible states of the workflow.
     */
    enum ComparisonWorkflowStates { NOT_STARTED, STARTED, CANCELLED, ERROR, COMPLETED }
}
