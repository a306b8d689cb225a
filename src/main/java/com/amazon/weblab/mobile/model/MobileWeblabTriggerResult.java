package com.amazon.weblab.mobile.model;

/**
 * The outcome of recording a trigger.
 */
public enum MobileWeblabTriggerResult {
    /**
     * These are the outcomes a trigger call can report.
     */
    SUCCESSFUL,
    OVERRIDDEN,
    OVERRIDDEN_LOCALLY,
    REJECTED_FOR_ALLOCATION_MISMATCH
}
