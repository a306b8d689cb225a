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
 * Rate limiting policy.
 * 
 */
public class ExponentialBackoffRequestRatePolicy implements RequestRatePolicy {

    public int mWaitPeriodSeconds;
    public int mJitterTimeSeconds;

    public ExponentialBackoffRequestRatePolicy() {
        Random random = new Random();
        // Jitter of 0 to 59 seconds is fixed per instance so clients do not retry in lockstep.
        mJitterTimeSeconds = random.nextInt(60);
        mWaitPeriodSeconds = 2;
    }

    @Override
    public boolean allowRequest(final SessionInfo sessionInfo,
            final CustomerInfo customerInfo,
            final Collection<String> weblabNames,
            final RequestHistory requestHistory) {
        
        List<RequestEntry> entries = requestHistory.getHistoryEntries();
        // Assumes the history is not empty; this is only called after isPolicyApplicable saw a
        // last entry.
        if (entries.get(entries.size()-1).mServiceCallStatus == ServiceCallStatus.INTERNAL_SERVER_ERROR) {
            RequestEntry requestEntry = entries.get(entries.size()-1);
            long timeKeptWarming = SystemClock.elapsedRealtime() - requestEntry.mElapsedRealtime;
            // Reject while still within the wait period plus jitter
            if (timeKeptWarming <= TimeUnit.SECONDS.toMillis((mWaitPeriodSeconds+mJitterTimeSeconds))) {
                return false;
            }
        }
        // Double the wait period for the next backoff, up to one hour
        mWaitPeriodSeconds = Math.min((mWaitPeriodSeconds*2), 3600);
        return true;
    }

    @Override
    public boolean isPolicyApplicable(final RequestHistory requestHistory) {
        
        // Policy is applicable in a case where a request fails with a 5xx, 
        //which is captured by the previous request history.
        List<RequestEntry> entries = requestHistory.getHistoryEntries();
        if (entries == null || entries.size() < 1) {
            return false;
        }
        boolean applicable = entries.get(entries.size()-1).mServiceCallStatus
                == ServiceCallStatus.INTERNAL_SERVER_ERROR;
        
        if (!applicable) {
            //Previous Request was not 5xx, reset the backoff time
            mWaitPeriodSeconds = 2;
        }
        return applicable;
    }

    @Override
    public int historySizeRequired() {
        //Only previous request auditing is required 
        return 1;
    }
}
