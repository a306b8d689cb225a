package com.amazon.weblab.mobile.service;

/**
 * One weblab's assignment as the service returned it; a null treatment marks an invalid weblab.
 */
public class ServiceAssignment {
    public final String mWeblab;
    public final String mTreatment;
    public final String mAllocationVersion;
    public final boolean mMayTrigger;

    public ServiceAssignment(final String weblab, final String treatment, final String allocationVersion,
                             final boolean mayTrigger) {
        mWeblab = weblab;
        // A null treatment marks an invalid weblab; check it before use.
        mTreatment = treatment;
        mAllocationVersion = allocationVersion;
        mMayTrigger = mayTrigger;
    }
}
