package com.amazon.weblab.mobile.cache;

import com.amazon.weblab.mobile.model.TreatmentAssignment;

/**
 * Decides, on each read of an assignment, whether the cache must be refreshed.
 */
public interface ICachePolicy {
    void applyPolicy(TreatmentAssignment assignment);

    /**
     * Sets the refresher that applyPolicy calls when it finds an assignment expired.
     */
    void setListener(ICacheRefresher cachePolicyListener);
}
