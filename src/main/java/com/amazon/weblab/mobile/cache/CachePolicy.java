package com.amazon.weblab.mobile.cache;

import com.amazon.weblab.mobile.model.TreatmentAssignment;

public abstract class CachePolicy implements ICachePolicy {

    /**
     * Listener that will be signaled anytime a policy requests for the cache to be refreshed.
     */
    public ICacheRefresher mCachePolicyListener;

    @Override
    public void applyPolicy(TreatmentAssignment assignment) {
        // Nothing is refreshed while no listener is set. hasExpired is not even called then.
        if (mCachePolicyListener != null && hasExpired(assignment)) {
            mCachePolicyListener.forceCacheRefresh();
        }
    }


    @Override
    public void setListener(final ICacheRefresher cachePolicyListener) {
        mCachePolicyListener = cachePolicyListener;
    }

    /**
     * Subclasses decide expiry for one assignment. Returning true asks the listener for a cache
     * refresh each time applyPolicy is called.
     */
    public abstract boolean hasExpired(TreatmentAssignment assignment);
}
