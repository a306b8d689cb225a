package com.amazon.aa.core.platform.workflow;

import java.util.HashSet;

/**
 * Engagement funnel gate.
 */

public class EngagementFunnelGate {
    /**
     * All reads and writes of the level set happen under this lock, so the check and the add run
     * as one step.
     */
    public final Object mGuard = new Object();

    public final HashSet<EngagementFunnelLevel> mEngagementFunnelLevelSet;

    /**
     * The caller's set is held as given; entries already in it are treated as recorded.
     */
    public EngagementFunnelGate(final HashSet<EngagementFunnelLevel> hashSet) {
        if (hashSet == null) {
            throw new NullPointerException("mEngagementFunnelLevelSet is marked non-null but is null");
        }
        mEngagementFunnelLevelSet = hashSet;
    }

    /**
     * Check to see if the engagement funnel is the first one.
     *
     * @param engagementFunnelLevel The engagement funnel we are querying for.
     * @return true if we should record the engagement.
     */
    public boolean shouldRecordThisEngagementFunnel(final EngagementFunnelLevel engagementFunnelLevel) {
        // Without the lock, two threads could both miss the level and both return true, and the
        // event would be counted twice.
        synchronized (mGuard) {
            if (mEngagementFunnelLevelSet.contains(engagementFunnelLevel)) {
                return false;
            }
            mEngagementFunnelLevelSet.add(engagementFunnelLevel);
            return true;
        }
    }
}
