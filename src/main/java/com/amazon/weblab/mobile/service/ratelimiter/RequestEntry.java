package com.amazon.weblab.mobile.service.ratelimiter;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.service.ServiceCallStatus;

import java.util.Collection;

/**
 * One request in the {@link RequestHistory}: what was asked, how it ended and when.
 */
public final class RequestEntry {
    public final SessionInfo mSessionInfo;
    public final CustomerInfo mCustomerInfo;
    public final Collection<String> mWeblabNames;
    public final ServiceCallStatus mServiceCallStatus;
    /**
     * Stored as given; no unit or clock is checked here.
     */
    public final long mElapsedRealtime;

    public RequestEntry(final SessionInfo sessionInfo, final CustomerInfo customerInfo,
                        final Collection<String> weblabNames, final ServiceCallStatus serviceCallStatus,
                        final long elapsedRealtime) {
        // No argument is checked for null.
        mSessionInfo = sessionInfo;
        mCustomerInfo = customerInfo;
        // The caller's collection is stored itself, so later changes to it show in this entry.
        mWeblabNames = weblabNames;
        mServiceCallStatus = serviceCallStatus;
        mElapsedRealtime = elapsedRealtime;
    }
}
