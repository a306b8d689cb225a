/*
 * Wraps an IServiceProxy so every treatment fetch and trigger call first passes through
 * client-side rate policies. Each call type has its own RecordLimiter with its own history and
 * current policy, but both limiters hold the same policy objects. A call is validated, then the
 * current policy is asked to allow it, and a refusal throws MobileWeblabException. Otherwise the
 * real call runs, its outcome is appended to the history, and the first applicable policy among
 * backoff, throttled and allow-all becomes current. A refused request never reaches the history,
 * so it changes neither the history nor the current policy.
 */
package com.amazon.weblab.mobile.service.ratelimiter;

import android.os.SystemClock;
import android.util.Log;

import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.service.IServiceProxy;
import com.amazon.weblab.mobile.service.InternalServerErrorException;
import com.amazon.weblab.mobile.service.MobileWeblabGetTreatmentAssignmentResponse;
import com.amazon.weblab.mobile.service.ServiceCallStatus;
import com.amazon.weblab.mobile.service.ThrottledServiceCallException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 
 * Implements {@link IServiceProxy} interface for reducing the requests that are sent to the
 * {@link ServiceProxy}
 *
 */
public final class RequestsRateLimiter implements IServiceProxy {

    /**
     * The real proxy is reached only from inside the Operation objects built below, after the
     * limiter has allowed the request.
     */
    public final IServiceProxy mServiceProxy;

    /**
     * Record Limiter for GetTreatmentAssignment requests.
     */
    public final RecordLimiter<MobileWeblabGetTreatmentAssignmentResponse> recordLimiterGA;

    /**
     * Record Limiter for RecordTrigger requests.
     */
    public final RecordLimiter<MobileWeblabTriggerResult> recordLimiterRT;

    /**
     * Creates new request rate limiter.
     * 
     * @param serviceProxy the {@link ServiceProxy} that does the actual calls.
     * @param clientIdentifier clientIdentifier used for metrics
     */
    public RequestsRateLimiter(final IServiceProxy serviceProxy, final String clientIdentifier) {
        
        // Order matters because updateRateLimitPolicy picks the first applicable policy. Backoff
        // is checked before throttling, and RecordLimiter appends allow-all last.
        List<RequestRatePolicy> requestRatePolicies = new ArrayList<RequestRatePolicy>(2);
        requestRatePolicies.add(new ExponentialBackoffRequestRatePolicy());
        requestRatePolicies.add(new ThrottledRequestRatePolicy());
        
        mServiceProxy = serviceProxy;
        // Both limiters receive the same policy instances. The backoff wait period therefore grows
        // and resets across both call types, while each limiter keeps a separate history.
        recordLimiterGA = new RecordLimiter<MobileWeblabGetTreatmentAssignmentResponse>(requestRatePolicies, clientIdentifier);
        recordLimiterRT = new RecordLimiter<MobileWeblabTriggerResult>(requestRatePolicies, clientIdentifier);
    }

    @Override
    public MobileWeblabGetTreatmentAssignmentResponse getTreatmentAssignments(
            final SessionInfo sessionInfo, final CustomerInfo customerInfo,
            final Collection<String> weblabNames) throws MobileWeblabException {

        // Validation comes before the limiter, so a null argument throws IllegalArgumentException
        // without being recorded in the history.
        validateParams(sessionInfo, customerInfo, weblabNames);
        
        // The anonymous Operation delays the real service call until checkAndSendRequest has
        // passed the policy check.
        return recordLimiterGA.checkAndSendRequest(new Operation<MobileWeblabGetTreatmentAssignmentResponse> () {
            @Override
            public MobileWeblabGetTreatmentAssignmentResponse enact() throws MobileWeblabException {
                return mServiceProxy
                        .getTreatmentAssignments(sessionInfo, customerInfo, weblabNames);
            }
        }, sessionInfo, customerInfo, weblabNames);
    }

    @Override
    public MobileWeblabTriggerResult recordTrigger(final TreatmentAssignment assignment,
            final SessionInfo sessionInfo, final CustomerInfo customerInfo) 
            throws MobileWeblabException {
        
        // The single weblab name is what the history entry records for a trigger call.
        Collection<String> weblabNames = Collections.singleton(assignment.mWeblab);
        validateParams(sessionInfo, customerInfo, Collections.singleton(assignment.mWeblab));
        
        return recordLimiterRT.checkAndSendRequest(new Operation<MobileWeblabTriggerResult>() {
            @Override
            public MobileWeblabTriggerResult enact() throws MobileWeblabException {
                return mServiceProxy
                        .recordTrigger(assignment, sessionInfo, customerInfo);
            }
        }, sessionInfo, customerInfo, weblabNames);
    }

    /**
     * Throws IllegalArgumentException for any null argument. An empty weblab collection is
     * accepted.
     */
    public final void validateParams(final SessionInfo sessionInfo, final CustomerInfo customerInfo, 
            final Collection<String> weblabNames) {
        if (sessionInfo == null) {
            throw new IllegalArgumentException("Session can't be null");
        }
        if (customerInfo == null) {
            throw new IllegalArgumentException("Session can't be null");
        }

        if (weblabNames == null) {
            throw new IllegalArgumentException("Weblab list can't be null");
        }
    }

    /**
     * Helper operation class
     * @param <T> the type of result
     */
    public interface Operation<T> {
        /**
         * Enacts the operation
         * @return T
         * @throws MobileWeblabException in case of failure
         */
        T enact() throws MobileWeblabException;
    }

    /***
     * Rate Limiter class
     * @param <T>
     * 
     */
    public static class RecordLimiter<T> {

        public final List<RequestRatePolicy> mRequestRatePolicies;
        public RequestRatePolicy mCurrentPolicy;
        public RequestHistory mGetTreatmentAssignmentHistoryEntries;
        public String mClientIdentifier;

        /**
         * Constructs the request rate limiter
         * 
         * @param requestRatePolicyList list of request rate policies to apply
         * @param clientIdentifier clientIdentifier used for metric uploads
         */
        public RecordLimiter(final List<RequestRatePolicy> requestRatePolicyList, String clientIdentifier) {
            // Policies are copied into a new list, and the default is added to that copy, so the
            // caller's list is not modified.
            mRequestRatePolicies = new ArrayList<RequestRatePolicy>();

            mRequestRatePolicies.addAll(requestRatePolicyList);

            // Dummy policy - should have a same lifecycle of weblab client.
            RequestRatePolicy defaultAllowAllRequestPolicy = new AllowAllRequestRatePolicy();
            // Allow-all is always applicable, so the loop in updateRateLimitPolicy always ends
            // with some policy selected.
            mRequestRatePolicies.add(defaultAllowAllRequestPolicy);

            // Starting with allow-all lets the first request through while the history is empty.
            // The backoff and throttled allowRequest methods read the last history entry.
            mCurrentPolicy = defaultAllowAllRequestPolicy;

            // Calculate the biggest response list required based on configured policies.
            int historySize = 0;
            // The history keeps as many entries as the most demanding policy needs. With the
            // policies in this file (1, 1, 0), it keeps one entry.
            for (RequestRatePolicy requestRatePolicy : mRequestRatePolicies) {
                historySize = Math.max(historySize, requestRatePolicy.historySizeRequired());
            }

            mGetTreatmentAssignmentHistoryEntries = new RequestHistory(historySize);
            this.mClientIdentifier = clientIdentifier;
        }

        public T checkAndSendRequest(final Operation<T> operation,
                final SessionInfo sessionInfo,
                final CustomerInfo customerInfo,
                final Collection<String> weblabNames) throws MobileWeblabException {
            
            // A refusal throws here, before the try block, so the finally below does not run and
            // nothing is recorded.
            evaluateIfRequestIsAllowed(sessionInfo, customerInfo, weblabNames);
            
            T result;
            // The status starts as ERROR, so any exception other than the two caught below is
            // still recorded by the finally block, as ERROR.
            ServiceCallStatus status = ServiceCallStatus.ERROR;
            try {
                result = operation.enact();
                status = ServiceCallStatus.SUCCESSFUL;
            } catch (ThrottledServiceCallException te) {
                status = ServiceCallStatus.THROTTLED;
                throw te;
            } catch (InternalServerErrorException ie) {
                status = ServiceCallStatus.INTERNAL_SERVER_ERROR;
                throw ie;
            } finally {
                // The outcome of every call that was actually made is recorded before the result
                // is returned or the exception propagates.
                updateRateLimitPolicy(sessionInfo, customerInfo, weblabNames, status);
            }
            return result;
        }

        /**
         * Evaluation and update each lock this limiter separately; the service call between them
         * runs outside the lock.
         */
        public final synchronized void evaluateIfRequestIsAllowed(
                final SessionInfo sessionInfo,
                final CustomerInfo customerInfo,
                final Collection<String> weblabNames) throws MobileWeblabException {

            if (mCurrentPolicy != null 
                    && !mCurrentPolicy.allowRequest(sessionInfo, customerInfo, 
                            weblabNames, mGetTreatmentAssignmentHistoryEntries)) {

                Log.d("MobileWeblabAndroidClient", mCurrentPolicy.getClass().getSimpleName() + " rejected the request");
                // The metric name comes from the policy class, for example
                // "ClientSideThrottledRequestRatePolicyDeniedRequest", and is counted as a
                // periodic metric.
                MobileWeblabMetricTask.incrementPeriodicMetric("ClientSide" + mCurrentPolicy.getClass().getSimpleName() + "DeniedRequest",
                        mClientIdentifier, 1.0d);
                
                throw new MobileWeblabException(
                        mCurrentPolicy.getClass().getSimpleName() + " rejected the request");
            }

            // Allowed requests are counted only while a non-default policy is current, so normal
            // traffic under allow-all logs nothing.
            if(mCurrentPolicy != null && mCurrentPolicy.getClass() != AllowAllRequestRatePolicy.class) {
                Log.d("MobileWeblabAndroidClient", mCurrentPolicy.getClass().getSimpleName() + " allowed the request");
                MobileWeblabMetricTask.logMetric("ClientSide" + mCurrentPolicy.getClass().getSimpleName() + "AllowedRequest",
                        mClientIdentifier);
            }
        }

        public final synchronized void updateRateLimitPolicy(final SessionInfo sessionInfo,
                final CustomerInfo customerInfo,
                final Collection<String> weblabNames,
                final ServiceCallStatus status) {
            
            RequestHistory requestHistory = mGetTreatmentAssignmentHistoryEntries;
            
            RequestEntry requestEntry = new RequestEntry(sessionInfo, customerInfo, weblabNames, status, SystemClock.elapsedRealtime());

            // The newest entry goes at the end, and the oldest is dropped once the size limit is
            // passed. With a limit of 1, only the latest outcome is kept.
            requestHistory.mEntries.addLast(requestEntry);

            if (requestHistory.mEntries.size() > requestHistory.mMaxSize) {
                requestHistory.mEntries.removeFirst();
            }

            // The last status decides the policy. INTERNAL_SERVER_ERROR selects backoff. THROTTLED
            // makes backoff not applicable, which resets its wait period, and selects throttled.
            // SUCCESSFUL or ERROR falls through to allow-all.
            for (RequestRatePolicy rateLimitPolicy : mRequestRatePolicies) {
                if (rateLimitPolicy.isPolicyApplicable(mGetTreatmentAssignmentHistoryEntries)) {
                    mCurrentPolicy = rateLimitPolicy;
                    Log.d("MobileWeblabAndroidClient", mCurrentPolicy.getClass().getSimpleName() + " policy was applied");
                    if(mCurrentPolicy.getClass() != AllowAllRequestRatePolicy.class) {
                        MobileWeblabMetricTask.logMetric("ClientSide" +
                                mCurrentPolicy.getClass().getSimpleName() + "PolicyApplied", mClientIdentifier);
                    }
                    // Stopping at the first match means later policies' isPolicyApplicable is not
                    // called, so any state change it would make is skipped.
                    break;
                }
            }
        }
    }

    /**
     * A Request Rate Policy that allows all the request. Default Policy
     */
    public static class AllowAllRequestRatePolicy implements RequestRatePolicy {

        /**
         * Never refuses, which makes it the state the limiter returns to after any call not marked
         * as a server error or throttled.
         */
        @Override
        public boolean allowRequest(
                final SessionInfo sessionInfo,
                final CustomerInfo customerInfo, 
                final Collection<String> weblabNames,
                final RequestHistory requestHistory) {
            return true;
        }

        @Override
        public boolean isPolicyApplicable(final RequestHistory requestHistory) {
            return true;
        }

        @Override
        public int historySizeRequired() {
            // Needs no history, so it never enlarges the history kept by RecordLimiter.
            return 0;
        }

    }
}
