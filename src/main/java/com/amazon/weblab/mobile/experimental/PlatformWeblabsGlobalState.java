/*
 * Holds process-wide treatment assignments for the platform Weblabs and hands out a throttled
 * batch of them to trigger. setWeblabTreatment records each assignment in mInternalWeblabs, and
 * for Weblabs flagged to update only once it also keeps the first assignment in
 * mUpdatedOnlyOnStartupWeblabs. getTreatmentsToTrigger reads only mInternalWeblabs.
 */
package com.amazon.weblab.mobile.experimental;

import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformWeblabsGlobalState {
    public static final ConcurrentHashMap<PlatformWeblabs, TreatmentAssignment> mInternalWeblabs =
            new ConcurrentHashMap<>();

    public static final ConcurrentHashMap<PlatformWeblabs, TreatmentAssignment> mUpdatedOnlyOnStartupWeblabs =
            new ConcurrentHashMap<>();

    public static long lastTriggeredTime = 0L;

    private static final long MILLISECONDS_IN_10_MINUTES = 10 * 60 * 1000;

    public static List<TreatmentAssignment> getTreatmentsToTrigger() {
        long currentTime = System.currentTimeMillis();
        // Trigger at most once every 10 minutes; calls in between return nothing.
        if (Math.abs(currentTime - lastTriggeredTime) < MILLISECONDS_IN_10_MINUTES) {
            // Null, not an empty list, means there is nothing to trigger, so callers must check
            // for null.
            return null;
        }

        // The time is stored before collecting, so a call that finds nothing eligible still starts
        // a new ten-minute window.
        lastTriggeredTime = currentTime;


        final Collection<TreatmentAssignment> allWeblabs = mInternalWeblabs.values();

        List<TreatmentAssignment> weblabsToTrigger = new ArrayList<>();
        // Only collect the Weblabs that can trigger and are not locked.
        for (TreatmentAssignment weblab : allWeblabs) {
            boolean canBeTriggered = (weblab != null && weblab.canTrigger() && !weblab.isLocked());
            if (canBeTriggered) {
                weblabsToTrigger.add(weblab);
            }
        }
        return weblabsToTrigger.isEmpty() ? null : weblabsToTrigger;
    }

    public static void setWeblabTreatment(PlatformWeblabs weblab, TreatmentAssignment assignment) {
        if (weblab.mUpdateOnlyOnce) {
            // putIfAbsent keeps the first assignment, and later calls only replace the entry in
            // mInternalWeblabs.
            mUpdatedOnlyOnStartupWeblabs.putIfAbsent(weblab, assignment);
        }
        mInternalWeblabs.put(weblab, assignment);
    }
}
