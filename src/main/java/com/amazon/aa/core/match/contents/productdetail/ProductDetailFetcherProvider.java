/*
 * Builds a ProductDetailFetcher by taking each of its collaborators from the current Domain,
 * passing getOrRegister a string key and a provider object for each. The context and configuration
 * captured at construction feed the identity provider and the comparison client provider. Order
 * matters where one dependency feeds another. The identity is obtained before the client provider
 * is built, because that provider takes it. The background looper is obtained before the Handler
 * that wraps it.
 */
package com.amazon.aa.core.match.contents.productdetail;

import app.base.domain.lookup.DomainLookup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.aa.core.builder.identity.IdentityProvider;
import com.amazon.aa.core.builder.image.ImageFetcherProvider;
import com.amazon.aa.core.common.async.BackgroundLooperProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.comparison.converter.ProductInfoTransformer;
import com.amazon.aa.core.comparison.converter.ProductInfoTransformerProvider;
import com.amazon.aa.core.comparison.service.ComparisonHorizonteClient;
import com.amazon.aa.core.comparison.service.ComparisonHorizonteClientProvider;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.metrics.MetricsHelperFactory;

/**
 * This provides the ProductDetailFetcher
 */
public class ProductDetailFetcherProvider implements Domain.Provider<ProductDetailFetcher> {
    /**
     * Application context handed to the identity and comparison client providers; the constructor
     * rejects null.
     */
    public final Context context;

    // Feature Configuration
    public final Configuration mConfiguration;

    /**
     * Constructor.
     *
     * @param context The application context used.
     * @param configuration Configuration used to initialize the product detail fetcher.
     */
    public ProductDetailFetcherProvider(final Context context,
                                        final Configuration configuration) {
        // These checks throw NullPointerException at construction, so provide never runs with a
        // missing context or configuration.
        if (context == null) {
            throw new NullPointerException("context is marked non-null but is null");
        }
        if (configuration == null) {
            throw new NullPointerException("mConfiguration is marked non-null but is null");
        }

        this.context = context;
        mConfiguration = configuration;
    }

    @Override
    public ProductDetailFetcher provide() {
        // The static current domain is read on each call, so every dependency below comes from
        // whichever domain is current when provide runs, not when this provider was built.
        final Domain domain = Domain.sCurrent;

        // The metrics helper factory is looked up in the same domain and given to the identity
        // provider.
        final IdentityProvider identityProvider =
                new IdentityProvider(
                        context,
                        mConfiguration,
                        DomainLookup.lookup(domain, MetricsHelperFactory.class));
        // Keyed by the Identity class name; the result is reused below when the comparison client
        // provider is built.
        final Identity identity =
                domain.getOrRegister(Identity.class.getName(), identityProvider);

        final ImageFetcherProvider imageFetcherProvider = new ImageFetcherProvider();
        final ImageFetcher imageFetcher =
                domain.getOrRegister(ImageFetcher.class.getName(), imageFetcherProvider);

        // The client provider takes the identity plus two configuration sections read from
        // mConfiguration: the comparison configuration and the Horizonte configuration.
        final ComparisonHorizonteClientProvider clientProvider =
                new ComparisonHorizonteClientProvider(context,
                        identity,
                        mConfiguration.getComparisonConfiguration(),
                        mConfiguration.getPDSOnXCompHorizonteConfiguration());
        final ComparisonHorizonteClient client =
                domain.getOrRegister(ComparisonHorizonteClient.class.getName(), clientProvider);


        //InitializeComparisonDependencies
        final BackgroundLooperProvider backgroundLooperProvider = new BackgroundLooperProvider();
        // Keyed by a literal string rather than a class name like the other entries; the looper it
        // yields backs the Handler below.
        final Looper looper = domain.getOrRegister(
                                    "BackgroundLooperProvider",
                                    backgroundLooperProvider);
        // The Handler queues work on the background looper's thread; a new one is made on each
        // provide call and passed to the fetcher as its async handler.
        final Handler async = new Handler(looper);

        final ProductInfoTransformerProvider productInfoTransformerProvider =
                new ProductInfoTransformerProvider();
        final ProductInfoTransformer productInfoTransformer = domain.getOrRegister(
                                    ProductInfoTransformer.class.getName(),
                                    productInfoTransformerProvider);

        // A new fetcher is built on every call, even though its collaborators come from the
        // domain.
        return new ProductDetailFetcher(imageFetcher, client, productInfoTransformer, async);
    }

}
