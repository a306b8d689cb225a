/*
 * Builds the share dependencies through a chain of asynchronous callbacks: getDependencies fetches
 * the Configuration, OnConfiguration asks the Runtime for PlatformInfo, OnPlatformInfo fetches
 * customer attributes through the Identity, OnCustomerAttributes requests the installation id, and
 * OnInstallationIdentity either refreshes a stale PlatformInfo first or goes straight to
 * handleWorkflowFinished. Each step passes everything gathered so far into the constructor of the
 * next callback, so the service keeps no per-request state of its own. handleWorkflowFinished
 * looks up or registers services in the current Domain and hands the assembled ShareDependencies
 * to the caller's callback. A failure at any step goes through the shared base class, which logs
 * it and forwards it to that same callback.
 */
package com.amazon.aa.share.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.a9.mobile.api.auth.ClientAccountInfo;
import com.amazon.aa.core.builder.dossier.DossierProvider;
import com.amazon.aa.core.builder.identity.IdentityProvider;
import com.amazon.aa.core.builder.match.ProductDetailFetcherProvider;
import com.amazon.aa.core.builder.security.PackageInfoValidatorProvider;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.security.PackageInfoValidator;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.identity.GetInstallationIdResponse;
import com.amazon.aa.core.concepts.interfaces.Dossier;
import com.amazon.aa.core.concepts.interfaces.History;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.share.ShareConfiguration;
import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactory;
import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactoryProvider;
import com.amazon.aa.core.keywordsearch.ProductDetailKeywordSearchService;
import com.amazon.aa.core.keywordsearch.ProductDetailKeywordSearchServiceFactory;
import com.amazon.aa.core.keywordsearch.ProductDetailKeywordSearchServiceFactoryProvider;
import com.amazon.aa.core.keywordsearch.core.KeywordSearchClientFactory;
import com.amazon.aa.core.keywordsearch.core.KeywordSearchClientFactoryProvider;
import com.amazon.aa.core.match.contents.productdetail.ProductDetailFetcher;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.amazon.aa.core.service.BuildDeepLinksService;
import com.amazon.aa.core.service.BuildDeepLinksServiceFactory;
import com.amazon.aa.core.service.BuildDeepLinksServiceFactoryProvider;
import com.amazon.aa.core.wishlist.client.WishListServiceClient;
import com.amazon.aa.core.wishlist.client.WishListServiceClientProvider;
import com.amazon.aa.share.concepts.ShareDependencies;
import com.amazon.aa.share.contextual.ContextualInputNormalizer;
import com.amazon.aa.share.contextual.ContextualInputNormalizerProvider;
import com.amazon.aa.share.fse.FSEImageProcessor;
import com.amazon.aa.share.fse.FSEImageProcessorProvider;
import com.amazon.aa.share.fse.FlowStateImageControllerFactory;
import com.amazon.aa.share.fse.FlowStateImageControllerFactoryProvider;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.google.common.base.Preconditions;

import java.util.Locale;

/**
 * The Get Dependencies Service goal is to provide all dependencies to the share applicaiton that
 * comes from other library.
 */
public class GetDependenciesService {

    /**
     * Passed to every step callback through GetDependenciesOperationCallbackBase, and also handed
     * to the keyword search and image search services.
     */
    private final Handler mOperationHandler;

    private final Context mApplicationContext;

    private final MetricsHelperFactory mMetricsHelperFactory;

    /**
     * Its getConfiguration call is the first step of every chain started by getDependencies.
     */
    private final ConfigurationSource<Configuration> mConfigurationSource;

    /**
     * Used both by the IdentityProvider and by the keyword search service factory provider.
     */
    private final MAPAccountManager mAccountManager;

    /**
     * Used twice per chain: getPlatformInfo in OnConfiguration, and refresh in
     * OnInstallationIdentity when the installation id response marks the PlatformInfo as stale.
     */
    private final com.amazon.aa.core.concepts.interfaces.Runtime mRuntime;

    /**
     * Passed, like mAccountManager, to both the IdentityProvider and the keyword search service
     * factory provider.
     */
    private final TokenManagement mTokenManagement;

    /**
     * Constructor
     *
     * @param applicationContext      Application Context to fetch dependencies from different sdk.
     * @param operationHandler        Operation Handler to execute some process
     * @param metricsHelperFactory    Metrics Helper Factory
     * @param configurationSource     Configuration, package and locale bundle source factory
     * @param runtime                 Runtime to fetch and refresh the Platform Info.
     * @param accountManager          Account Manager to get Customer Attributes
     * @param tokenManagement         Token Management
     */
    public GetDependenciesService(Context applicationContext, Handler operationHandler, MetricsHelperFactory metricsHelperFactory,
                                  ConfigurationSource<Configuration> configurationSource, com.amazon.aa.core.concepts.interfaces.Runtime runtime,
                                  MAPAccountManager accountManager, TokenManagement tokenManagement) {
        // All seven arguments are checked here, so a missing one fails at construction instead of
        // later inside a callback.
        mOperationHandler = Preconditions.checkNotNull(operationHandler);
        mApplicationContext = Preconditions.checkNotNull(applicationContext);
        mMetricsHelperFactory = Preconditions.checkNotNull(metricsHelperFactory);
        mConfigurationSource = Preconditions.checkNotNull(configurationSource);
        mAccountManager = Preconditions.checkNotNull(accountManager);
        mRuntime = Preconditions.checkNotNull(runtime);
        mTokenManagement = Preconditions.checkNotNull(tokenManagement);
    }

    /**
     * @param event    Metric Event
     * @param callback Callback holding the Share Dependencies
     */
    public void getDependencies(MetricEvent event, ResponseCallback<ShareDependencies, Throwable> callback) {
        // Only starts the chain; the ShareDependencies or the error reaches callback through the
        // last step or through a failing step, never as a return value.
        mConfigurationSource.getConfiguration(new OnConfiguration(event, callback));
    }

    /**
     * Final step, reached from OnInstallationIdentity when the PlatformInfo is current or from
     * OnPlatformInfoRefreshed after a refresh; services are built in dependency order, since later
     * ones take earlier ones as arguments.
     */
    private void handleWorkflowFinished(Configuration configuration, PlatformInfo platformInfo, CustomerAttributes customerAttributes,
                                        String installationLocale, ResponseCallback<ShareDependencies, Throwable> callback) {
        // Every service below is looked up in, or registered with, this Domain under its class,
        // and the same instance is used for the whole method.
        final Domain current = Domain.getCurrent();
        ShareConfiguration shareConfiguration = configuration.getShareConfiguration();
        // Locale.US keeps the lowercasing independent of the device locale; for example a
        // marketplace locale of "EN_US" becomes the key "en_us" for all three account info maps.
        final String key = platformInfo.marketplaceLocale.toLowerCase(Locale.US);
        // The username, application and secret come from three separate maps read with the same
        // key; a key missing from a map gives null for that value.
        ClientAccountInfo clientAccountInfo = new ClientAccountInfo(shareConfiguration.getClientAccountInfoUsernameMap().get(key),
                shareConfiguration.getClientAccountInfoApplicationMap().get(key), shareConfiguration.getClientAccountInfoSecretMap().get(key));
        // Obtained first because the FSE image processor below takes it as an argument.
        FlowStateImageControllerFactory flowFactory = current.getOrRegister(FlowStateImageControllerFactory.class,
                new FlowStateImageControllerFactoryProvider());
        // This single fetcher is shared by the keyword search service factory provider and the
        // image search service.
        ProductDetailFetcher productDetailFetcher = current.getOrRegister(ProductDetailFetcher.class, new ProductDetailFetcherProvider(mApplicationContext,
                configuration.getPDSConfiguration(), mMetricsHelperFactory));
        FSEImageProcessor fseService = current.getOrRegister(FSEImageProcessor.class, new FSEImageProcessorProvider(mApplicationContext.getContentResolver(),
                flowFactory, configuration.getShareConfiguration()));
        // The keyword search client factory must exist before the provider below, which takes it
        // as an argument.
        KeywordSearchClientFactory clientFactory = current.getOrRegister(KeywordSearchClientFactory.class,
                new KeywordSearchClientFactoryProvider(mApplicationContext, configuration.getShareConfiguration()));
        ProductDetailKeywordSearchServiceFactoryProvider productDetailKeywordSearchServiceFactoryProvider = new ProductDetailKeywordSearchServiceFactoryProvider(mApplicationContext,
                mAccountManager, mTokenManagement, configuration.getShareConfiguration(), clientFactory, productDetailFetcher, mOperationHandler);
        ProductDetailKeywordSearchServiceFactory productDetailKeywordSearchServiceFactory = current.getOrRegister(ProductDetailKeywordSearchServiceFactory.class,
                productDetailKeywordSearchServiceFactoryProvider);
        // Unlike its factory, the keyword search service is obtained from the factory with this
        // request's platformInfo and customerAttributes rather than through getOrRegister.
        ProductDetailKeywordSearchService keywordSearchService = productDetailKeywordSearchServiceFactory.createProductDetailKeywordSearchService(platformInfo, customerAttributes);
        // getSystemService returns Object, so the result is cast to ConnectivityManager.
        ConnectivityManager connectivityManager = ((ConnectivityManager) mApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE));
        ImageSearchServiceFactoryProvider imageSearchServiceFactoryProvider = new ImageSearchServiceFactoryProvider();
        ImageSearchServiceFactory imageSearchServiceFactory = current.getOrRegister(ImageSearchServiceFactory.class, imageSearchServiceFactoryProvider);
        // Needs the account info, fetcher, FSE processor and keyword search service built above,
        // which is why it comes after them.
        ImageSearchService imageSearchService = imageSearchServiceFactory.createImageSearchService(clientAccountInfo, configuration, platformInfo, productDetailFetcher, fseService,
                keywordSearchService, customerAttributes, connectivityManager, mOperationHandler);
        // The Dossier must be available before the deep links service, which is created from it.
        Dossier dossier = current.getOrRegister(Dossier.class, new DossierProvider(mApplicationContext, configuration.getDossierConfiguration()));
        BuildDeepLinksServiceFactoryProvider buildDeepLinksServiceFactoryProvider = new BuildDeepLinksServiceFactoryProvider();
        BuildDeepLinksServiceFactory buildDeepLinksServiceFactory = current.getOrRegister(BuildDeepLinksServiceFactory.class, buildDeepLinksServiceFactoryProvider);
        BuildDeepLinksService buildDeepLinksService = buildDeepLinksServiceFactory.createBuildDeepLinksService(mApplicationContext, dossier, platformInfo, installationLocale);
        // The return values of this and the next call are discarded; they are made only so an
        // instance is registered in the Domain.
        current.getOrRegister(PackageInfoValidator.class, new PackageInfoValidatorProvider(mApplicationContext));
        current.getOrRegister(ContextualInputNormalizer.class, new ContextualInputNormalizerProvider());
        ProductMatchHistoryFactory productMatchHistoryFactory = current.getOrRegister(ProductMatchHistoryFactory.class, new ProductMatchHistoryFactoryProvider(mApplicationContext));
        // History is chosen by the marketplace locale, the same value that keyed the account info
        // maps.
        History<ProductMatchHistoryEntry> history = productMatchHistoryFactory.getHistory(platformInfo.marketplaceLocale);

        WishListServiceClientProvider wishListServiceClientProvider = new WishListServiceClientProvider(mApplicationContext,
                mMetricsHelperFactory, mRuntime, configuration.getWishListConfiguration());

        WishListServiceClient wishListServiceClient = current.getOrRegister(WishListServiceClient.class, wishListServiceClientProvider);

        // Of everything built here, only these four objects are passed to the caller; the rest are
        // registered in the Domain or used as inputs.
        callback.onSuccess(new ShareDependencies(imageSearchService, buildDeepLinksService, history, wishListServiceClient));
    }

    /**
     * Class to handle the fetched Configuration. It continues by fetching the Platform Info from the Runtime.
     */
    private class OnConfiguration extends GetDependenciesOperationCallbackBase<Configuration> {

        public OnConfiguration(MetricEvent event, ResponseCallback<ShareDependencies, Throwable> callback) {
            // The operation name is handed to InstrumentingCallbackBase together with the metric
            // event, so each step is reported under its own name.
            super("OnConfiguration", event, callback);
        }

        /**
         * Method called on success, and create a oncallback OnPlatformInfo
         *
         * @param configuration Fetched configuration
         */
        @Override
        public void handleInstrumentedSuccess(Configuration configuration) {
            // The configuration is stored in the next callback, since this one is not used again
            // once the PlatformInfo request is made.
            mRuntime.getPlatformInfo(new OnPlatformInfo(getMetricEvent(), mCallback, configuration));
        }
    }

    /**
     * Class to handle PlatformInfo successful fetch from the Runtime. After this this class
     * retrieves customer attributes through the Identity.
     */
    private class OnPlatformInfo extends GetDependenciesOperationCallbackBase<PlatformInfo> {

        private final Configuration mConfiguration;

        public OnPlatformInfo(MetricEvent event, ResponseCallback<ShareDependencies, Throwable> callback, Configuration configuration) {
            super("OnPlatformInfo", event, callback);
            // Kept until handleWorkflowFinished, which reads several sub-configurations from it.
            mConfiguration = configuration;
        }

        /**
         * Method called on success, and create a oncallback OnCustomerAttributes
         *
         * @param platformInfo Platform Info
         */
        public void handleInstrumentedSuccess(PlatformInfo platformInfo) {
            IdentityProvider identityProvider = new IdentityProvider(mApplicationContext, mConfiguration,
                    mMetricsHelperFactory, mAccountManager, mTokenManagement);
            // The Identity is built from the fetched configuration, so it can only be obtained
            // after OnConfiguration has succeeded.
            final Identity identity = Domain.getCurrent().getOrRegister(Identity.class, identityProvider);
            // The same Identity instance is handed forward so OnCustomerAttributes can request the
            // installation id from it.
            identity.getCustomerAttributes(mApplicationContext, platformInfo, new OnCustomerAttributes(getMetricEvent(), mCallback, mConfiguration, identity, platformInfo));
        }
    }

    /**
     * Class to handle the fetched CustomerAttributes.
     */
    private class OnCustomerAttributes extends GetDependenciesOperationCallbackBase<CustomerAttributes> {

        private final Identity mIdentity;
        /**
         * Needed both for the installation id request and, if the PlatformInfo is not stale, for
         * handleWorkflowFinished.
         */
        private final PlatformInfo mPlatformInfo;
        private final Configuration mConfiguration;

        public OnCustomerAttributes(MetricEvent event, ResponseCallback<ShareDependencies, Throwable> callback, Configuration configuration,
                                    Identity identity, PlatformInfo platformInfo) {
            super("OnCustomerAttributes", event, callback);
            mIdentity = identity;
            mPlatformInfo = platformInfo;
            mConfiguration = configuration;
        }

        /**
         * Method called on success, and trigger the getInstallationId from the Identity
         *
         * @param customerAttributes Fetched customer attributes
         */
        protected void handleInstrumentedSuccess(CustomerAttributes customerAttributes) {
            // Customer attributes are not used here but are carried forward for
            // handleWorkflowFinished.
            mIdentity.getInstallationId(mApplicationContext, mPlatformInfo, new OnInstallationIdentity(getMetricEvent(), mCallback,
                    mConfiguration, mPlatformInfo, customerAttributes));
        }
    }

    /**
     * Class to handle Installation Identity fetched from the Identity
     */
    private class OnInstallationIdentity extends GetDependenciesOperationCallbackBase<GetInstallationIdResponse> {

        private final Configuration mConfiguration;
        private final PlatformInfo mPlatformInfo;
        private final CustomerAttributes mCustomerAttributes;

        public OnInstallationIdentity(MetricEvent event, ResponseCallback<ShareDependencies, Throwable> callback, Configuration configuration,
                                      PlatformInfo platformInfo, CustomerAttributes customerAttributes) {
            super("OnInstallationIdentity", event, callback);
            mConfiguration = configuration;
            mPlatformInfo = platformInfo;
            mCustomerAttributes = customerAttributes;
        }

        /**
         * Method called on success; refreshes a stale Platform Info first, otherwise builds the
         * ShareDependencies
         *
         * @param response Installation Identity Response
         */
        @Override
        public void handleInstrumentedSuccess(GetInstallationIdResponse response) {
            // Read before the branch so both the refresh path and the direct path pass the same
            // installation locale on.
            String installationLocale = response.getInstallationIdentity().locale();

            // When stale, the PlatformInfo held from OnPlatformInfo is dropped and the one
            // delivered by the refresh is used instead.
            if (response.getIsPlatformInfoStale()) {
                mRuntime.refresh(new OnPlatformInfoRefreshed(getMetricEvent(), mCallback, mConfiguration, mCustomerAttributes, installationLocale));
            } else {
                // The PlatformInfo fetched earlier in the chain is still current, so no refresh
                // call is made.
                handleWorkflowFinished(mConfiguration, mPlatformInfo, mCustomerAttributes, installationLocale, mCallback);
            }
        }
    }

    /**
     * Class to handle the possible refreshed PlatformInfo
     */
    private class OnPlatformInfoRefreshed extends GetDependenciesOperationCallbackBase<PlatformInfo> {

        private final Configuration mConfiguration;
        private final CustomerAttributes mCustomerAttributes;
        /**
         * Held only to reach handleWorkflowFinished after the refresh completes.
         */
        private final String mInstallationLocale;

        public OnPlatformInfoRefreshed(MetricEvent event, ResponseCallback<ShareDependencies, Throwable> callback, Configuration configuration,
                                       CustomerAttributes customerAttributes, String installationLocale) {
            super("OnPlatformInfoRefreshed", event, callback);
            mConfiguration = configuration;
            mCustomerAttributes = customerAttributes;
            mInstallationLocale = installationLocale;
        }

        /**
         * Method called on success, and builds the ShareDependencies with the refreshed Platform Info
         *
         * @param platformInfo refreshed Platform Info
         */
        public void handleInstrumentedSuccess(PlatformInfo platformInfo) {
            // The refreshed PlatformInfo is used for every service built from here, including the
            // account info key and the history locale.
            handleWorkflowFinished(mConfiguration, platformInfo, mCustomerAttributes, mInstallationLocale, mCallback);
        }
    }

    /**
     * Base class of the asynchronous operation callbacks, handling their failures.
     *
     * @param <T> Return type of the operation
     */
    private abstract class GetDependenciesOperationCallbackBase<T> extends InstrumentingCallbackBase<T, Throwable> {

        /**
         * Protected so each subclass can pass the caller's callback into the next step it creates.
         */
        protected final ResponseCallback<ShareDependencies, Throwable> mCallback;

        public GetDependenciesOperationCallbackBase(String operationName, MetricEvent event, ResponseCallback<ShareDependencies, Throwable> callback) {
            // Every step uses the outer service's operation handler, so all steps share one
            // handler.
            super(mOperationHandler, event, operationName);
            mCallback = callback;
        }

        /**
         * Log in case of error.
         *
         * @param error The error thrown.
         */
        @Override
        protected void handleInstrumentedError(Throwable error) {
            // Since each next callback is created only in a success handler, an error here ends
            // the chain and no later step runs.
            Log.e(getClass(), "[onError] Unable to perform operation", error);
            // The caller receives the raw error from whichever step failed, with no wrapping to
            // say which step it was.
            mCallback.onError(error);
        }
    }
}
