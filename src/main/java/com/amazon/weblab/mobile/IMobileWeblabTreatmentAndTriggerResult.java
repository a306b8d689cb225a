package com.amazon.weblab.mobile;

/**
 * The value returned by getTreatmentAndRecordTrigger: the treatment, whose trigger is recorded.
 */
public interface IMobileWeblabTreatmentAndTriggerResult {
    String getTreatment();
}
