package com.amazon.aa.core.snooze;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

/**
 * Snooze pauses the product matching for {@link #mSnoozeDuration}; the settings screen writes
 * "SnoozeStartTime" and "SnoozeEndTime" and the workflow asks {@link #isSnoozing(long)}.
 */
public class SnoozeManager {

    public final SharedPreferences mSharedPreferences;
    public final long mSnoozeDuration = TimeUnit.HOURS.toMillis(1);

    public SnoozeManager(final Context context) {
        mSharedPreferences = context.getSharedPreferences("com.amazon.aa.snooze.SHARED_PREFS",
                Context.MODE_PRIVATE);
    }

    public boolean isSnoozing(final long currentTimeMillis) {
        // Snoozing covers the half-open range [start, end). A missing start defaults to MAX_VALUE
        // and a missing end to MIN_VALUE, so either key alone never snoozes. E.g. start 1000 and
        // end 3601000: snoozing at 1000, not at 3601000.
        return mSharedPreferences.getLong("SnoozeStartTime", Long.MAX_VALUE) <= currentTimeMillis
                && currentTimeMillis < mSharedPreferences.getLong("SnoozeEndTime", Long.MIN_VALUE);
    }

    public void clearSnooze() {
        // apply() updates memory at once and writes to disk in the background.
        mSharedPreferences.edit().remove("SnoozeStartTime").remove("SnoozeEndTime").apply();
    }
}
