package com.amazon.weblab.mobile.service.ratelimiter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/***
 * Maintain last a certain number of serviceRequest data in memory for determining rate limiting.
 * 
 */
public final class RequestHistory {

    public final LinkedList<RequestEntry> mEntries;
    public final int mMaxSize;

    /**
     * Creates a new request history object.
     * 
     * @param size the size of the request history. That is the number of entries to store.
     */
    public RequestHistory(final int size) {
        // Zero is accepted and keeps no entries at all.
        if (size < 0) {
            throw new IllegalArgumentException("Size is negative");
        }
        mEntries = new LinkedList<RequestEntry>();
        mMaxSize = size;
    }

    /**
     * Gets the list of history entries for this object.
     * 
     * @return the list of requests in the history. The oldest is given first.
     */
    public List<RequestEntry> getHistoryEntries() {
        // Read-only view; writers use mEntries directly.
        return Collections.unmodifiableList(mEntries);
    }
}
