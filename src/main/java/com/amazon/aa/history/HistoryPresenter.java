/*
 * Runs the in-app find history screen and records metrics for it. createMetricEvent builds a
 * MetricEvent whose success and error timers are already started. GetDependenciesCallback stores
 * the services and recent-finds flag it receives in presenter fields, then asks for the first page
 * through a ProductMatchHistoryCallback that shares the same event. Both callbacks end in
 * recordWorkflowMetrics, which settles the counters and timers for one outcome and submits the
 * event, and then drive HistoryFragment to show results or an error. DeepLinkServiceCallback sends
 * the PendingIntent built for a product link.
 */
package com.amazon.aa.history;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;

import com.amazon.aa.common.concepts.ErrorResult;
import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.settings.SettingsStoreProvider;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.amazon.aa.core.service.BuildDeepLinksService;
import com.amazon.aa.core.settings.manager.ApplicationSettingsManager;
import com.amazon.aa.core.settings.manager.ApplicationSettingsManagerProvider;
import com.amazon.aa.history.concepts.HistoryDependencies;
import com.amazon.aa.history.services.GetHistoryDependenciesService;
import com.amazon.aa.history.services.ProductHistoryService;
import com.amazon.aa.history.ui.HistoryFragment;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Optional;

import java.util.List;

/**
 * Presenter to handle the main logic for the in-app find history
 */
public class HistoryPresenter {

    /**
     * Always the application context derived from the argument, so holding it does not keep the
     * caller's context alive.
     */
    public final Context mAppContext;
    public final HistoryFragment mHistoryFragment;
    public final GetHistoryDependenciesService mGetHistoryDependenciesService;
    public final MetricsHelperFactory mMetricsHelperFactory;
    public final ApplicationSettingsManager mApplicationSettingsManager;

    /**
     * Null until GetDependenciesCallback succeeds, which sets this field and mBuildDeepLinkService
     * together.
     */
    public ProductHistoryService mProductHistoryService;
    public BuildDeepLinksService mBuildDeepLinkService;
    /**
     * Chooses the Empty or NonEmpty workflow suffix in recordWorkflowMetrics. It stays false until
     * dependencies arrive, so a dependency failure is always counted under
     * EmptyRecentFindsWorkflow.
     */
    public boolean mHasRecentFinds = false;


    public HistoryPresenter(Context appContext, HistoryFragment historyFragment,
                            GetHistoryDependenciesService getHistoryDependenciesService, MetricsHelperFactory metricsHelperFactory) {
        if (appContext == null) {
            throw new NullPointerException();
        }
        mAppContext = appContext.getApplicationContext();

        if (historyFragment == null) {
            throw new NullPointerException();
        }
        mHistoryFragment = historyFragment;

        if (getHistoryDependenciesService == null) {
            throw new NullPointerException();
        }
        mGetHistoryDependenciesService = getHistoryDependenciesService;

        if (metricsHelperFactory == null) {
            throw new NullPointerException();
        }
        mMetricsHelperFactory = metricsHelperFactory;
        // The three lookups run in this order because the settings manager provider needs the flag
        // configuration and settings store resolved first. Each object is resolved from the
        // current Domain under a fixed key.
        Domain domain = Domain.sCurrent;
        TopLevelConfigurationSourceProvider topLevelConfigurationSourceProvider = new TopLevelConfigurationSourceProvider(mAppContext);
        ConfigurationSource flagConfig = domain.getOrRegister(TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME, topLevelConfigurationSourceProvider);
        SettingsStoreProvider settingsStoreProvider = new SettingsStoreProvider(mAppContext);
        SettingsStore settingsStore = domain.getOrRegister(SettingsStore.class.getName(), settingsStoreProvider);
        ApplicationSettingsManagerProvider applicationSettingsManagerProvider =
            new ApplicationSettingsManagerProvider(mAppContext, flagConfig, mAppContext.getPackageManager(), settingsStore);
        mApplicationSettingsManager = domain.getOrRegister(ApplicationSettingsManager.class.getName(), applicationSettingsManagerProvider);
    }

    /**
     * Records the overall and page specific success or error metrics of the workflow, stops the
     * overall timer and submits the metric event.
     *
     * @param event the metric event tracking the product history request
     * @param isInitialPage whether the request was for the initial page of products
     * @param error the error that occurred, absent on success
     */
    private void recordWorkflowMetrics(MetricEvent event, boolean isInitialPage, Optional<? extends Throwable> error) {
        // With mHasRecentFinds true and isInitialPage false, the page keys take the form
        // "InAppHistory.NextPage.NonEmptyRecentFindsWorkflow.Success".
        String workflowSuffix = mHasRecentFinds ? ".NonEmptyRecentFindsWorkflow" : ".EmptyRecentFindsWorkflow";
        String pagePrefix = "InAppHistory" + (isInitialPage ? ".InitialPage" : ".NextPage");
        // On success the success counters rise by 1. The matching workflow error counter is added
        // as 0 so both keys exist. The error timers started in createMetricEvent are removed and
        // only the success timers are stopped. The else branch mirrors this for errors.
        if (!error.isPresent()) {
            event.incrementCounter("InAppHistory.Success", 1.0);
            event.incrementCounter("InAppHistory" + workflowSuffix + ".Success", 1.0);
            event.addCounter("InAppHistory" + workflowSuffix + ".Error", 0.0);
            event.removeTimer("InAppHistory.Error.Time");
            event.stopTimer("InAppHistory.Success.Time");
            event.incrementCounter(pagePrefix + ".Success", 1.0);
            event.incrementCounter(pagePrefix + workflowSuffix + ".Success", 1.0);
            event.addCounter(pagePrefix + workflowSuffix + ".Error", 0.0);
            event.removeTimer(pagePrefix + ".Error.Time");
            event.stopTimer(pagePrefix + ".Success.Time");
        } else {
            Throwable e = error.get();
            event.incrementCounter("InAppHistory.Error", 1.0);
            event.incrementCounter("InAppHistory" + workflowSuffix + ".Error", 1.0);
            event.addCounter("InAppHistory" + workflowSuffix + ".Success", 0.0);
            event.removeTimer("InAppHistory.Success.Time");
            event.stopTimer("InAppHistory.Error.Time");
            // Counts the error by its class's simple name; an IOException adds 1 to
            // "InAppHistory.IOException".
            event.incrementCounter("InAppHistory." + e.getClass().getSimpleName(), 1.0);
            event.incrementCounter(pagePrefix + ".Error", 1.0);
            event.incrementCounter(pagePrefix + workflowSuffix + ".Error", 1.0);
            event.addCounter(pagePrefix + workflowSuffix + ".Success", 0.0);
            event.removeTimer(pagePrefix + ".Success.Time");
            event.stopTimer(pagePrefix + ".Error.Time");
            event.addString("InAppHistory.Error", e.toString());
            /* Also count the cause when it is of a different type than the error itself */
            if (e.getCause() != null && !e.getCause().getClass().equals(e.getClass())) {
                Throwable cause = e.getCause();
                String simpleName = cause.getClass().getSimpleName();
                event.incrementCounter("InAppHistory." + simpleName, 1.0);
                event.addString("InAppHistory." + simpleName + ".Error", cause.toString());
            }
        }
        // The overall timer is stopped on both paths. This is where the event is handed to the
        // anonymous metrics helper.
        event.stopTimer("InAppHistory.Time");
        mMetricsHelperFactory.getAnonymousMetricsHelper().recordAnonymousMetricEvent(mAppContext, event);
    }

    /**
     * Generate the metric event to track product history requests
     *
     * @param isInitialPage whether the metric event is generated for getting the initial page of products, false is for next pages
     * @return the metric event that will be used to track the product history requests
     */
    public final MetricEvent createMetricEvent(boolean isInitialPage) {

        // Yields "InAppHistory.InitialPage" or "InAppHistory.NextPage". It must match the
        // pagePrefix that recordWorkflowMetrics computes, or its stop and remove calls target
        // timers that were never started.
        String pageSpecificWorkflowSpecificMetricPrefix = "InAppHistory" + (isInitialPage ?
                ".InitialPage" : ".NextPage");

        MetricEvent recordProductsMetricEvent = mMetricsHelperFactory.getAnonymousMetricsHelper().newAnonymousMetricEvent(mAppContext, "InAppHistory");

        /* Add overall workflow metrics */
        recordProductsMetricEvent.incrementCounter("InAppHistory", 1.0);
        // Both the success and error timers start now because the outcome is unknown.
        // recordWorkflowMetrics stops one and removes the other, so the kept timer spans from
        // event creation to the outcome.
        recordProductsMetricEvent.startTimer("InAppHistory.Time");
        recordProductsMetricEvent.addCounter("InAppHistory.Success", 0.0);
        recordProductsMetricEvent.addCounter("InAppHistory.Error", 0.0);
        recordProductsMetricEvent.startTimer("InAppHistory.Success.Time");
        recordProductsMetricEvent.startTimer("InAppHistory.Error.Time");

        /* Add the page loading specific workflow metrics */
        recordProductsMetricEvent.addCounter(pageSpecificWorkflowSpecificMetricPrefix + ".Success", 0.0);
        recordProductsMetricEvent.addCounter(pageSpecificWorkflowSpecificMetricPrefix + ".Error", 0.0);
        // The workflow-suffixed page counters are not preset here; recordWorkflowMetrics adds them
        // once mHasRecentFinds is known.
        recordProductsMetricEvent.startTimer(pageSpecificWorkflowSpecificMetricPrefix + ".Success.Time");
        recordProductsMetricEvent.startTimer(pageSpecificWorkflowSpecificMetricPrefix + ".Error.Time");

        return recordProductsMetricEvent;
    }

    /**
     * Callback once the history product service has been successfully called
     */
    public class ProductMatchHistoryCallback extends InstrumentingCallbackBase {

        public final boolean mIsInitialPage;

        /**
         * Each callback posts to a Handler created on the constructing thread. It presets all four
         * page outcome counters to 0 so every key appears in the event whichever outcome occurs.
         */
        public ProductMatchHistoryCallback(final MetricEvent metricEvent, final boolean isInitialPage) {
            super(new Handler(), metricEvent, "GetNextPageProducts");
            mIsInitialPage = isInitialPage;
            metricEvent.addCounter(getPageMetricsPrefix() + ".Success", 0.0);
            metricEvent.addCounter(getPageMetricsPrefix() + ".Error", 0.0);
            metricEvent.addCounter(getPageMetricsPrefix() + ".EmptyResults", 0.0);
            metricEvent.addCounter(getPageMetricsPrefix() + ".NonEmptyResults", 0.0);
        }

        /**
         * Keeps this step's counters under "GetNextPageProducts", separate from the "InAppHistory"
         * workflow keys.
         */
        public final String getPageMetricsPrefix() {
            return "GetNextPageProducts" +
                    (mIsInitialPage ? ".InitialPage" : ".NextPage");
        }

        @Override
        public void handleInstrumentedSuccess(final Object resultsObject) {
            // The result is cast to a raw List, so any other result type throws ClassCastException
            // here.
            List results = (List) resultsObject;
            mMetricEvent.addCounter(getPageMetricsPrefix() + ".Success", 1.0);
            // An empty page sets "GetNextPageProducts.InitialPage.EmptyResults" to 1, leaving
            // NonEmptyResults at its preset 0.
            mMetricEvent.addCounter(getPageMetricsPrefix() + (results.isEmpty() ? ".EmptyResults" : ".NonEmptyResults"), 1.0);
            // Metrics are submitted before the fragment is touched, so they do not depend on the
            // UI update succeeding.
            recordWorkflowMetrics(mMetricEvent, mIsInitialPage, Optional.<Throwable>absent());

            mHistoryFragment.showProductResults(results);

            // The footer is chosen from the live permission state after the results are shown.
            if (!mApplicationSettingsManager.areRequiredRuntimePermissionsGranted()) {
                mHistoryFragment.showAlfredDrawOverDisabledFooter();
            } else {
                mHistoryFragment.hideAlfredEnablePermissionsFooter();
            }
        }

        @Override
        public void handleInstrumentedError(final Throwable t) {
            // Every error is cast to ErrorResult, and its reason, not the wrapper, is what gets
            // logged and recorded, so error counters are named after the reason's class.
            Log.e(ProductMatchHistoryCallback.class, "[onError] Failed to get the product match history", ((ErrorResult)t).reason);
            mMetricEvent.addCounter(getPageMetricsPrefix() + ".Error", 1.0);
            recordWorkflowMetrics(mMetricEvent, mIsInitialPage, Optional.of(((ErrorResult)t).reason));

            // Only NO_NETWORK gets its own message; every other error type shows the generic
            // error.
            if (((ErrorResult) t).errorType == ErrorResult.ErrorType.NO_NETWORK) {
                mHistoryFragment.showNoNetworkMessage();
            } else {
                mHistoryFragment.showErrorMessage();
            }
        }
    }

    /**
     * Launches a product deep link once the deep link service returns a PendingIntent.
     */
    public class DeepLinkServiceCallback implements ResponseCallback {

        @Override
        public void onSuccess(final Object result) {
            PendingIntent pendingIntent = (PendingIntent) result;
            try {
                // A failed send is only logged and shows no UI message, unlike a failure to build
                // the intent in onError.
                pendingIntent.send();
            } catch(Throwable e) {
                Log.e(DeepLinkServiceCallback.class, "PendingIntent to product link is no longer valid", e);
            }
        }

        @Override
        public void onError(final Throwable e) {
            Log.e(DeepLinkServiceCallback.class, "[onError] Failed to build the deep link intent", e);
            mHistoryFragment.showErrorMessage();
        }
    }

    /**
     * Callback for getting dependencies needed for product match history
     */
    public class GetDependenciesCallback extends InstrumentingCallbackBase {

        public GetDependenciesCallback(MetricEvent mMetricEvent) {
            super(new Handler(), mMetricEvent, "GetDependencies");
        }

        @Override
        public void handleInstrumentedSuccess(final Object result) {
            // Assumes the service always delivers a HistoryDependencies.
            HistoryDependencies dependencies = (HistoryDependencies) result;

            mProductHistoryService = dependencies.productHistoryService;
            mBuildDeepLinkService = dependencies.buildDeepLinkService;
            // Set before the first page is requested so that page's metrics use the correct
            // workflow suffix.
            mHasRecentFinds = dependencies.hasRecentFinds;

            // Reuses this callback's MetricEvent for the first page, so the workflow timers
            // started in createMetricEvent are settled only after the page loads.
            mProductHistoryService.getNextPageProducts(new ProductMatchHistoryCallback(mMetricEvent, true));
        }

        @Override
        public void handleInstrumentedError(final Throwable t) {
            Log.e(GetDependenciesCallback.class, "[onError] Failed to get dependencies for in-app history", t);
            // Recorded as an initial-page failure with mHasRecentFinds still at its earlier value,
            // false unless a previous call succeeded.
            recordWorkflowMetrics(mMetricEvent, true, Optional.of(t));

            mHistoryFragment.showErrorMessage();
        }
    }
}
