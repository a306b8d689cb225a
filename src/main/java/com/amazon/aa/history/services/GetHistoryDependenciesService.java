/*
 * Gathers everything the history screen needs through a chain of asynchronous callbacks and
 * delivers it as one HistoryDependencies. A PlatformInfoCallback starts the chain, and its success
 * requests the configuration. Success there requests the installation id, whose success either
 * finishes directly or, when the response marks platform info stale, first refreshes the runtime.
 * Each step carries the caller's callback and metric event forward, and a failure at any step goes
 * straight to that callback's onError. handleWorkflowFinished then gets the needed objects from
 * the current Domain and builds the result.
 */
package com.amazon.aa.history.services;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.dossier.DossierProvider;
import com.amazon.aa.core.builder.identity.IdentityProvider;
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
import com.amazon.aa.core.match.contents.productdetail.ProductDetailFetcher;
import com.amazon.aa.core.match.contents.productdetail.ProductDetailFetcherProvider;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.amazon.aa.core.runtime.RuntimeImpl;
import com.amazon.aa.core.service.BuildDeepLinksService;
import com.amazon.aa.core.service.BuildDeepLinksServiceFactory;
import com.amazon.aa.core.service.BuildDeepLinksServiceFactoryProvider;
import com.amazon.aa.history.concepts.HistoryDependencies;
import com.amazon.client.metrics.thirdparty.MetricEvent;

/**
 * Fetches the dependencies needed to make the History request
 */
public class GetHistoryDependenciesService {

    /**
     * The inner callbacks read these outer fields, so each callback must be created through an
     * instance of this service.
     */
    public final Context mAppContext;
    public final Runtime mRuntime;
    public final Handler mOperationHandler;
    public final MetricsHelperFactory mMetricsHelperFactory;

    public GetHistoryDependenciesService(
            @NonNull final Context appContext,
            @NonNull final Runtime runtime,
            @NonNull final Handler operationHandler,
            @NonNull final MetricsHelperFactory metricsHelperFactory) {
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
     * Common base for every step of the chain: it binds instrumentation to the service's operation
     * handler and to the step's operation name, and holds the final callback that the whole chain
     * reports to.
     */
    public abstract class GetDependenciesOperationCallbackBase<T> extends InstrumentingCallbackBase<T, Throwable> {

        public final ResponseCallback<HistoryDependencies, Throwable> mCallback;

        public GetDependenciesOperationCallbackBase(@NonNull final String operationName,
                                                    @NonNull final MetricEvent metricEvent,
                                                    @NonNull final ResponseCallback<HistoryDependencies, Throwable> callback) {
            // mOperationHandler belongs to the enclosing service, which is why this base is an
            // inner class.
            super(mOperationHandler, metricEvent, operationName);
            if (callback == null) {
                throw new NullPointerException();
            }
            mCallback = callback;
        }

        /**
         * A failure at any step ends the chain here: no later step is started, and the throwable
         * reaches the caller unchanged.
         */
        @Override
        public void handleInstrumentedError(@NonNull Throwable failure) {
            mCallback.onError(failure);
        }
    }

    /**
     * Receives the current platform information, then fetches the configuration.
     */
    public class PlatformInfoCallback extends GetDependenciesOperationCallbackBase<PlatformInfo> {
        public PlatformInfoCallback(@NonNull final MetricEvent metricEvent,
                                    @NonNull final ResponseCallback<HistoryDependencies, Throwable> callback) {
            super("PlatformInfoCallback", metricEvent, callback);
        }

        @Override
        public void handleInstrumentedSuccess(@NonNull PlatformInfo result) {
            // Get Configuration for current site before making history request
            final ResponseCallback<Configuration, Throwable> configurationCallback =
                    new GetHistoryDependenciesService.ConfigurationCallback(mMetricEvent, mCallback, result);

            // The received platform info travels inside ConfigurationCallback because
            // getConfiguration delivers only the configuration. The source comes from the current
            // Domain under the fixed top-level name, with a provider built on the app context
            // passed to getOrRegister.
            Domain domain = Domain.sCurrent;
            TopLevelConfigurationSourceProvider configurationSourceProvider = new TopLevelConfigurationSourceProvider(mAppContext);
            ConfigurationSource<Configuration> configurationSource = domain.getOrRegister(TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME, configurationSourceProvider);
            configurationSource.getConfiguration(configurationCallback);
        }
    }

    /**
     * Receives the configuration, then fetches the installation id.
     */
    public class ConfigurationCallback extends GetDependenciesOperationCallbackBase<Configuration> {
        /**
         * Platform info from the previous step, held until the installation id step needs it.
         */
        public final PlatformInfo mPlatformInfo;

        public ConfigurationCallback(@NonNull final MetricEvent metricEvent,
                                     @NonNull final ResponseCallback<HistoryDependencies, Throwable> callback,
                                     @NonNull final PlatformInfo platformInfo) {
            super("ConfigurationCallback", metricEvent, callback);

            if (platformInfo == null) {
                throw new NullPointerException();
            }
            mPlatformInfo = platformInfo;
        }

        @Override
        public void handleInstrumentedSuccess(@NonNull Configuration result) {
            // Get Identity
            final Domain domain = Domain.sCurrent;
            // The identity provider needs the configuration just received, which is why identity
            // is obtained at this step rather than earlier in the chain.
            final IdentityProvider domainProvider = new IdentityProvider(mAppContext, result, mMetricsHelperFactory);
            // The object under Identity.class must be an IdentityCoralServiceLayer, or this cast
            // throws ClassCastException.
            final IdentityCoralServiceLayer identity = (IdentityCoralServiceLayer) domain.getOrRegister(Identity.class, domainProvider);

            // Get the installation id, then continue onto the workflow
            final InstallationIdentityCallback installationIdentityCallback =
                    new InstallationIdentityCallback(mMetricEvent, mCallback, mPlatformInfo, result);
            // Both platform info and configuration are handed on, because the next step may finish
            // the workflow directly and then needs both.
            identity.getInstallationId(mAppContext, mPlatformInfo, installationIdentityCallback);
        }
    }

    /**
     * Decides from the installation id response whether the platform info gathered earlier can
     * still be used.
     */
    public class InstallationIdentityCallback extends GetDependenciesOperationCallbackBase<GetInstallationIdResponse> {
        public final PlatformInfo mPlatformInfo;
        public final Configuration mConfiguration;

        public InstallationIdentityCallback(@NonNull final MetricEvent metricEvent,
                                            @NonNull final ResponseCallback<HistoryDependencies, Throwable> callback,
                                            @NonNull final PlatformInfo platformInfo,
                                            @NonNull final Configuration configuration)  {
            super("InstallationIdentityCallback", metricEvent, callback);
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
        public void handleInstrumentedSuccess(@NonNull GetInstallationIdResponse response) {
            // When stale, the earlier platform info is dropped and only the configuration goes
            // into the refresh callback, which finishes with the refreshed platform info.
            // Otherwise the workflow finishes at once with the platform info held here. mRuntime
            // must be a RuntimeImpl for the refresh cast to succeed.
            if (response.mIsPlatformInfoStale) {
                ((RuntimeImpl) mRuntime).refresh(new GetHistoryDependenciesService.RefreshPlatformInfoCallback(mMetricEvent, mCallback, mConfiguration));
            } else {
                handleWorkflowFinished(mPlatformInfo, mConfiguration, mCallback);
            }
        }
    }

    /**
     * Receives the refreshed PlatformInfo of the current Runtime after a stale PI state.
     * After the Runtime is refreshed, the history result workflow will resume.
     */
    public class RefreshPlatformInfoCallback extends GetDependenciesOperationCallbackBase<PlatformInfo> {
        /**
         * Configuration from the earlier step; the platform info comes from the refresh result
         * instead.
         */
        public final Configuration mConfiguration;

        public RefreshPlatformInfoCallback(@NonNull final MetricEvent metricEvent,
                                           @NonNull final ResponseCallback<HistoryDependencies, Throwable> callback,
                                           @NonNull final Configuration configuration) {
            super("RefreshPlatformInfoCallback", metricEvent, callback);

            if (configuration == null) {
                throw new NullPointerException();
            }
            mConfiguration = configuration;
        }

        @Override
        public void handleInstrumentedSuccess(@NonNull PlatformInfo platformInfo) {
            // Same finishing path as the non-stale case, differing only in which platform info is
            // supplied.
            handleWorkflowFinished(platformInfo, mConfiguration, mCallback);
        }
    }

    /**
     * Builds all history dependencies synchronously and reports success once. Shared objects come
     * from the current Domain, with a provider passed to getOrRegister. The paging helper and the
     * history service are created new on each call, so paging restarts from the first history
     * entry each time the chain completes.
     */
    public final void handleWorkflowFinished(@NonNull final PlatformInfo platformInfo,
                                             @NonNull final Configuration configuration,
                                             @NonNull final ResponseCallback<HistoryDependencies, Throwable> callback) {
        final Domain domain = Domain.sCurrent;

        final ProductMatchHistoryFactoryProvider productMatchHistoryFactoryProvider = new ProductMatchHistoryFactoryProvider(mAppContext);
        final ProductMatchHistoryFactory productMatchHistoryFactory =
                domain.getOrRegister(ProductMatchHistoryFactory.class, productMatchHistoryFactoryProvider);

        final ProductHistoryPagingHelperFactoryProvider productHistoryPagingHelperFactoryProvider =
                new ProductHistoryPagingHelperFactoryProvider();
        final ProductHistoryPagingHelperFactory productHistoryPagingHelperFactory = domain.getOrRegister(
                ProductHistoryPagingHelperFactory.class.getName(), productHistoryPagingHelperFactoryProvider);
        // The paging helper copies the marketplace's history when it is constructed, so entries
        // added after this point do not appear in its pages.
        final ProductHistoryPagingHelper productHistoryPagingHelper = productHistoryPagingHelperFactory
                .createProductHistoryPagingHelper(platformInfo.marketplaceLocale, productMatchHistoryFactory);

        // Create ProductDetailFetcher
        final ProductDetailFetcherProvider productDetailFetcherProvider = new ProductDetailFetcherProvider(
              mAppContext, configuration);
        // The fetcher is keyed by a literal name rather than by a class, so it is a separate
        // Domain entry from any registered under a class key.
        final ProductDetailFetcher productDetailFetcher = domain
              .getOrRegister("InAppHistoryProductDetailFetcher",
                    productDetailFetcherProvider);

        final ProductHistoryServiceFactoryProvider productHistoryServiceFactoryProvider = new ProductHistoryServiceFactoryProvider();
        final ProductHistoryServiceFactory productHistoryServiceFactory = domain.getOrRegister(
                ProductHistoryServiceFactory.class.getName(), productHistoryServiceFactoryProvider);
        // The history service shares the paging helper built above, so its pages come from that
        // same snapshot.
        final ProductHistoryService productHistoryService = productHistoryServiceFactory
                .createProductHistoryService(mAppContext, platformInfo.marketplaceLocale, productHistoryPagingHelper, productDetailFetcher);

        // Instantiate build deep link service
        final DossierProvider dossierProvider = new DossierProvider(mAppContext, configuration);
        final Dossier dossier = domain.getOrRegister(Dossier.class.getName(), dossierProvider);

        // Unlike the dossier provider, this provider receives only the dossier part of the
        // configuration.
        final DeepLinkIntentServiceProvider deepLinkIntentServiceProvider = new DeepLinkIntentServiceProvider(
                mAppContext, configuration.mDossierConfiguration);
        final DeepLinkIntentService deepLinkIntentService = domain.getOrRegister(DeepLinkIntentService.class.getName(),
                deepLinkIntentServiceProvider);

        final BuildDeepLinksServiceFactoryProvider buildDeepLinksServiceFactoryProvider = new BuildDeepLinksServiceFactoryProvider();
        final BuildDeepLinksServiceFactory buildDeepLinksServiceFactory = domain.getOrRegister(
                BuildDeepLinksServiceFactory.class.getName(), buildDeepLinksServiceFactoryProvider);
        // The deep link service combines the dossier, the current platform info and the intent
        // service obtained above.
        final BuildDeepLinksService buildDeepLinksService = buildDeepLinksServiceFactory
                .createBuildDeepLinksService(mAppContext, dossier, platformInfo, deepLinkIntentService);

        // The same history the paging helper copied is read again by marketplace locale;
        // getHistory must return a SharedPreferencesHistory, or the cast throws.
        SharedPreferencesHistory history = (SharedPreferencesHistory) productMatchHistoryFactory.getHistory(platformInfo.marketplaceLocale);
        // Any stored entry makes the flag true: a size of 0 gives false, and a size of 3 gives
        // true.
        boolean hasRecentFinds = history.size() > 0;

        // Nothing in this method catches exceptions, so one thrown while building the objects
        // above propagates out of the method instead of reaching callback.onError.
        callback.onSuccess(new HistoryDependencies(productHistoryService, buildDeepLinksService, hasRecentFinds));
    }
}
