package com.amazon.weblab.mobile.cache;

import com.amazon.weblab.mobile.model.TreatmentAssignment;

/**
 * Refreshes once an assignment is past the expiration the service suggested.
 */
public class AutoPolicy extends CachePolicy {
    @Override
    public boolean hasExpired(final TreatmentAssignment assignment) {
        final Long suggestedExpiration = assignment.getSuggestedExpiration();
        // A null expiration never expires. Example: an expiration of 5000 expires once the clock
        // passes 5000 ms.
        return suggestedExpiration != null && suggestedExpiration < System.currentTimeMillis();
    }
}
