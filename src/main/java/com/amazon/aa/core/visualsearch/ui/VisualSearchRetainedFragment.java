package com.amazon.aa.core.visualsearch.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.builder.metrics.MetricsHelperFactoryProvider;
import com.amazon.aa.core.common.async.BackgroundLooperProvider;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.interfaces.TimeFetcher;
import com.amazon.aa.core.concepts.time.ServerTimeFetcherProvider;
import com.amazon.aa.core.concepts.time.TimeTCPClientWrapper;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisherProvider;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.visualsearch.VisualSearchActivityComponentFactory;
import com.amazon.aa.core.visualsearch.VisualSearchActivityComponentFactoryProvider;
import com.amazon.aa.core.visualsearch.VisualSearchPresenter;
import com.amazon.aa.core.visualsearch.data.ResultsDataHolder;
import com.amazon.aa.core.visualsearch.data.ResultsDataHolderProvider;
import com.amazon.aa.core.visualsearch.services.GetDependenciesService;
import com.amazon.aa.core.visualsearch.services.GetDependenciesServiceProvider;

/**
 * A RetainedFragment that holds the VisualSearchPresenter when a configuration change occurs.
 *
 * The only task of this RetainedFragment is to own the VisualSearchPresenter, so that it
 * survives Activity re-creations.
 *
 */
public class VisualSearchRetainedFragment extends RetainedFragment {

    /**
     * The presenter for the visual search UI.
     */
    public VisualSearchPresenter visualSearchPresenter;

    /**
     * Convenience method to create a new and properly instantiated VisualSearchRetainedFragment for
     * use by the Activity to ensure that the VisualSearchPresenter is properly created and not some
     * minimally instantiated state.
     *
     * @param activity the activity for which this retained Fragment is being created.
     * @return a new VisualSearchRetainedFragment instance.
     */
    public static VisualSearchRetainedFragment newInstance(@Nullable final Activity activity) {
        // Fails fast because the activity's context, intent and package name are all needed below.
        if (activity == null) {
            throw new NullPointerException();
        }

        // create the new VisualSearchRetainedFragment instance.
        final VisualSearchRetainedFragment retainedFragment = new VisualSearchRetainedFragment();

        // create the presenter for this fragment's Activity.
        if (retainedFragment.visualSearchPresenter == null) {
            // Every dependency is a Domain singleton, so a recreated fragment reuses the same
            // services and only the presenter is new.
            final Domain domain = Domain.sCurrent;

            // obtain the ApplicationContext of the activity.
            final Context context = activity.getApplicationContext();

            // create or obtain the BackgroundLooper for the domain.
            final Looper looper = domain.getOrRegister(
                    "BackgroundLooperProvider",
                    new BackgroundLooperProvider());

            // create the new handler which runs on the BackgroundLooper.
            final Handler backgroundLoopHandler = new Handler(looper);

            // create or obtain a MetricsHelperFactory for the domain.
            final MetricsHelperFactory metricsHelperFactory =
                    domain.getOrRegister(MetricsHelperFactory.class.getName(),
                            new MetricsHelperFactoryProvider());

            // create or obtain the TopLevelConfigurationSource for the domain.
            final ConfigurationSource configurationSource =
                    domain.getOrRegister(TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
                            new TopLevelConfigurationSourceProvider(context));

            // create or obtain a Runtime for the domain.
            final Runtime runtime =
                    domain.getOrRegister(Runtime.class.getName(),
                            new RuntimeProvider(context));

            // create or obtain a GetDependenciesService for the domain.
            final GetDependenciesService getDependenciesService =
                    domain.getOrRegister(GetDependenciesService.class.getName(),
                            new GetDependenciesServiceProvider(context, backgroundLoopHandler, metricsHelperFactory, configurationSource, runtime));

            // create or obtain a ResultsDataHolder for the domain.
            final ResultsDataHolder resultsDataHolder =
                    domain.getOrRegister(ResultsDataHolder.class.getName(), new ResultsDataHolderProvider());

            // create or obtain a ServerTimeFetcher for the domain.
            final TimeFetcher serverTimeFetcher =
                    domain.getOrRegister(TimeFetcher.class.getName(),
                            new ServerTimeFetcherProvider(
                                    context,
                                    new TimeTCPClientWrapper(),
                                    MetricsHelperFactory.LazyFields.METRICS_HELPER));

            // create or obtain the EngagementMetricsPublisher for the domain.
            final EngagementMetricsPublisher engagementMetricsPublisher =
                    domain.getOrRegister(EngagementMetricsPublisher.class.getName(),
                            new EngagementMetricsPublisherProvider(context));

            // create or obtain a VisualSearchActivityComponentFactory for the domain.
            final VisualSearchActivityComponentFactory activityComponentFactory =
                    domain.getOrRegister(VisualSearchActivityComponentFactory.class.getName(),
                            new VisualSearchActivityComponentFactoryProvider());

            // use the VisualSearchActivityComponentFactory and resources to create a
            // VisualSearchPresenter.
            retainedFragment.visualSearchPresenter =
                    activityComponentFactory.createVisualSearchPresenter(
                            context,
                            metricsHelperFactory,
                            getDependenciesService,
                            resultsDataHolder,
                            serverTimeFetcher,
                            backgroundLoopHandler,
                            new Handler(Looper.getMainLooper()),
                            engagementMetricsPublisher);

            // set the initial settings of the VisualSearchPresenter.
            retainedFragment.visualSearchPresenter.onReceiveIntent(activity.getIntent(), activity.getPackageName());
        }

        // return the new VisualSearchRetainedFragment instance.
        return retainedFragment;
    }

}
