/*
 * Builds the service set for a visual search session through a chain of asynchronous callbacks,
 * each carrying forward what earlier steps produced. getDependencies asks the configuration
 * source; OnConfiguration then requests platform info from the runtime, OnPlatformInfo obtains an
 * Identity and requests customer attributes, and OnCustomerAttributes requests the installation
 * id. If that response marks platform info stale, the runtime is refreshed and the new platform
 * info is used; either way handleWorkflowFinished builds the services through Domain.sCurrent and
 * passes them to the caller's callback. Any step's error is logged and forwarded to onError, which
 * ends the chain.
 */
package com.amazon.aa.core.visualsearch.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.a9.mobile.api.auth.ClientAccountInfo;
import com.amazon.aa.core.builder.dossier.DossierProvider;
import com.amazon.aa.core.builder.identity.IdentityProvider;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.identity.GetInstallationIdResponse;
import com.amazon.aa.core.concepts.interfaces.Dossier;
import com.amazon.aa.core.concepts.interfaces.History;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.share.ShareConfiguration;
import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactory;
import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactoryProvider;
import com.amazon.aa.core.deeplink.DeepLinkIntentService;
import com.amazon.aa.core.deeplink.DeepLinkIntentServiceProvider;
import com.amazon.aa.core.fetcher.PageFetcher;
import com.amazon.aa.core.fetcher.PageFetcherProvider;
import com.amazon.aa.core.identity.IdentityCoralServiceLayer;
import com.amazon.aa.core.keywordsearch.ProductDetailKeywordSearchService;
import com.amazon.aa.core.keywordsearch.ProductDetailKeywordSearchServiceFactory;
import com.amazon.aa.core.keywordsearch.ProductDetailKeywordSearchServiceFactoryProvider;
import com.amazon.aa.core.keywordsearch.core.KeywordSearchClientFactory;
import com.amazon.aa.core.keywordsearch.core.KeywordSearchClientFactoryProvider;
import com.amazon.aa.core.match.contents.productdetail.ProductDetailFetcher;
import com.amazon.aa.core.match.contents.productdetail.ProductDetailFetcherProvider;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.amazon.aa.core.runtime.RuntimeImpl;
import com.amazon.aa.core.service.BuildDeepLinksService;
import com.amazon.aa.core.service.BuildDeepLinksServiceFactory;
import com.amazon.aa.core.service.BuildDeepLinksServiceFactoryProvider;
import com.amazon.aa.core.visualsearch.concepts.VisualSearchDependencies;
import com.amazon.aa.core.visualsearch.contextual.ContextualInputNormalizer;
import com.amazon.aa.core.visualsearch.contextual.ContextualInputNormalizerProvider;
import com.amazon.aa.core.visualsearch.fse.FSEImageProcessor;
import com.amazon.aa.core.visualsearch.fse.FSEImageProcessorProvider;
import com.amazon.aa.core.visualsearch.fse.FlowStateImageControllerFactory;
import com.amazon.aa.core.visualsearch.fse.FlowStateImageControllerFactoryProvider;
import com.amazon.aa.core.wishlist.client.WishListServiceClient;
import com.amazon.aa.core.wishlist.client.WishListServiceClientProvider;
import com.amazon.client.metrics.thirdparty.MetricEvent;

import java.util.Collections;
import java.util.Locale;

/**
 * Assembles the dependencies needed for a Visual Search session. The configuration, platform info,
 * customer attributes and installation id are fetched in turn, then the services are built and
 * registered to the current {@link Domain}.
 */
public class GetDependenciesService {
    /**
     * Handler given to every step callback through the shared base and to the services built in
     * handleWorkflowFinished that take one.
     */
    public final Handler mOperationHandler;

    public final Context mApplicationContext;

    public final MetricsHelperFactory mMetricsHelperFactory;

    public final ConfigurationSource<Configuration> mConfigurationSource;

    /**
     * Must be a RuntimeImpl at run time, since the step callbacks cast it to call getPlatformInfo
     * and refresh.
     */
    public final Runtime mRuntime;

    public GetDependenciesService(
        final Context applicationContext,
        final Handler operationHandler,
        final MetricsHelperFactory metricsHelperFactory,
        final ConfigurationSource<Configuration> configurationSource,
        final Runtime runtime) {
        // Each argument is rejected when null, so a missing collaborator fails here instead of
        // midway through the callback chain.
        if (operationHandler == null) throw new NullPointerException();
        mOperationHandler = operationHandler;
        if (applicationContext == null) throw new NullPointerException();
        mApplicationContext = applicationContext;
        if (metricsHelperFactory == null) throw new NullPointerException();
        mMetricsHelperFactory = metricsHelperFactory;

        if (configurationSource == null) throw new NullPointerException();
        mConfigurationSource = configurationSource;

        if (runtime == null) throw new NullPointerException();
        mRuntime = runtime;
    }

    /**
     * Returns a VisualSearchDependencies object containing all the dependencies needed for a Visual
     * Search session. An instance of this is returned via the onSuccess of the provided
     * callback if the operation succeeds, and a Throwable is returned in onError of the provided callback
     * if an error occurs.
     *
     * @param metricEvent Metrics event.
     * @param callback (onSuccess, onError) Callback to be invoked when the dependencies operation has either
     * succeeded or failed.
     *
     */
    public void getDependencies(
        final MetricEvent metricEvent,
        final ResponseCallback<VisualSearchDependencies, Throwable> callback) {
        // Only starts the chain and returns; the callback is answered later, by
        // handleWorkflowFinished on success or by whichever step fails.
        mConfigurationSource.getConfiguration(new OnConfiguration(metricEvent, callback));
    }

    /**
     * Runs once configuration, platform info and customer attributes are known, and wires the
     * services synchronously. The steps follow their data dependencies: each service is obtained
     * only after every object passed into it exists, so reordering them can pass an unset
     * variable.
     */
    public final void handleWorkflowFinished(
        final Configuration configuration,
        final PlatformInfo platformInfo,
        final CustomerAttributes customerAttributes,
        final ResponseCallback<VisualSearchDependencies, Throwable> callback) {
        // Read once so every lookup and registration below goes through the same domain object.
        Domain currentDomain = Domain.sCurrent;

        /*
         * Create a ClientAccountInfo object for the marketplace locale in the platform information.
         */
        String marketplaceLocale = platformInfo.marketplaceLocale.toLowerCase(Locale.US);
        ShareConfiguration shareConfiguration = configuration.mShareConfiguration;
        // The three account values are looked up by the lower-cased locale, e.g. en_US becomes
        // en_us; Locale.US keeps that lower-casing independent of the device locale, and a locale
        // missing from a map passes null for that value.
        ClientAccountInfo clientAccountInfo = new ClientAccountInfo(
                shareConfiguration.getClientAccountInfoUsernameMap().get(marketplaceLocale),
                Collections.unmodifiableMap(
                        shareConfiguration.getAsMap("clientAccountInfoApplicationMap", String.class))
                        .get(marketplaceLocale),
                Collections.unmodifiableMap(
                        shareConfiguration.getAsMap("clientAccountInfoSecretMap", String.class))
                        .get(marketplaceLocale));

        // Keyed by its Class object, unlike the string keys used for most services below; a lookup
        // elsewhere must use the same key form.
        final FlowStateImageControllerFactory flowStateImageControllerFactory =
            currentDomain.getOrRegister(
                FlowStateImageControllerFactory.class,
                new FlowStateImageControllerFactoryProvider());

        // Construct the product detail fetcher configured with the given configuration and
        // registered to the current domain under the "ImageShareProductDetailFetcher" key.
        // This is a dependency common to both image processing and keyword search.
        ProductDetailFetcher productDetailFetcher =
            currentDomain.getOrRegister(
                "ImageShareProductDetailFetcher",
                new ProductDetailFetcherProvider(
                    mApplicationContext,
                    configuration));

        // Construct the image processor via an FSEImageProcessorProvider and register the
        // image processor to the current domain under its class name.
        FSEImageProcessorProvider imageProcessorProvider =
            new FSEImageProcessorProvider(
                mApplicationContext.getContentResolver(),
                flowStateImageControllerFactory,
                configuration.mShareConfiguration);
        // Built from the controller factory above and the share configuration; the processor is
        // passed into the image search service later.
        FSEImageProcessor imageProcessor =
            currentDomain.getOrRegister(FSEImageProcessor.class.getName(), imageProcessorProvider);

        // Register the keyword search client factory and the keyword search service factory to the
        // current domain under their class names, and create the keyword search service for the
        // given platform information.
        final KeywordSearchClientFactoryProvider keywordSearchClientFactoryProvider =
            new KeywordSearchClientFactoryProvider(
                mApplicationContext,
                configuration.mShareConfiguration);
        // Must exist before the keyword search service factory provider, which takes it along with
        // the product detail fetcher and handler.
        final KeywordSearchClientFactory keywordSearchClientFactory =
            currentDomain.getOrRegister(
                KeywordSearchClientFactory.class.getName(),
                keywordSearchClientFactoryProvider);
        final ProductDetailKeywordSearchServiceFactoryProvider productDetailKeywordSearchServiceFactoryProvider =
            new ProductDetailKeywordSearchServiceFactoryProvider(
                mApplicationContext,
                configuration.mShareConfiguration,
                keywordSearchClientFactory,
                productDetailFetcher,
                mOperationHandler);
        final ProductDetailKeywordSearchServiceFactory productDetailKeywordSearchServiceFactory =
            currentDomain.getOrRegister(
                ProductDetailKeywordSearchServiceFactory.class.getName(),
                productDetailKeywordSearchServiceFactoryProvider);
        // The factory is kept in the domain, but a new keyword search service is created on each
        // call for this call's platform info and customer attributes.
        final ProductDetailKeywordSearchService productDetailKeywordSearchService =
            productDetailKeywordSearchServiceFactory.createProductDetailKeywordSearchService(
                platformInfo, customerAttributes);

        // Get the connectivity manager from the system services and create the image search service
        // from the image search service factory registered to the current domain under its class name.
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) mApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        final ImageSearchServiceFactoryProvider imageSearchServiceFactoryProvider = new ImageSearchServiceFactoryProvider();
        // The domain holds the factory under ImageSearchServiceFactory's name; the image search
        // service itself is created on each call from the objects assembled above and is later
        // given to the share service.
        final ImageSearchService imageSearchService =
            currentDomain.getOrRegister(
                ImageSearchServiceFactory.class.getName(),
                imageSearchServiceFactoryProvider)
                .createImageSearchService(
                    clientAccountInfo,
                    configuration,
                    platformInfo,
                    productDetailFetcher,
                    imageProcessor,
                    productDetailKeywordSearchService,
                    customerAttributes,
                    connectivityManager,
                    mOperationHandler);

        final DossierProvider dossierServiceProvider =
            new DossierProvider(mApplicationContext, configuration);
        // The dossier must exist before the deep link builder below, which takes it.
        final Dossier dossier =
            currentDomain.getOrRegister(Dossier.class.getName(), dossierServiceProvider);

        // Built from the dossier section of the configuration; it and the dossier both feed the
        // deep link builder.
        final DeepLinkIntentServiceProvider deepLinkIntentServiceProvider =
                new DeepLinkIntentServiceProvider(mApplicationContext, configuration.mDossierConfiguration);
        final DeepLinkIntentService deepLinkIntentService =
                currentDomain.getOrRegister(
                        DeepLinkIntentService.class.getName(), deepLinkIntentServiceProvider);

        final BuildDeepLinksServiceFactoryProvider buildDeepLinksServiceFactoryProvider =
                new BuildDeepLinksServiceFactoryProvider();
        // As with the image search service, only the factory is kept in the domain; the deep link
        // service is created per call with this call's platform info.
        final BuildDeepLinksService buildDeepLinksService =
                currentDomain.getOrRegister(
                        BuildDeepLinksServiceFactory.class.getName(),
                        buildDeepLinksServiceFactoryProvider)
                        .createBuildDeepLinksService(
                                mApplicationContext,
                                dossier,
                                platformInfo,
                                deepLinkIntentService);

        final ProductMatchHistoryFactoryProvider productMatchHistoryFactoryServiceProvider =
            new ProductMatchHistoryFactoryProvider(mApplicationContext);

        final ProductMatchHistoryFactory productMatchHistoryFactory =
            currentDomain.getOrRegister(
                ProductMatchHistoryFactory.class.getName(),
                productMatchHistoryFactoryServiceProvider);

        // History is picked by the marketplace locale as given, not by the lower-cased form used
        // for the account maps.
        final History<ProductMatchHistoryEntry> imageMatchHistory =
            productMatchHistoryFactory.getHistory(platformInfo.marketplaceLocale);

        // The only provider here that receives the metrics factory and runtime held by this
        // service, with the wish list section of the configuration.
        final WishListServiceClientProvider wishListServiceClientProvider =
            new WishListServiceClientProvider(
                mApplicationContext,
                mMetricsHelperFactory,
                mRuntime,
                configuration.mWishListConfiguration);

        final WishListServiceClient wishListServiceClient =
            currentDomain.getOrRegister(WishListServiceClient.class.getName(), wishListServiceClientProvider);

        final PageFetcherProvider pageFetcherProvider = new PageFetcherProvider(mApplicationContext);
        // Must exist before the contextual input normalizer, which is built from it.
        final PageFetcher pageFetcher =
            currentDomain.getOrRegister(PageFetcher.class.getName(), pageFetcherProvider);

        /*
         * Create the image share service with the configuration source, image search service, application context
         * and share configuration.
         */
        final ShareServiceProvider shareServiceProvider = new ShareServiceProvider(
                mConfigurationSource,
                imageSearchService,
                mApplicationContext,
                shareConfiguration);
        // The share service gets the configuration source itself rather than the fetched
        // configuration, together with the image search service built above.
        final ShareService shareService =
            currentDomain.getOrRegister(ShareService.class.getName(), shareServiceProvider);

        /*
         * Create the contextual input normalizer with the page fetcher and configuration.
         */
        ContextualInputNormalizerProvider contextualInputNormalizerProvider =
            new ContextualInputNormalizerProvider(pageFetcher, shareConfiguration);
        // Built from the page fetcher above and the share configuration.
        ContextualInputNormalizer contextualInputNormalizer = currentDomain.getOrRegister(
            ContextualInputNormalizer.class.getName(),
            contextualInputNormalizerProvider);

        // Construct the actual VisualSearchDependencies container and invoke the caller's callback.
        final VisualSearchDependencies visualSearchDependencies =
            new VisualSearchDependencies(
                imageSearchService,
                buildDeepLinksService,
                imageMatchHistory,
                wishListServiceClient,
                shareService,
                contextualInputNormalizer);
        // The caller's callback runs directly here, on the same call stack as the success handler
        // of the last step.
        callback.onSuccess(visualSearchDependencies);
    }

    /**
     * Shared base of the step callbacks: it holds the caller's callback and gives every step the
     * same error path, while each subclass's success handler starts the next asynchronous step and
     * passes mMetricEvent and mCallback along. It is an inner class so it can reach the outer
     * service's handler and fields.
     */
    public abstract class GetDependenciesOperationCallbackBase<T>
            extends InstrumentingCallbackBase<T, Throwable> {
        public final ResponseCallback<VisualSearchDependencies, Throwable> mCallback;

        public GetDependenciesOperationCallbackBase(
                final String operationName,
                final MetricEvent metricEvent,
                final ResponseCallback<VisualSearchDependencies, Throwable> callback) {
            // Passes the outer handler, the session's metric event and this step's name to the
            // instrumentation base.
            super(GetDependenciesService.this.mOperationHandler, metricEvent, operationName);
            mCallback = callback;
        }

        @Override
        public void handleInstrumentedError(final Throwable error) {
            // The error is logged under the concrete step class, then forwarded; no later step
            // runs after this.
            Log.e(getClass(), "[onError] Unable to perform operation", error);

            mCallback.onError(error);
        }
    }

    /**
     * First step: receives the configuration and asks the runtime for platform info, carrying the
     * configuration forward.
     */
    public class OnConfiguration
            extends GetDependenciesOperationCallbackBase<Configuration> {
        public OnConfiguration(
                final MetricEvent metricEvent,
                final ResponseCallback<VisualSearchDependencies, Throwable> callback) {
            super("OnConfiguration", metricEvent, callback);
        }

        @Override
        public void handleInstrumentedSuccess(final Configuration configuration) {
            ((RuntimeImpl) mRuntime).getPlatformInfo(new OnPlatformInfo(mMetricEvent, mCallback, configuration));
        }
    }

    /**
     * Second step: with configuration and platform info in hand, obtains the Identity and asks it
     * for customer attributes.
     */
    public class OnPlatformInfo
            extends GetDependenciesOperationCallbackBase<PlatformInfo> {
        public final Configuration mConfiguration;

        public OnPlatformInfo(
                final MetricEvent metricEvent,
                final ResponseCallback<VisualSearchDependencies, Throwable> callback,
                final Configuration configuration) {
            super("OnPlatformInfo", metricEvent, callback);
            mConfiguration = configuration;
        }

        /**
         * The Identity is cast to IdentityCoralServiceLayer to reach getCustomerAttributes, so the
         * domain's Identity must be that type or this step throws ClassCastException.
         */
        @Override
        public void handleInstrumentedSuccess(final PlatformInfo platformInfo) {
            // Create an IdentityProvider based on the application context,
            // configuration, and metrics helper factory for the GetCustomerAttributes calls.
            final IdentityProvider identityServiceProvider =
                new IdentityProvider(mApplicationContext, mConfiguration, mMetricsHelperFactory);

            // Register the identity to the current domain under the Identity class.
            final Identity identity =
                Domain.sCurrent.getOrRegister(Identity.class, identityServiceProvider);

            ((IdentityCoralServiceLayer) identity).getCustomerAttributes(
                mApplicationContext,
                platformInfo,
                new OnCustomerAttributes(mMetricEvent, mCallback, mConfiguration, identity, platformInfo));
        }
    }

    /**
     * Third step: keeps the configuration, Identity and platform info so the installation id
     * request goes through the same Identity.
     */
    public class OnCustomerAttributes
            extends GetDependenciesOperationCallbackBase<CustomerAttributes> {
        public final Identity mIdentity;

        public final PlatformInfo mPlatformInfo;

        public final Configuration mConfiguration;

        public OnCustomerAttributes(
                final MetricEvent metricEvent,
                final ResponseCallback<VisualSearchDependencies, Throwable> callback,
                final Configuration configuration,
                final Identity identity,
                final PlatformInfo platformInfo) {
            super("OnCustomerAttributes", metricEvent, callback);
            mIdentity = identity;
            mPlatformInfo = platformInfo;
            mConfiguration = configuration;
        }

        /**
         * Requests the installation id for the platform info gathered earlier, carrying the
         * customer attributes forward to the final step.
         */
        @Override
        public void handleInstrumentedSuccess(final CustomerAttributes customerAttributes) {
            ((IdentityCoralServiceLayer) mIdentity).getInstallationId(
                mApplicationContext,
                mPlatformInfo,
                new OnInstallationIdentity(
                    mMetricEvent,
                    mCallback,
                    mConfiguration,
                    mPlatformInfo,
                    customerAttributes));
        }
    }

    /**
     * Fourth step: decides whether platform info has to be refreshed before the services are
     * built.
     */
    public class OnInstallationIdentity
            extends GetDependenciesOperationCallbackBase<GetInstallationIdResponse> {
        public final Configuration mConfiguration;

        public final PlatformInfo mPlatformInfo;

        public final CustomerAttributes mCustomerAttributes;

        public OnInstallationIdentity(
                final MetricEvent metricEvent,
                final ResponseCallback<VisualSearchDependencies, Throwable> callback,
                final Configuration configuration,
                final PlatformInfo platformInfo,
                final CustomerAttributes customerAttributes) {
            super("OnInstallationIdentity", metricEvent, callback);
            mConfiguration = configuration;
            mPlatformInfo = platformInfo;
            mCustomerAttributes = customerAttributes;
        }

        @Override
        public void handleInstrumentedSuccess(
                final GetInstallationIdResponse getInstallationIdResponse) {
            // When the response marks platform info stale, the runtime is refreshed and its new
            // platform info replaces mPlatformInfo, which is used only on the else path.
            if (getInstallationIdResponse.mIsPlatformInfoStale) {
                // Refresh runtime
                ((RuntimeImpl) mRuntime).refresh(
                    new OnPlatformInfoRefreshed(
                        mMetricEvent,
                        mCallback,
                        mConfiguration,
                        mCustomerAttributes));
            } else {
                // Platform info is current, so the services are built with the values gathered so
                // far, without a refresh.
                handleWorkflowFinished(mConfiguration, mPlatformInfo, mCustomerAttributes, mCallback);
            }
        }
    }

    /**
     * Last step on the stale path: receives the refreshed platform info and finishes with it.
     */
    public class OnPlatformInfoRefreshed
            extends GetDependenciesOperationCallbackBase<PlatformInfo> {
        public final Configuration mConfiguration;

        public final CustomerAttributes mCustomerAttributes;

        public OnPlatformInfoRefreshed(
                final MetricEvent metricEvent,
                final ResponseCallback<VisualSearchDependencies, Throwable> callback,
                final Configuration configuration,
                final CustomerAttributes customerAttributes) {
            super("OnPlatformInfoRefreshed", metricEvent, callback);
            mConfiguration = configuration;
            mCustomerAttributes = customerAttributes;
        }

        @Override
        public void handleInstrumentedSuccess(final PlatformInfo platformInfo) {
            // The customer attributes were fetched with the earlier platform info and are reused
            // here with the refreshed one.
            handleWorkflowFinished(mConfiguration, platformInfo, mCustomerAttributes, mCallback);
        }
    }
}
