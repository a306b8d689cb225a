/*
 * Builds a RecommendationsDependencies through a chain of callbacks, each created by the step
 * before it. A PlatformInfoCallback fetches the top-level configuration, a ConfigurationCallback
 * then requests the installation id, and an InstallationIdentityCallback either refreshes platform
 * info through the runtime, when the response marks it stale, or goes straight to
 * handleWorkflowFinished. A RefreshPlatformInfoCallback finishes with the refreshed info. Every
 * stage carries the same outer callback and metric event, and a failure at any stage reaches that
 * callback's onError through the shared base class. The callbacks are inner classes, so they read
 * this service's context, runtime, handler and metrics factory.
 */
package com.amazon.aa.recommendations.services;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.dossier.DossierProvider;
import com.amazon.aa.core.builder.identity.IdentityProvider;
import com.amazon.aa.core.builder.image.ImageFetcherProvider;
import com.amazon.aa.core.builder.recommendations.RecommendationsFetcherProvider;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.identity.GetInstallationIdResponse;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.concepts.interfaces.Dossier;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactory;
import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactoryProvider;
import com.amazon.aa.core.concepts.workflow.SharedPreferencesHistory;
import com.amazon.aa.core.deeplink.DeepLinkIntentService;
import com.amazon.aa.core.deeplink.DeepLinkIntentServiceProvider;
import com.amazon.aa.core.identity.IdentityCoralServiceLayer;
import com.amazon.aa.core.match.contents.productdetail.ImageFetcher;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.amazon.aa.core.recommendations.RecommendationsFetcher;
import com.amazon.aa.core.recommendations.builder.GetPercivalContentsRequestBuilder;
import com.amazon.aa.core.runtime.RuntimeImpl;
import com.amazon.aa.core.service.BuildDeepLinksService;
import com.amazon.aa.core.service.BuildDeepLinksServiceFactory;
import com.amazon.aa.core.service.BuildDeepLinksServiceFactoryProvider;
import com.amazon.aa.recommendations.concepts.RecommendationsDependencies;
import com.amazon.client.metrics.thirdparty.MetricEvent;

/**
 * The Dependencies service constructs the recommendations dependencies.
 * This contains the glue code wrt dependencies (builders, services) injection.
 */
public class GetRecommendationsDependenciesService {

    @NonNull
    public final Handler mOperationHandler;
    public final MetricsHelperFactory mMetricsHelperFactory;
    @NonNull
    public final Runtime mRuntime;
    @NonNull
    public final Context mAppContext;

    /**
     * Each argument is checked just before its field is assigned, and a null argument throws a
     * NullPointerException with no message.
     */
    public GetRecommendationsDependenciesService(
            @NonNull final Context appContext,
            @NonNull final Runtime runtime,
            @NonNull final Handler operationHandler,
            final MetricsHelperFactory metricsHelperFactory) {
        if (appContext == null) {
            throw new NullPointerException();
        }
        mAppContext = appContext;
        if (runtime == null) {
            throw new NullPointerException();
        }
        mRuntime = runtime;
        if (operationHandler == null) {
            throw new NullPointerException();
        }
        mOperationHandler = operationHandler;
        if (metricsHelperFactory == null) {
            throw new NullPointerException();
        }
        mMetricsHelperFactory = metricsHelperFactory;
    }

    /**
     * Handles the logic of how the workflow is wrapped up.
     *
     * @param platformInfo      Associated platform info.
     * @param configuration     Associated configuration.
     * @param callback          Pipe the error or results to this callback.
     */
    public final void handleWorkflowFinished(@NonNull final PlatformInfo platformInfo,
                                        @NonNull final Configuration configuration,
                                        @NonNull final ResponseCallback<RecommendationsDependencies, Throwable> callback) {
        // Runs synchronously, and on normal return calls callback.onSuccess once. Any exception
        // thrown while building the parts propagates to the caller and does not reach
        // callback.onError. Platform info and configuration must both be final here, because the
        // dossier, deep-link and recommendation parts all read them.
        final Domain domain = Domain.sCurrent;

        final ProductMatchHistoryFactoryProvider productMatchHistoryFactoryProvider = new ProductMatchHistoryFactoryProvider(mAppContext);
        // The same history factory is used both to build the recommendation service and to compute
        // hasRecentFinds below, so both read the same per-locale history.
        final ProductMatchHistoryFactory productMatchHistoryFactory = domain.getOrRegister(
                ProductMatchHistoryFactory.class, productMatchHistoryFactoryProvider);


        // Recommendations dependencies
        final RecommendationServiceFactoryProvider recommendationServiceFactoryProvider = new RecommendationServiceFactoryProvider();
        final RecommendationServiceFactory recommendationServiceFactory =
                domain.getOrRegister(RecommendationServiceFactory.class.getName(), recommendationServiceFactoryProvider);

        // A provider is built on every call. It hands getOrRegister the configuration's Percival
        // service settings, the metrics factory and the operation handler, for the case where no
        // fetcher is registered yet.
        final RecommendationsFetcherProvider recommendationsFetcherProvider = new RecommendationsFetcherProvider(
                mAppContext,
                configuration.mAAPercivalServiceConfiguration,
                mMetricsHelperFactory,
                mOperationHandler);
        final RecommendationsFetcher recommendationsFetcher =
                domain.getOrRegister(RecommendationsFetcher.class.getName(), recommendationsFetcherProvider);
        final ImageFetcherProvider imageFetcherProvider = new ImageFetcherProvider();
        final ImageFetcher imageFetcher = domain.getOrRegister(ImageFetcher.class.getName(), imageFetcherProvider);


        // The factory's create method constructs a new RecommendationService on each call,
        // together with a fresh request builder. So each finished workflow yields its own service
        // instance over the shared fetchers.
        final RecommendationService recommendationService = recommendationServiceFactory.createRecommendationService(mAppContext,
                platformInfo.marketplaceLocale,
                productMatchHistoryFactory,
                imageFetcher,
                new GetPercivalContentsRequestBuilder(),
                recommendationsFetcher
        );

        // Build Deep link dependency
        final DossierProvider dossierProvider = new DossierProvider(mAppContext, configuration);
        // The dossier and the deep-link intent service are built from the configuration, which is
        // why this step can only run after ConfigurationCallback has received it.
        final Dossier dossier = domain.getOrRegister(Dossier.class.getName(), dossierProvider);

        final DeepLinkIntentServiceProvider deepLinkIntentServiceProvider = new DeepLinkIntentServiceProvider(mAppContext, configuration.mDossierConfiguration);
        final DeepLinkIntentService deepLinkIntentService = domain.getOrRegister(DeepLinkIntentService.class.getName(), deepLinkIntentServiceProvider);

        final BuildDeepLinksServiceFactoryProvider buildDeepLinksServiceFactoryProvider = new BuildDeepLinksServiceFactoryProvider();
        final BuildDeepLinksServiceFactory buildDeepLinksServiceFactory = domain.getOrRegister(BuildDeepLinksServiceFactory.class.getName(), buildDeepLinksServiceFactoryProvider);
        final BuildDeepLinksService buildDeepLinksService =  buildDeepLinksServiceFactory.createBuildDeepLinksService(
                mAppContext, dossier, platformInfo,
                deepLinkIntentService);

        // check if we have saved history
        final SharedPreferencesHistory sharedPreferencesHistory = (SharedPreferencesHistory)productMatchHistoryFactory.getHistory(platformInfo.marketplaceLocale);
        // The history returned for the locale must be a SharedPreferencesHistory, or the cast
        // above throws a ClassCastException. Only an empty history gives false.
        final boolean hasRecentFinds = sharedPreferencesHistory.size() > 0;


        final RecommendationsDependencies dependencies = new RecommendationsDependencies(
                recommendationService,
                buildDeepLinksService,
                hasRecentFinds);

        // This is the only place the chain reports success. Every path through the callbacks ends
        // either here or in handleInstrumentedError.
        callback.onSuccess(dependencies);
    }

    /**
     * Common base for every stage. It passes the outer operation handler, the metric event and a
     * per-stage tag (the subclass's simple name) to InstrumentingCallbackBase, and it forwards any
     * error unchanged to the outer callback. Subclasses supply only handleInstrumentedSuccess.
     */
    public abstract class GetDependenciesOperationCallbackBase<T>
            extends InstrumentingCallbackBase<T, Throwable> {

        @NonNull
        public final ResponseCallback<RecommendationsDependencies, Throwable> mCallback;

        public GetDependenciesOperationCallbackBase(
                @NonNull final String callbackTag,
                @NonNull final MetricEvent metricEvent,
                @NonNull final ResponseCallback<RecommendationsDependencies, Throwable> callback) {
            // super must run first, so the null check on callback comes after the base class has
            // already been given the handler and metric event.
            super(mOperationHandler, metricEvent, callbackTag);
            if (callback == null) {
                throw new NullPointerException();
            }
            mCallback = callback;
        }

        @Override
        public void handleInstrumentedError(@NonNull final Throwable error) {
            mCallback.onError(error);
        }
    }

    /**
     * First stage of the chain. It receives platform info and forwards it into the configuration
     * lookup.
     */
    public class PlatformInfoCallback extends GetDependenciesOperationCallbackBase<PlatformInfo> {

        public PlatformInfoCallback(
                @NonNull final MetricEvent metricEvent,
                @NonNull final ResponseCallback<RecommendationsDependencies, Throwable> callback) {
            super(PlatformInfoCallback.class.getSimpleName(), metricEvent, callback);
        }

        @Override
        public void handleInstrumentedSuccess(@NonNull final PlatformInfo platformInfo) {
            final Domain domain = Domain.sCurrent;
            final TopLevelConfigurationSourceProvider provider =
                    new TopLevelConfigurationSourceProvider(mAppContext);

            // The configuration source is looked up by its fixed name, so every stage works
            // against the same registered source.
            final ConfigurationSource<Configuration> appConfigurationSource =
                    domain.getOrRegister(TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME, provider);

            final ConfigurationCallback callback = new ConfigurationCallback(
                    mMetricEvent, mCallback, platformInfo);

            // The configuration result goes to ConfigurationCallback, which carries the platform
            // info forward, because handleWorkflowFinished needs both.
            appConfigurationSource.getConfiguration(callback);
        }

    }

    /**
     * Second stage. It keeps the platform info from the first stage while the installation id is
     * requested.
     */
    public class ConfigurationCallback extends GetDependenciesOperationCallbackBase<Configuration> {

        @NonNull
        public final PlatformInfo mPlatformInfo;

        public ConfigurationCallback(
                @NonNull final MetricEvent metricEvent,
                @NonNull final ResponseCallback<RecommendationsDependencies, Throwable> callback,
                @NonNull final PlatformInfo platformInfo) {
            super(ConfigurationCallback.class.getSimpleName(), metricEvent, callback);

            if (platformInfo == null) {
                throw new NullPointerException();
            }
            mPlatformInfo = platformInfo;
        }

        @Override
        public void handleInstrumentedSuccess(@NonNull final Configuration configuration) {
            final IdentityProvider identityProvider = new IdentityProvider(
                    mAppContext, configuration, mMetricsHelperFactory);
            final Domain domain = Domain.sCurrent;
            // The registered Identity must be an IdentityCoralServiceLayer, since the next call
            // casts it. Otherwise a ClassCastException is thrown inside the success handler.
            final Identity identity = domain.getOrRegister(Identity.class, identityProvider);

            // Both platform info and configuration are carried forward, because the final step
            // needs them and this stage's only result is the installation id response.
            final InstallationIdentityCallback callback = new InstallationIdentityCallback(
                    mMetricEvent, mCallback, mPlatformInfo, configuration);
            ((IdentityCoralServiceLayer) identity).getInstallationId(mAppContext, mPlatformInfo, callback);
        }
    }

    /**
     * Handle callback from installation id coral service.
     */
    public class InstallationIdentityCallback extends GetDependenciesOperationCallbackBase<GetInstallationIdResponse> {

        /**
         * Platform info from the first stage. It is discarded if the installation id response
         * marks it stale.
         */
        @NonNull
        public final PlatformInfo mPlatformInfo;
        /**
         * Kept so the configuration can be reused as is after a platform info refresh, without
         * fetching it again.
         */
        @NonNull
        public final Configuration mConfiguration;

        public InstallationIdentityCallback(
                @NonNull final MetricEvent metricEvent,
                @NonNull final ResponseCallback<RecommendationsDependencies, Throwable> callback,
                @NonNull final PlatformInfo platformInfo,
                @NonNull final Configuration configuration) {

            super(InstallationIdentityCallback.class.getSimpleName(), metricEvent, callback);

            if (platformInfo == null) {
                throw new NullPointerException();
            }
            mPlatformInfo = platformInfo;
            if (configuration == null) {
                throw new NullPointerException();
            }
            mConfiguration = configuration;
        }


        @Override
        public void handleInstrumentedSuccess(@NonNull final GetInstallationIdResponse getInstallationIdResponse) {
            // When platform info is stale, the old value is dropped and the runtime, which must be
            // a RuntimeImpl for the cast, refreshes it. The configuration already fetched is
            // reused.
            if (getInstallationIdResponse.mIsPlatformInfoStale) {
                final RefreshPlatformInfoCallback callback =
                        new RefreshPlatformInfoCallback(mMetricEvent, mCallback, mConfiguration);
                ((RuntimeImpl) mRuntime).refresh(callback);
            } else {
                // call the workflow dependencies
                handleWorkflowFinished(mPlatformInfo, mConfiguration, mCallback);
            }
        }
    }

    /**
     * Last stage, used only on the stale path. It joins the refreshed platform info with the
     * configuration saved earlier.
     */
    public class RefreshPlatformInfoCallback extends GetDependenciesOperationCallbackBase<PlatformInfo> {

        @NonNull
        public final Configuration mConfiguration;

        public RefreshPlatformInfoCallback(
                @NonNull final MetricEvent metricEvent,
                @NonNull final ResponseCallback<RecommendationsDependencies, Throwable> callback,
                @NonNull final Configuration configuration) {

            super(RefreshPlatformInfoCallback.class.getSimpleName(), metricEvent, callback);

            if (configuration == null) {
                throw new NullPointerException();
            }
            mConfiguration = configuration;
        }

        /**
         * No staleness check is repeated here, so platform info is refreshed at most once per
         * chain.
         */
        @Override
        public void handleInstrumentedSuccess(@NonNull final PlatformInfo platformInfo) {
            // call the workflow dependencies
            handleWorkflowFinished(platformInfo, mConfiguration, mCallback);
        }
    }
}
