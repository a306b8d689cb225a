/*
 * Once the last recorded call was THROTTLED, blocks requests for a random cool-down of 60 to 119
 * minutes, measured on SystemClock.elapsedRealtime so wall-clock changes do not affect it.
 */
package com.amazon.weblab.mobile.service.ratelimiter;

import android.os.SystemClock;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.service.ServiceCallStatus;

import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/***
 * Throttling policy.
 * 
 */
public class ThrottledRequestRatePolicy implements RequestRatePolicy {

    public final int mCoolDownPeriodInMinutes;
    
    /**
     * Constructs a new scheduled cool down policy object.
     */
    public ThrottledRequestRatePolicy() {
        Random random = new Random();
        int temp = random.nextInt(60);
        // nextInt(60) returns 0 to 59, so the cool-down is fixed at 60 to 119 minutes for the life
        // of the instance.
        mCoolDownPeriodInMinutes = 60 + temp;
    }

    @Override
    public boolean allowRequest(
            final SessionInfo sessionInfo, 
            final CustomerInfo customerInfo, 
            final Collection<String> weblabNames,
            final RequestHistory requestHistory) {
        
        List<RequestEntry> entries = requestHistory.getHistoryEntries();
        RequestEntry requestEntry = entries.get(entries.size()-1);
        boolean isAllowed = requestEntry.mServiceCallStatus != ServiceCallStatus.THROTTLED;
        if(!isAllowed) {
            // The request is allowed only strictly after the cool-down. For example, with 90
            // minutes and a throttle at t, it is allowed once now exceeds t plus 5,400,000 ms.
            isAllowed =  (requestEntry.mElapsedRealtime + TimeUnit.MINUTES.toMillis(mCoolDownPeriodInMinutes)) < SystemClock.elapsedRealtime();
        }
        return isAllowed;
    }

    @Override
    public boolean isPolicyApplicable(final RequestHistory requestHistory) {
        
        List<RequestEntry> entries = requestHistory.getHistoryEntries();
        // With no history there is no throttled call, so the policy does not apply.
        if (entries.size() < 1) {
            return false;
        }
        
        return entries.get(entries.size()-1).mServiceCallStatus == ServiceCallStatus.THROTTLED;
    }

    @Override
    public int historySizeRequired() {
        return 1;
    }

}
