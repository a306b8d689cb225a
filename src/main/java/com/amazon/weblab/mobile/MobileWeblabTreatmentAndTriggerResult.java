/*
 * Holds the treatment returned by getTreatmentAndRecordTrigger. It requires the future of the
 * background trigger recording to be present, but keeps only the treatment string.
 */
package com.amazon.weblab.mobile;

import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;

import java.util.concurrent.Future;

public class MobileWeblabTreatmentAndTriggerResult implements IMobileWeblabTreatmentAndTriggerResult{

    public String mTreatment;

    /**
     * Both arguments are checked before anything is stored; the future is checked for null only
     * and then dropped.
     */
    public MobileWeblabTreatmentAndTriggerResult(String treatment, Future<MobileWeblabTriggerResult> future)
    {
        mTreatment = null;
        if(treatment == null)
            throw new IllegalArgumentException("treatment can't be null");
        if(future == null)
        {
            throw new IllegalArgumentException("trigger can't be null");
        } else
        {
            mTreatment = treatment;
            return;
        }
    }

    @Override
    public String getTreatment() {
        return mTreatment;
    }
}
