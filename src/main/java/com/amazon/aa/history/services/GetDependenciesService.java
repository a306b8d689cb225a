/*
 * Builds the History page's dependencies through a chain of asynchronous steps: platform info,
 * then configuration, then the installation identity, then a platform-info refresh only when the
 * identity response marks it stale. Each step's success handler starts the next step and passes
 * along what earlier steps produced through the next callback's fields: platform info,
 * configuration, the metric event and the caller's callback. handleWorkflowFinished assembles the
 * services from those results and reports them through the caller's callback. A failure at any
 * step goes straight to the caller's onError, and no later step runs.
 */
package com.amazon.aa.history.services;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.dossier.DossierProvider;
import com.amazon.aa.core.builder.identity.IdentityProvider;
import com.amazon.aa.core.builder.match.ProductDetailFetcherProvider;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.identity.GetInstallationIdResponse;
import com.amazon.aa.core.concepts.identity.InstallationIdentity;
import com.amazon.aa.core.concepts.interfaces.Dossier;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactory;
import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactoryProvider;
import com.amazon.aa.core.match.contents.productdetail.ProductDetailFetcher;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.amazon.aa.core.service.BuildDeepLinksService;
import com.amazon.aa.core.service.BuildDeepLinksServiceFactory;
import com.amazon.aa.core.service.BuildDeepLinksServiceFactoryProvider;
import com.amazon.aa.history.concepts.HistoryDependencies;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.google.common.base.Preconditions;

/**
 * Populates all service dependencies for the History page.
 */
public class GetDependenciesService {
    private final MetricsHelperFactory mMetricsHelperFactory;
    /**
     * Fully qualified so it does not clash with java.lang.Runtime, which every Java file imports
     * implicitly.
     */
    private final com.amazon.aa.core.concepts.interfaces.Runtime mRuntime;
    private final Handler mOperationHandler;
    private final Context mAppContext;
    private final MAPAccountManager mAccountManager;
    private final TokenManagement mTokenManagement;

    public GetDependenciesService(@NonNull final Context context,
                                  @NonNull final com.amazon.aa.core.concepts.interfaces.Runtime runtime,
                                  final Handler operationHandler,
                                  @NonNull final MetricsHelperFactory metricsHelperFactory,
                                  @NonNull final MAPAccountManager accountManager,
                                  @NonNull final TokenManagement tokenManagement) {
        // Each argument is checked eagerly, so a null fails here with a NullPointerException
        // rather than later inside an asynchronous step.
        mAppContext = Preconditions.checkNotNull(context);
        mRuntime = Preconditions.checkNotNull(runtime);
        // Unlike the other parameters, operationHandler carries no @NonNull annotation, but it is
        // still required: checkNotNull throws if it is null.
        mOperationHandler = Preconditions.checkNotNull(operationHandler);
        mMetricsHelperFactory = Preconditions.checkNotNull(metricsHelperFactory);
        mAccountManager = Preconditions.checkNotNull(accountManager);
        mTokenManagement = Preconditions.checkNotNull(tokenManagement);
    }

    /**
     * Gets the {@link HistoryDependencies} dependency object.
     * @param metricEvent metric event.
     * @param callback callback invoked with this method's result.
     */
    public void getDependencies(@NonNull final MetricEvent metricEvent,
            @NonNull final ResponseCallback<HistoryDependencies, Throwable> callback) {
        // Only the first step is started here; the rest of the chain runs from
        // PlatformInfoCallback onward, and this method returns before any result is delivered.
        mRuntime.getPlatformInfo(new PlatformInfoCallback(metricEvent, callback));
    }

    /**
     * The last step of constructing {@link HistoryDependencies}. The following will be constructed
     * and used as dependencies.
     * 1. {@link ProductMatchHistoryFactory} 2. {@link ProductHistoryPagingHelper}
     * 3. {@link ProductDetailFetcher} 4. {@link ProductHistoryService}
     * 5. {@link Dossier} 6. {@link BuildDeepLinksService}
     * @param platformInfo most updated platform info.
     * @param configuration most updated configuration.
     * @param installationIdentity most updated identity.
     * @param callback callback invoked with this method's result.
     */
    private void handleWorkflowFinished(@NonNull final PlatformInfo platformInfo,
            @NonNull final Configuration configuration,
            @NonNull final InstallationIdentity installationIdentity,
            @NonNull final ResponseCallback<HistoryDependencies, Throwable> callback) {
        // The current Domain is read once, so all six lookups below go through the same Domain
        // instance.
        Domain currentDomain = Domain.getCurrent();

        // The order of these lookups matters: the history factory feeds the paging helper, the
        // paging helper and detail fetcher feed the history service, and the dossier feeds the
        // deep links service.
        ProductMatchHistoryFactory productMatchHistoryFactory = currentDomain
                .getOrRegister(ProductMatchHistoryFactory.class,
                        new ProductMatchHistoryFactoryProvider(mAppContext));
        // The paging helper is tied to the marketplace locale from the platform info passed in,
        // which is the refreshed one when a refresh happened.
        ProductHistoryPagingHelper productHistoryPagingHelper = currentDomain
                .getOrRegister(ProductHistoryPagingHelperFactory.class,
                        new ProductHistoryPagingHelperFactoryProvider())
                .createProductHistoryPagingHelper(platformInfo.marketplaceLocale,
                        productMatchHistoryFactory);
        ProductDetailFetcher productDetailFetcher = currentDomain
                .getOrRegister(ProductDetailFetcher.class,
                        new ProductDetailFetcherProvider(
                                mAppContext,
                                configuration.getPDSConfiguration(),
                                mMetricsHelperFactory));
        // Unlike the dossier and detail fetcher, which are obtained by their own class, the
        // history service and deep links service are created on each call by factories obtained
        // through the Domain.
        ProductHistoryService productHistoryService = currentDomain
                .getOrRegister(ProductHistoryServiceFactory.class,
                        new ProductHistoryServiceFactoryProvider())
                .createProductHistoryService(
                        mAppContext,
                        platformInfo.marketplaceLocale,
                        productHistoryPagingHelper,
                        productDetailFetcher);
        Dossier dossier = currentDomain
                .getOrRegister(Dossier.class,
                        new DossierProvider(mAppContext,
                                configuration.getDossierConfiguration()));
        // This service uses the installation identity's locale, while the history objects above
        // use the platform info's marketplace locale.
        BuildDeepLinksService buildDeepLinksService = currentDomain
                .getOrRegister(BuildDeepLinksServiceFactory.class,
                        new BuildDeepLinksServiceFactoryProvider())
                .createBuildDeepLinksService(mAppContext,
                        dossier,
                        platformInfo,
                        installationIdentity.locale());

        // The third argument is true when any history is stored for the marketplace locale; for
        // example, an empty history list gives size 0 and so false.
        callback.onSuccess(new HistoryDependencies(productHistoryService,
                buildDeepLinksService,
                productMatchHistoryFactory.getHistory(platformInfo.marketplaceLocale).size() > 0));
    }

    private class PlatformInfoCallback
            extends GetDependenciesOperationCallbackBase<PlatformInfo> {

        public PlatformInfoCallback(@NonNull final MetricEvent metricEvent,
                @NonNull final ResponseCallback<HistoryDependencies, Throwable> callback) {
            // The operation name is passed to the instrumenting base together with the metric
            // event, so each step is labelled separately.
            super("PlatformInfoCallback", metricEvent, callback);
        }

        @Override
        public void handleInstrumentedSuccess(@NonNull final PlatformInfo platformInfo) {
            // The top-level configuration source is looked up by a name constant rather than by
            // class; the platform info is carried into the next callback because the next steps
            // need it.
            Domain.getCurrent()
                    .getOrRegister(
                            TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
                            new TopLevelConfigurationSourceProvider(mAppContext))
                    .getConfiguration(new ConfigurationCallback(getMetricEvent(), mCallback,
                            platformInfo));
        }
    }

    private class ConfigurationCallback
            extends GetDependenciesOperationCallbackBase<Configuration> {
        private final PlatformInfo mPlatformInfo;

        public ConfigurationCallback(@NonNull final MetricEvent metricEvent,
                @NonNull final ResponseCallback<HistoryDependencies, Throwable> callback,
                @NonNull final PlatformInfo platformInfo) {
            super("ConfigurationCallback", metricEvent, callback);
            mPlatformInfo = Preconditions.checkNotNull(platformInfo);
        }

        @Override
        public void handleInstrumentedSuccess(
                @NonNull final Configuration configuration) {
            // The identity provider needs the configuration fetched in this step, so it can only
            // be built here and not in the outer constructor.
            IdentityProvider identityProvider = new IdentityProvider(
                    configuration.getIdentityConfiguration(),
                    mMetricsHelperFactory,
                    mAccountManager,
                    mTokenManagement,
                    mAppContext);

            // Platform info and configuration travel forward in the next callback so that the last
            // step has everything handleWorkflowFinished needs.
            Domain.getCurrent()
                    .getOrRegister(Identity.class, identityProvider)
                    .getInstallationId(
                            mAppContext,
                            mPlatformInfo,
                            new InstallationIdentityCallback(getMetricEvent(),
                                    mCallback,
                                    mPlatformInfo,
                                    configuration));
        }
    }

    private class InstallationIdentityCallback
            extends GetDependenciesOperationCallbackBase<GetInstallationIdResponse> {
        private final Configuration mConfiguration;
        private final PlatformInfo mPlatformInfo;

        public InstallationIdentityCallback(@NonNull final MetricEvent metricEvent,
                @NonNull final ResponseCallback<HistoryDependencies, Throwable> callback,
                @NonNull final PlatformInfo platformInfo,
                @NonNull final Configuration configuration) {
            super("InstallationIdentityCallback", metricEvent, callback);
            mPlatformInfo = Preconditions.checkNotNull(platformInfo);
            mConfiguration = Preconditions.checkNotNull(configuration);
        }

        @Override
        public void handleInstrumentedSuccess(final GetInstallationIdResponse response) {
            final InstallationIdentity identity = response.getInstallationIdentity();
            // When the platform info is stale, the held mPlatformInfo is dropped and the runtime's
            // refreshed value is used instead, while the identity from this response is kept.
            if (response.getIsPlatformInfoStale()) {
                mRuntime.refresh(new RefreshPlatformInfoCallback(getMetricEvent(),
                        mCallback,
                        mConfiguration,
                        identity));
            } else {
                // A platform info that is not stale is used as it was received in the first step,
                // with no second runtime call.
                handleWorkflowFinished(mPlatformInfo, mConfiguration, identity, mCallback);
            }
        }
    }

    /**
     * This is the last step on the refresh path; it exists only to swap in the refreshed platform
     * info before the services are assembled.
     */
    private class RefreshPlatformInfoCallback
            extends GetDependenciesOperationCallbackBase<PlatformInfo> {
        private final Configuration mConfiguration;
        private final InstallationIdentity mInstallationIdentity;

        public RefreshPlatformInfoCallback(@NonNull final MetricEvent metricEvent,
                @NonNull final ResponseCallback<HistoryDependencies, Throwable> callback,
                @NonNull final Configuration configuration,
                @NonNull final InstallationIdentity installationIdentity) {
            super("RefreshPlatformInfoCallback", metricEvent, callback);
            mConfiguration = Preconditions.checkNotNull(configuration);
            mInstallationIdentity = Preconditions.checkNotNull(installationIdentity);
        }

        @Override
        public void handleInstrumentedSuccess(@NonNull final PlatformInfo platformInfo) {
            handleWorkflowFinished(platformInfo, mConfiguration, mInstallationIdentity, mCallback);
        }
    }

    /**
     * Every step extends this base, so each one is constructed with the service's operation
     * handler and reports errors the same way.
     */
    private abstract class GetDependenciesOperationCallbackBase<T>
            extends InstrumentingCallbackBase<T, Throwable> {
        @NonNull
        protected final ResponseCallback<HistoryDependencies, Throwable> mCallback;

        public GetDependenciesOperationCallbackBase(@NonNull final String operation,
                @NonNull final MetricEvent metricEvent,
                @NonNull final ResponseCallback<HistoryDependencies, Throwable> callback) {
            super(mOperationHandler, metricEvent, operation);
            mCallback = Preconditions.checkNotNull(callback);
        }

        @Override
        protected void handleInstrumentedError(@NonNull final Throwable throwable) {
            // Only success handlers continue the chain, so an error from any step ends it and is
            // handed unchanged to the caller's callback.
            mCallback.onError(throwable);
        }
    }
}
