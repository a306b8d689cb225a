package com.amazon.weblab.mobile.service.ratelimiter;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;

import java.util.Collection;

/**
 * A rule on whether a request may go to the service, given the history of the last requests.
 */
public interface RequestRatePolicy {
    /**
     * False keeps the request from going to the service.
     */
    boolean allowRequest(SessionInfo sessionInfo, CustomerInfo customerInfo, Collection<String> weblabNames,
                         RequestHistory requestHistory);

    /**
     * Whether allowRequest should be asked at all for this history.
     */
    boolean isPolicyApplicable(RequestHistory requestHistory);

    /**
     * How many of the latest entries this policy needs to see in the history.
     */
    int historySizeRequired();
}
