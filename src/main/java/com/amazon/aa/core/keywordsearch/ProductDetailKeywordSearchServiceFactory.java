package com.amazon.aa.core.keywordsearch;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.share.ShareConfiguration;
import com.amazon.aa.core.keywordsearch.core.KeywordSearchClientFactory;
import com.amazon.aa.core.match.contents.productdetail.ProductDetailFetcher;

/**
 * Factory for the share experience client. It builds {@link ProductDetailKeywordSearchService} instances
 * on demand.
 */
public class ProductDetailKeywordSearchServiceFactory {

    public final Context mContext;
    public final ShareConfiguration mShareConfiguration;
    public final KeywordSearchClientFactory mKeywordSearchClientFactory;
    public final ProductDetailFetcher mProductDetailFetcher;
    public final Handler mOperationHandler;

    /**
     * @param context
     *     the context for accessing application-level API
     * @param shareConfiguration
     *     a ShareConfiguration instance
     * @param keywordSearchClientFactory
     *     a KeywordSearchClientFactory, which we will use to build keyword search client
     * @param productDetailFetcher
     *     a {@link ProductDetailFetcher} for retrieving detail information
     * @param operationHandler
     *     a Handler that the service can use to post runnables
     */
    public ProductDetailKeywordSearchServiceFactory(@NonNull Context context,
                                                    @NonNull ShareConfiguration shareConfiguration,
                                                    @NonNull KeywordSearchClientFactory keywordSearchClientFactory,
                                                    @NonNull ProductDetailFetcher productDetailFetcher,
                                                    @NonNull Handler operationHandler) {
        // Arguments are checked in order, and the first null one raises a NullPointerException
        // before any later field is set.
        if (context == null) {
            throw new NullPointerException();
        }
        // The application context is stored rather than the one passed in, so the factory does not
        // keep a short-lived context alive.
        mContext = context.getApplicationContext();
        if (shareConfiguration == null) {
            throw new NullPointerException();
        }
        mShareConfiguration = shareConfiguration;
        if (keywordSearchClientFactory == null) {
            throw new NullPointerException();
        }
        mKeywordSearchClientFactory = keywordSearchClientFactory;
        if (productDetailFetcher == null) {
            throw new NullPointerException();
        }
        mProductDetailFetcher = productDetailFetcher;
        if (operationHandler == null) {
            throw new NullPointerException();
        }
        mOperationHandler = operationHandler;
    }

    /**
     * Create a {@link ProductDetailKeywordSearchService}.
     * Args are nonNull.
     *
     * @param platformInfo
     *  the platform info associated with the service client
     * @param customerAttributes
     *  the customer attributes for the service client
     * @return a ProductDetailKeywordSearchService. Nonnull.
     */
    @NonNull
    public ProductDetailKeywordSearchService createProductDetailKeywordSearchService(
            @NonNull PlatformInfo platformInfo,
            @NonNull CustomerAttributes customerAttributes) {
        // All services from one factory share the same configuration, client factory, fetcher and
        // operation handler, so timeouts and callbacks for all of them post to one handler.
        return new ProductDetailKeywordSearchService(
                mContext,
                platformInfo,
                customerAttributes,
                mShareConfiguration,
                mKeywordSearchClientFactory,
                mProductDetailFetcher,
                mOperationHandler);
    }
}
