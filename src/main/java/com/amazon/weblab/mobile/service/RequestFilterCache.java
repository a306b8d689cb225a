package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Remembers when each trigger was last recorded, so that the same trigger is not sent again
 * within {@link #triggerExpirationDate} milliseconds.
 */
public class RequestFilterCache {
    /**
     * Concurrent, so several threads can check and record at once. It holds no null keys or
     * values.
     */
    public final Map<String, Long> requestsMap = new ConcurrentHashMap<>();
    /**
     * 15 minutes, that is 900000 ms.
     */
    public final long triggerExpirationDate = TimeUnit.MINUTES.toMillis(15);
    public final String mClientIdentifier;

    public RequestFilterCache(final String clientIdentifier) {
        mClientIdentifier = clientIdentifier;
    }

    public String createKey(final SessionInfo session, final CustomerInfo customer,
                            final TreatmentAssignment assignment) {
        // Fields are joined by |. A null customer gives "null", the same as a customer with a null
        // directed id.
        return session.mSessionId + "|" + session.mMarketplaceId + "|"
                + (customer == null ? null : customer.mDirectedId) + "|" + assignment.mWeblab + "|"
                + assignment.getTreatment() + "|" + assignment.getVersion();
    }
}
