/*
 * A single weblab: reads its treatment, either alone or while recording a trigger.
 */
package com.amazon.weblab.mobile;

public interface IMobileWeblab {
    public abstract IMobileWeblabTreatmentAndTriggerResult getTreatmentAndRecordTrigger();

    public abstract String getTreatmentAssignment();
}
