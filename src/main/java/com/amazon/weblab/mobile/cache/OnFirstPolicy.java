package com.amazon.weblab.mobile.cache;

import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.settings.Interval;

import java.util.concurrent.TimeUnit;

/**
 * Refreshes on the first read once the interval has passed since the assignment was modified.
 */
public class OnFirstPolicy extends CachePolicy {
    public final Interval mInterval;

    public OnFirstPolicy(final Interval interval) {
        // Checked here so hasExpired never meets a null interval.
        if (interval == null) {
            throw new IllegalArgumentException("interval can't be null");
        }
        mInterval = interval;
    }

    @Override
    public boolean hasExpired(final TreatmentAssignment assignment) {
        final Long dateModified = assignment.getDateModified();
        // Example: modified at 1000 ms with a 60 s interval, it expires once the clock passes
        // 61000. A null date never expires.
        return dateModified != null
                && dateModified + mInterval.convertTo(TimeUnit.MILLISECONDS) < System.currentTimeMillis();
    }
}
