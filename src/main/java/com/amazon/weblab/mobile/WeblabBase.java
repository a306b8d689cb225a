/*
 * Implements one weblab from its treatment assignment, session, customer, executor, service proxy
 * and client id, all validated once in the constructor. Reading the treatment is always immediate;
 * recording a trigger runs recordTriggerImpl on the executor, which skips the service for locked
 * or non-triggerable treatments and reports each outcome or failure as a metric.
 */
package com.amazon.weblab.mobile;

import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.service.IServiceProxy;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public class WeblabBase implements IMobileWeblab {

    public TreatmentAssignment mTreatment;
    public SessionInfo mSessionInfo;
    public CustomerInfo mCustomerInfo;
    /**
     * Runs trigger recording off the caller's thread; it must not already be shut down when passed
     * in.
     */
    public ExecutorService mExecutor;
    public IServiceProxy mProxy;
    public String mClientIdentifier;

    /**
     * Fields are reset to null first, and are assigned only once every argument is valid, so a
     * thrown constructor leaves no partial state to use.
     */
    public WeblabBase(TreatmentAssignment treatment, SessionInfo sessionInfo, CustomerInfo customerInfo, ExecutorService executor, IServiceProxy proxy, String clientIdentifier)
    {
        mTreatment = null;
        mCustomerInfo = null;
        mSessionInfo = null;
        mExecutor = null;
        mProxy = null;
        if(treatment == null)
            throw new IllegalArgumentException("treatment can't be null");
        if(sessionInfo == null)
            throw new IllegalArgumentException("session can't be null");
        if(customerInfo == null)
            throw new IllegalArgumentException("customer can't be null");
        if(executor == null)
            throw new IllegalArgumentException("executor can't be null");
        // Checked only here; if the executor is shut down later, submit in
        // getTreatmentAndRecordTrigger throws RejectedExecutionException.
        if(executor.isShutdown())
            throw new IllegalArgumentException("executor can't be shut down");
        if(proxy == null)
            throw new IllegalArgumentException("proxy can't be null");
        if(clientIdentifier == null || clientIdentifier.isEmpty())
        {
            throw new IllegalArgumentException("clientIdentifier can't be null nor empty");
        } else
        {
            mTreatment = treatment;
            mSessionInfo = sessionInfo;
            mCustomerInfo = customerInfo;
            mExecutor = executor;
            mProxy = proxy;
            mClientIdentifier = clientIdentifier;
            return;
        }
    }

    @Override
    public IMobileWeblabTreatmentAndTriggerResult getTreatmentAndRecordTrigger()
    {
        // The treatment is read at once while the trigger is submitted to the executor; the caller
        // gets the treatment without waiting for the service call.
        return new MobileWeblabTreatmentAndTriggerResult(mTreatment.getTreatment(), mExecutor.submit(new Callable<MobileWeblabTriggerResult>() {

            @Override
            public MobileWeblabTriggerResult call() throws MobileWeblabException
            {
                    return recordTriggerImpl();
            }

        }));
    }

    @Override
    public String getTreatmentAssignment()
    {
        return mTreatment.getTreatment();
    }


    /**
     * Decides how a trigger is recorded: a locked treatment wins first, then a treatment that
     * cannot trigger, and only otherwise is the service proxy called.
     */
    public final MobileWeblabTriggerResult recordTriggerImpl() throws MobileWeblabException
    {
        MobileWeblabTriggerResult result = null;

        try {
            // Checked before canTrigger, so a treatment that is both locked and not triggerable
            // reports OVERRIDDEN_LOCALLY.
            if (mTreatment.isLocked())
            {
                result = MobileWeblabTriggerResult.OVERRIDDEN_LOCALLY;
                MobileWeblabMetricTask.logMetric("WeblabBaseRecordTriggerOverridenLocally", mClientIdentifier);
            } else
            if (!mTreatment.canTrigger())
            {
                result = MobileWeblabTriggerResult.OVERRIDDEN;
                MobileWeblabMetricTask.incrementPeriodicMetric("WeblabBaseRecordTriggerOverriden", mClientIdentifier, 1.0D);
            } else
            {
                // The proxy receives a new CustomerInfo holding only the directed id taken from
                // the stored customer info.
                result = mProxy.recordTrigger(mTreatment, mSessionInfo, new CustomerInfo(mCustomerInfo.mDirectedId));
            }
            return result;
        }
            catch (MobileWeblabException e)
            {
                // Logs the failure as a metric and rethrows it, so the submitted future completes
                // with this exception.
                MobileWeblabMetricTask.logErrorMetric("WeblabBaseRecordTriggerFailure", e.getMessage(), mClientIdentifier);
                throw e;
            }
    }

}
