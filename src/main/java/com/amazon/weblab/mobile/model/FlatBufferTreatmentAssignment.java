package com.amazon.weblab.mobile.model;

import com.amazon.weblab.mobile.model.flatbuffer.Assignment;

/**
 * A treatment assignment read back from flatbuffers storage.
 */
public class FlatBufferTreatmentAssignment extends TreatmentAssignment {

    public FlatBufferTreatmentAssignment(final Assignment assignment) {
        super(assignment.name());
        mTreatment = assignment.treatment();
        mVersion = assignment.version();
        mKeepInCacheDateInMillis = assignment.keepInCacheDateInMillis();
        mDateModified = assignment.dateModified();
        // Storage keeps no suggested expiration. Since 0 is always in the past, AutoPolicy sees
        // these assignments as expired.
        mSuggestedExpiration = 0L;
        mCanTrigger = assignment.canTrigger();
        mLocked = assignment.isLocked();
    }
}
