/*
 * Holds the session id and marketplace id for stored assignments, rejects null or empty values at
 * construction, and compares by value.
 */
package com.amazon.weblab.mobile.model;

public final class SessionInfo {
    public String mSessionId;
    public String mMarketplaceId;

    /**
     * Validation throws before the constructor returns, so no instance is ever created with a null
     * or empty field.
     */
    public SessionInfo(String sessionId, String marketplaceId) {
        if (sessionId == null) {
            throw new IllegalArgumentException("Session can't be null");
        }

        if (sessionId.isEmpty()) {
            throw new IllegalArgumentException("Session can't be empty");
        }

        mSessionId = sessionId;

        if (marketplaceId == null) {
            throw new IllegalArgumentException("Marketplace can't be null");
        }

        if (marketplaceId.isEmpty()) {
            throw new IllegalArgumentException("Marketplace can't be empty");
        }

        mMarketplaceId = marketplaceId;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SessionInfo) {
            SessionInfo otherSessionInfo = (SessionInfo)o;
            // A null argument fails instanceof and returns false.
            return otherSessionInfo.mMarketplaceId.equals(mMarketplaceId)
                    && otherSessionInfo.mSessionId.equals(mSessionId);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Uses the usual prime-31 combination over the same two fields equals compares, so equal
        // objects hash alike in a HashMap.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mMarketplaceId == null) ? 0 : mMarketplaceId.hashCode());
        result = prime * result
                + ((mSessionId == null) ? 0 : mSessionId.hashCode());
        return result;
    }
}
