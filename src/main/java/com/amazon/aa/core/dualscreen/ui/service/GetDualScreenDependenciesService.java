/*
 * Assembles a DualScreenDependencies asynchronously through a chain of three instrumented
 * callbacks, where each success starts the next fetch. A PlatformInfoCallback that gets a
 * PlatformInfo asks the top-level configuration source for the Configuration. The
 * ConfigurationCallback then asks the Identity service for CustomerAttributes, and the
 * CustomerAttributesCallback calls handleWorkflowFinished, which builds the services and reports
 * success. The inner callbacks are non-static, so they read the enclosing service's context,
 * operationHandler and metricsHelperFactory, and each passes the same MetricEvent and final
 * callback down the chain. A stage error goes straight to the caller's onError; later stages are
 * not started, because only success handlers start them.
 */
package com.amazon.aa.core.dualscreen.ui.service;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.dossier.DossierProvider;
import com.amazon.aa.core.builder.identity.IdentityProvider;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.concepts.interfaces.Dossier;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.deeplink.DeepLinkIntentService;
import com.amazon.aa.core.deeplink.DeepLinkIntentServiceProvider;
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
import com.amazon.client.metrics.thirdparty.MetricEvent;

/**
 * Get the dependencies needed by the dual screen module.
 */
public class GetDualScreenDependenciesService {
    @NonNull public final Context context;
    @NonNull public final MetricsHelperFactory metricsHelperFactory;
    @NonNull public final Runtime runtime;
    /**
     * The same handler is given to every stage callback's base class and to the product-detail
     * keyword search factory provider.
     */
    @NonNull public final Handler operationHandler;

    public GetDualScreenDependenciesService(
            @NonNull final Context context,
            @NonNull final Runtime runtime,
            @NonNull final Handler operationHandler,
            @NonNull final MetricsHelperFactory metricsHelperFactory) {
        // Each null check throws a NullPointerException that names the argument, and the first
        // null parameter in order is the one reported.
        if (context == null) {
            throw new NullPointerException("context is marked non-null but is null");
        }
        if (runtime == null) {
            throw new NullPointerException("runtime is marked non-null but is null");
        }
        if (operationHandler == null) {
            throw new NullPointerException("operationHandler is marked non-null but is null");
        }
        if (metricsHelperFactory == null) {
            throw new NullPointerException("metricsHelperFactory is marked non-null but is null");
        }
        this.context = context;
        this.runtime = runtime;
        this.operationHandler = operationHandler;
        this.metricsHelperFactory = metricsHelperFactory;
    }

    /**
     * Shared base for the three stage callbacks. It keeps the caller's final callback and forwards
     * any stage error to it, so subclasses implement only the success step. The type argument is
     * the value that stage receives.
     */
    public abstract class GetDependenciesOperationCallbackBase<T> extends InstrumentingCallbackBase<T, Throwable> {
        public final ResponseCallback<DualScreenDependencies, Throwable> mCallback;

        public GetDependenciesOperationCallbackBase(@NonNull String targetName,
                @NonNull MetricEvent metricEvent,
                @Nullable ResponseCallback<DualScreenDependencies, Throwable> callback) {
            // The base constructor runs before the null check, so a null callback still throws,
            // but only after the instrumenting base has been built with the handler, metric event
            // and target name.
            super(operationHandler, metricEvent, targetName);
            if (callback == null) {
                throw new NullPointerException();
            }
            mCallback = callback;
        }

        /**
         * Errors are not wrapped, so the caller gets the exact Throwable from whichever stage
         * failed.
         */
        @Override
        public void handleInstrumentedError(@NonNull final Throwable throwable) {
            mCallback.onError(throwable);
        }
    }

    /**
     * Final stage, and its order matters: the product detail fetcher and the keyword search client
     * factory must exist before the product-detail keyword search service factory provider, which
     * takes both plus operationHandler. Every value except the keyword search service is fetched
     * from the current Domain under a fixed key, with a provider passed for building it. New
     * provider objects are created on every call.
     */
    public final void handleWorkflowFinished(@NonNull PlatformInfo platformInfo, @NonNull Configuration config, @NonNull CustomerAttributes customerAttributes,
                                            @NonNull final ResponseCallback<DualScreenDependencies, Throwable> callback) {
        // Domain.sCurrent is read once, so every lookup below uses the same domain.
        final Domain domain = Domain.sCurrent;

        // The fetcher uses a dual-screen-specific key, while the other entries are keyed by their
        // class names.
        ProductDetailFetcher productDetailFetcher = domain.getOrRegister(
                "DualScreenProductDetailFetcher",
                new ProductDetailFetcherProvider(context, config));
        // The keyword search pieces are configured from the share section of the configuration,
        // and the deep-link service further down from the dossier section.
        KeywordSearchClientFactoryProvider keywordSearchClientFactoryProvider =
                new KeywordSearchClientFactoryProvider(context, config.mShareConfiguration);
        KeywordSearchClientFactory keywordSearchClientFactory =
                domain.getOrRegister(KeywordSearchClientFactory.class.getName(), keywordSearchClientFactoryProvider);
        ProductDetailKeywordSearchServiceFactoryProvider productDetailKwsServiceFactoryProvider =
                new ProductDetailKeywordSearchServiceFactoryProvider(context, config.mShareConfiguration,
                        keywordSearchClientFactory, productDetailFetcher, operationHandler);
        ProductDetailKeywordSearchServiceFactory productDetailKwsServiceFactory =
                domain.getOrRegister(
                        ProductDetailKeywordSearchServiceFactory.class.getName(),
                        productDetailKwsServiceFactoryProvider);
        // The keyword search service itself is not stored in the Domain. Each finished workflow
        // gets a new one from the factory, built for this platform info and these customer
        // attributes.
        ProductDetailKeywordSearchService productDetailKeywordSearchService =
                productDetailKwsServiceFactory.createProductDetailKeywordSearchService(platformInfo, customerAttributes);

        DossierProvider dossierProvider = new DossierProvider(context, config);
        Dossier dossier = domain.getOrRegister(Dossier.class.getName(), dossierProvider);

        DeepLinkIntentServiceProvider deepLinkIntentServiceProvider =
                new DeepLinkIntentServiceProvider(context, config.mDossierConfiguration);
        DeepLinkIntentService deepLinkIntentService =
                domain.getOrRegister(DeepLinkIntentService.class.getName(), deepLinkIntentServiceProvider);

        // The caller receives the bundle through onSuccess, and the platform info passed into this
        // method becomes the bundle's platformInfo.
        callback.onSuccess(
                new DualScreenDependencies(
                        productDetailKeywordSearchService,
                        deepLinkIntentService,
                        dossier,
                        platformInfo));
    }

    /**
     * Third stage: it carries the platform info and configuration from the earlier stages, so
     * handleWorkflowFinished has all three inputs once the customer attributes arrive.
     */
    public class CustomerAttributesCallback extends GetDependenciesOperationCallbackBase<CustomerAttributes> {
        public final PlatformInfo mPlatformInfo;
        public final Configuration mConfiguration;

        public CustomerAttributesCallback(
                @NonNull MetricEvent metricEvent,
                @NonNull PlatformInfo platformInfo,
                @NonNull Configuration config,
                @Nullable ResponseCallback<DualScreenDependencies, Throwable> callback) {
            super("CustomerAttributesCallback", metricEvent, callback);
            // The base constructor has already checked the callback, so the callback is validated
            // before platformInfo and config.
            if (platformInfo == null) { throw new NullPointerException(); }
            mPlatformInfo = platformInfo;
            if (config == null) { throw new NullPointerException(); }
            mConfiguration = config;
        }

        @Override
        public void handleInstrumentedSuccess(@NonNull final CustomerAttributes customerAttributes) {
            handleWorkflowFinished(mPlatformInfo, mConfiguration, customerAttributes, mCallback);
        }
    }

    /**
     * Second stage: it holds the platform info until the configuration arrives.
     */
    public class ConfigurationCallback extends GetDependenciesOperationCallbackBase<Configuration> {
        public final PlatformInfo mPlatformInfo;

        public ConfigurationCallback(
                @NonNull MetricEvent metricEvent,
                @NonNull PlatformInfo platformInfo,
                @Nullable ResponseCallback<DualScreenDependencies, Throwable> callback) {
            super("ConfigurationCallback", metricEvent, callback);
            if (platformInfo == null) { throw new NullPointerException(); }
            mPlatformInfo = platformInfo;
        }

        @Override
        public void handleInstrumentedSuccess(@NonNull final Configuration config) {
            final Domain domain = Domain.sCurrent;
            // The Identity entry is keyed by the Identity class and then cast to
            // IdentityCoralServiceLayer. Whatever is registered under that key must be of that
            // type, or a ClassCastException is thrown.
            IdentityProvider identityProvider = new IdentityProvider(context, config, metricsHelperFactory);
            IdentityCoralServiceLayer identity = (IdentityCoralServiceLayer) domain.getOrRegister(Identity.class, identityProvider);
            // mMetricEvent comes from the base class and is passed on, so every stage shares one
            // metric event.
            identity.getCustomerAttributes(context, mPlatformInfo, new CustomerAttributesCallback(mMetricEvent, mPlatformInfo, config, mCallback));
        }
    }

    /**
     * First stage: the chain begins when this callback receives a PlatformInfo, which starts the
     * configuration fetch.
     */
    public class PlatformInfoCallback extends GetDependenciesOperationCallbackBase<PlatformInfo> {
        public PlatformInfoCallback(
                @NonNull MetricEvent metricEvent,
                @Nullable ResponseCallback<DualScreenDependencies, Throwable> callback) {
            super("PlatformInfoCallback", metricEvent, callback);
        }

        @Override
        public void handleInstrumentedSuccess(@NonNull final PlatformInfo platformInfo) {
            final Domain domain = Domain.sCurrent;
            TopLevelConfigurationSourceProvider topLevelConfigurationSourceProvider =
                    new TopLevelConfigurationSourceProvider(context);
            // The configuration source is looked up under the top-level source name, and the
            // platformInfo received here travels on inside the ConfigurationCallback.
            ConfigurationSource configurationSource = domain.getOrRegister(
                    TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME, topLevelConfigurationSourceProvider);
            configurationSource.getConfiguration(new ConfigurationCallback(mMetricEvent, platformInfo, mCallback));
        }
    }
}
