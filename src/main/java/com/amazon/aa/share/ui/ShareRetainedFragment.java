/*
 * Builds a retained fragment whose presenter is assembled from shared dependencies. newInstance
 * pulls each collaborator from the current Domain under a string key, paired with a provider that
 * can build it. It creates a background Handler on a dedicated high-priority HandlerThread and a
 * main-thread Handler, and hands all of them to a new SharePresenter. It then resolves the calling
 * package of the hosting activity and passes the activity's intent to the presenter, so the
 * presenter starts on the share request before the fragment is returned.
 */
package com.amazon.aa.share.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.builder.metrics.MetricsHelperFactoryProvider;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.interfaces.TimeFetcher;
import com.amazon.aa.core.concepts.time.ServerTimeFetcherProvider;
import com.amazon.aa.core.concepts.time.TimeTCPClientWrapper;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisherProvider;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.visualsearch.data.ResultsDataHolder;
import com.amazon.aa.core.visualsearch.data.ResultsDataHolderProvider;
import com.amazon.aa.core.visualsearch.services.GetDependenciesService;
import com.amazon.aa.core.visualsearch.services.GetDependenciesServiceProvider;
import com.amazon.aa.core.visualsearch.ui.RetainedFragment;
import com.amazon.aa.share.ActivityCallingPackageSource;
import com.amazon.aa.share.ActivityCallingPackageSourceProvider;
import com.amazon.aa.share.SharePresenter;

/**
 * {@link RetainedFragment} holding the {@link SharePresenter}.
 */

public class ShareRetainedFragment extends RetainedFragment {

    /**
     * Public and assigned only inside newInstance; callers reach the presenter directly through
     * this field.
     */
    public SharePresenter mPresenter;

    /**
     * Create an instance of ShareRetainedFragment.
     * @param activity the activity that hosts the new ShareRetainedFragment
     * @return the new ShareRetainedFragment
     */
    public static ShareRetainedFragment newInstance(final Activity activity) {
        // A null activity fails at once, before any fragment or dependency is created.
        if (activity == null) {
            throw new NullPointerException();
        }
        final ShareRetainedFragment fragment = new ShareRetainedFragment();
        if (fragment.mPresenter == null) {
            // All dependencies below come from this single Domain; each getOrRegister call passes
            // a key and a provider that can build the value.
            final Domain domain = Domain.sCurrent;
            final Context applicationContext = activity.getApplicationContext();
            final Looper handlerThreadLooper =
                domain.getOrRegister(
                    "ImageShareHandlerThreadLooperProvider",
                    new ImageShareHandlerThreadLooperProvider());
            // Messages posted to this Handler run on the HandlerThread behind the looper, off the
            // main thread; the same handler is given to both the dependencies service provider and
            // the presenter.
            final Handler backgroundHandler = new Handler(handlerThreadLooper);
            @SuppressWarnings("deprecation") final MetricsHelperFactory metricsHelperFactory =
                domain.getOrRegister(MetricsHelperFactory.class.getName(), new MetricsHelperFactoryProvider());
            final ConfigurationSource configurationSource =
                domain.getOrRegister(TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
                                     new TopLevelConfigurationSourceProvider(applicationContext));
            final com.amazon.aa.core.concepts.interfaces.Runtime runtime =
                domain.getOrRegister(com.amazon.aa.core.concepts.interfaces.Runtime.class.getName(),
                                     new RuntimeProvider(applicationContext));
            final GetDependenciesService getDependenciesService =
                domain.getOrRegister(
                    GetDependenciesService.class.getName(),
                    new GetDependenciesServiceProvider(applicationContext, backgroundHandler, metricsHelperFactory, configurationSource, runtime));
            final ResultsDataHolder resultsDataHolder =
                domain.getOrRegister(ResultsDataHolder.class.getName(), new ResultsDataHolderProvider());
            final TimeTCPClientWrapper timeTcpClientWrapper = new TimeTCPClientWrapper();
            // The server time fetcher provider gets a fresh TCP client wrapper and the metrics
            // helper from MetricsHelperFactory.LazyFields rather than the factory fetched above.
            @SuppressWarnings("deprecation") final ServerTimeFetcherProvider provider =
                new ServerTimeFetcherProvider(applicationContext, timeTcpClientWrapper, MetricsHelperFactory.LazyFields.METRICS_HELPER);
            final TimeFetcher timeFetcher = domain.getOrRegister(TimeFetcher.class.getName(), provider);
            final EngagementMetricsPublisher engagementMetricsPublisher =
                domain.getOrRegister(EngagementMetricsPublisher.class.getName(), new EngagementMetricsPublisherProvider(applicationContext));
            // The presenter receives two handlers: the background one for off-main work and one
            // bound to the main looper, which Android requires for touching views.
            fragment.mPresenter =
                new SharePresenter(
                    applicationContext,
                    metricsHelperFactory,
                    getDependenciesService,
                    resultsDataHolder,
                    timeFetcher,
                    backgroundHandler,
                    new Handler(Looper.getMainLooper()),
                    engagementMetricsPublisher);
            final ActivityCallingPackageSource packageSource =
                    domain.getOrRegister(ActivityCallingPackageSource.class.getName(),
                            new ActivityCallingPackageSourceProvider());
            // The calling package is read from the activity before onNewIntent, since that call
            // takes it as an argument alongside the launching intent.
            final String callingPackage = packageSource.getCallingPackage(activity);
            // Feeds the activity's current intent to the freshly built presenter; this happens
            // inside the factory method, before the fragment is returned or attached.
            fragment.mPresenter.onNewIntent(activity.getIntent(), callingPackage);
        }

        return fragment;
    }

    /**
     * {@link Domain.Provider} of the {@link Looper} for the background {@link HandlerThread} of the {@link
     * GetDependenciesService}.
     */
    public static class ImageShareHandlerThreadLooperProvider implements Domain.Provider<Looper> {
        /**
         * Creates and starts a new HandlerThread at Thread.MAX_PRIORITY on every call and returns
         * its Looper; start must come first because getLooper waits for the running thread to
         * prepare its looper.
         */
        @Override
        public Looper provide() {
            final HandlerThread imageHandlerThread = new HandlerThread("ImageShareHandlerThread", Thread.MAX_PRIORITY);
            imageHandlerThread.start();
            return imageHandlerThread.getLooper();
        }
    }
}
