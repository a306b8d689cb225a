package com.amazon.weblab.mobile;

/**
 * Marker type for the value returned by getTreatmentAndRecordTrigger.
 */
public interface IMobileWeblabTreatmentAndTriggerResult {
}
