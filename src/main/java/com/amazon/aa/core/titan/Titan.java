package com.amazon.aa.core.titan;

import android.content.Context;
import android.os.Build;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.pcomp.ScrapedContent;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.cookiecompliance.CookieComplianceDataType;
import com.amazon.aa.core.cookiecompliance.CookieComplianceManager;
import com.amazon.aa.core.metrics.MetricsHelper;
import com.amazon.aa.core.platform.workflow.ComparisonWorkflowClosure;
import com.amazon.aa.core.platform.workflow.ContextualWorkflow;
import com.amazon.aa.core.titan.config.TitanConfiguration;
import com.amazon.bit.titan.TitanApiImpl;
import com.amazon.bit.titan.config.KnobValue;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;

/**
 * Hands the pages the workflow scrapes to Titan, the remote JavaScript app run in a headless
 * process. Titan runs only where its launch knob is on, the SDK is supported and the customer
 * allows Titan's cookies; turning that consent off deletes Titan's cookies.
 */
public class Titan implements ContextualWorkflow.ScrapeContentListener {
    public final Context mContext;
    public final TitanApiImpl mTitanApi;
    public final MetricsHelper mMetricsHelper;
    public final ModelFactory mModelFactory;
    public final TitanConfiguration mTitanConfiguration;
    public final KnobValue mKnobValue;
    public final CookieComplianceManager mCookieComplianceManager;
    public final Runtime mRuntime;
    public volatile boolean mIsEnabled;

    public Titan(final Context context, final TitanApiImpl titanApi, final MetricsHelper metricsHelper,
                 final ModelFactory modelFactory, final TitanConfiguration titanConfiguration,
                 final KnobValue knobValue, final CookieComplianceManager cookieComplianceManager,
                 final Runtime runtime) {
        if (context == null || titanApi == null || metricsHelper == null || modelFactory == null
                || titanConfiguration == null || knobValue == null || cookieComplianceManager == null
                || runtime == null) {
            throw new NullPointerException();
        }
        mContext = context;
        mTitanApi = titanApi;
        mMetricsHelper = metricsHelper;
        mModelFactory = modelFactory;
        mTitanConfiguration = titanConfiguration;
        mKnobValue = knobValue;
        mCookieComplianceManager = cookieComplianceManager;
        mRuntime = runtime;
    }

    public void init() {
        mIsEnabled = mKnobValue.mIsActive && Build.VERSION.SDK_INT >= mTitanConfiguration.mMinSupportedSDKVersion;
    }

    @Override
    public void onScrapedContent(final ComparisonWorkflowClosure closure, final ScrapedContent scrapedContent) {
        if (!mIsEnabled || !mCookieComplianceManager.getToggleStatus(CookieComplianceDataType.TITAN)) {
            return;
        }
        Futures.addCallback(mTitanApi.onPageTurn(mModelFactory.createPageTurnEvent(closure.platformInfo,
                closure.preWorkflowInfo.contextualInput, scrapedContent, closure.installationIdentity.mLocale),
                closure.platformInfo), new LoggingCallback("onPageTurn"), MoreExecutors.directExecutor());
    }

    /**
     * Called when the customer's Titan cookie consent changes: without consent, Titan's cookies and
     * storage are deleted.
     */
    public void handleCookieDeletion(final boolean status) {
        if (status || !mIsEnabled) {
            return;
        }
        mRuntime.getPlatformInfo(new ResponseCallback<PlatformInfo, Throwable>() {
            @Override
            public void onSuccess(final PlatformInfo platformInfo) {
                Futures.addCallback(mTitanApi.deleteCookies(mModelFactory.createPlatformInfo(platformInfo), platformInfo),
                        new LoggingCallback("deleteCookies"), MoreExecutors.directExecutor());
            }

            @Override
            public void onError(final Throwable error) {
                Log.e(Titan.class, "[handleCookieDeletion] Could not get the platform info", error);
            }
        });
    }

    private static final class LoggingCallback implements FutureCallback<Void> {
        private final String mOperation;

        LoggingCallback(final String operation) {
            mOperation = operation;
        }

        @Override
        public void onSuccess(final Void result) {
            Log.d(Titan.class, mOperation, "done");
        }

        @Override
        public void onFailure(final Throwable error) {
            Log.e(Titan.class, mOperation, error);
        }
    }
}
