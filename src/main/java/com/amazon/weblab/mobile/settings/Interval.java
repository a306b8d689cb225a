package com.amazon.weblab.mobile.settings;

import java.util.concurrent.TimeUnit;

/**
 * A length of time in a unit.
 */
public final class Interval {
    public final long mDuration;
    public final TimeUnit mUnit;

    public Interval(final long duration, final TimeUnit unit) {
        // Zero is allowed; only negative durations are rejected.
        if (duration < 0) {
            throw new IllegalArgumentException("duration can't be negative");
        }
        if (unit == null) {
            throw new IllegalArgumentException("unit can't be null");
        }
        mDuration = duration;
        mUnit = unit;
    }

    public long convertTo(final TimeUnit unit) {
        return unit.convert(mDuration, mUnit);
    }

    @Override
    public boolean equals(final Object o) {
        // Equal when the millisecond counts match, e.g. 60 SECONDS equals 1 MINUTES; differences
        // below a millisecond are ignored.
        return o instanceof Interval
                && ((Interval) o).convertTo(TimeUnit.MILLISECONDS) == convertTo(TimeUnit.MILLISECONDS);
    }

    @Override
    public int hashCode() {
        // Hashes the same millisecond count that equals compares, so equal intervals hash alike.
        return Long.hashCode(convertTo(TimeUnit.MILLISECONDS));
    }
}
