/*
 * Builds a new ProductDetailFetcher on every provide() call. The constructor captures the
 * application context, the product detail service configuration and the metrics factory. provide()
 * then reads this app's package info and builds a provider factory from the default endpoint, the
 * per-marketplace endpoints and the app's version code. It passes that factory to the fetcher
 * together with an anonymous metrics helper and an image fetcher taken from the current Domain.
 */
package com.amazon.aa.core.builder.match;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.amazon.aa.core.builder.image.ImageFetcherProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.productdetail.ProductDetailServiceConfiguration;
import com.amazon.aa.core.match.contents.productdetail.ImageFetcher;
import com.amazon.aa.core.match.contents.productdetail.ProductDetailFetcher;
import com.amazon.aa.core.match.contents.productdetail.factory.ProductDetailProviderFactory;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.runtime.AppPackageInfoFetcher;
import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;

/**
 * Responsible for supplying instances of {@link ProductDetailFetcher}.
 */
public class ProductDetailFetcherProvider implements Domain.Provider<ProductDetailFetcher> {
    @Nonnull
    private final Context mContext;
    @Nonnull
    private final ProductDetailServiceConfiguration mPdsConfig;
    @Nonnull
    private final MetricsHelperFactory mMetricsHelperFactory;

    public ProductDetailFetcherProvider(@Nonnull final Context context,
                                        @Nonnull final ProductDetailServiceConfiguration pdsConfig,
                                        @Nonnull final MetricsHelperFactory metricsHelperFactory) {

        // Keeps the application context rather than the caller's context. A null context throws a
        // NullPointerException inside getApplicationContext, and a null application context fails
        // the check.
        mContext = Preconditions.checkNotNull(context.getApplicationContext());
        mPdsConfig = Preconditions.checkNotNull(pdsConfig);
        mMetricsHelperFactory = Preconditions.checkNotNull(metricsHelperFactory);
    }

    @Override
    public ProductDetailFetcher provide() {
        // Looked up by class in the current Domain, with an ImageFetcherProvider supplied for the
        // case where no ImageFetcher is registered yet.
        final ImageFetcher imageFetcher = Domain.getCurrent()
                .getOrRegister(ImageFetcher.class, new ImageFetcherProvider());
        // Package info is read again on each provide() call, so the versionCode passed below is
        // the currently installed one.
        final PackageInfo packageInfo = new AppPackageInfoFetcher(mContext).fetch();
        final ProductDetailProviderFactory productCatalogProviderFactory =
                new ProductDetailProviderFactory(mPdsConfig.getDefaultEndpoint(),
                        mPdsConfig.getMarketplaceEndpoints(),
                        packageInfo.versionCode);

        // Uses the anonymous metrics helper, not an account-bound one.
        return new ProductDetailFetcher(productCatalogProviderFactory,
                mMetricsHelperFactory.getAnonymousMetricsHelper(),
                imageFetcher);
    }
}
