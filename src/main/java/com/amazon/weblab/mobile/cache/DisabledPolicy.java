package com.amazon.weblab.mobile.cache;

import com.amazon.weblab.mobile.model.TreatmentAssignment;

/**
 * Never refreshes on read.
 */
public class DisabledPolicy extends CachePolicy {
    @Override
    public boolean hasExpired(final TreatmentAssignment assignment) {
        // Dates are ignored, so cached assignments stay however old they are.
        return false;
    }
}
