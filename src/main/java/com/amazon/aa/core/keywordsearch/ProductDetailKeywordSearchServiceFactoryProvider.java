/*
 * Holds the collaborators needed for keyword-search product detail lookups and builds a new
 * ProductDetailKeywordSearchServiceFactory from them on each provide() call. The constructor
 * checks each argument in turn and throws NullPointerException on the first null one. provide()
 * passes the stored values unchanged to the factory, which hands them on to every service it
 * creates.
 */
package com.amazon.aa.core.keywordsearch;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.share.ShareConfiguration;
import com.amazon.aa.core.keywordsearch.core.KeywordSearchClientFactory;
import com.amazon.aa.core.match.contents.productdetail.ProductDetailFetcher;

/**
 * Provider that creates a ProductDetailKeywordSearchServiceFactory.
 */
public class ProductDetailKeywordSearchServiceFactoryProvider implements Domain.Provider<ProductDetailKeywordSearchServiceFactory> {

    public final Context mContext;
    public final ShareConfiguration mShareConfiguration;
    public final KeywordSearchClientFactory mKeywordSearchClientFactory;
    public final ProductDetailFetcher mProductDetailFetcher;
    public final Handler mOperationHandler;

    public ProductDetailKeywordSearchServiceFactoryProvider(
            @NonNull Context context,
            @NonNull ShareConfiguration shareConfiguration,
            @NonNull KeywordSearchClientFactory keywordSearchClientFactory,
            @NonNull ProductDetailFetcher productDetailFetcher,
            @NonNull Handler operationHandler) {
        if (context == null) {
            throw new NullPointerException();
        }
        // Keeps the application-wide context rather than the one passed in, so a shorter-lived
        // context is not held by this provider or anything built from it.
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
        // This same Handler reaches every service, which posts its keyword search timeout runnable
        // on it.
        mOperationHandler = operationHandler;
    }

    @NonNull
    @Override
    public ProductDetailKeywordSearchServiceFactory provide() {
        // No caching: each call returns a distinct factory, so callers that need one shared
        // instance must keep the result.
        return new ProductDetailKeywordSearchServiceFactory(mContext,
                mShareConfiguration,
                mKeywordSearchClientFactory,
                mProductDetailFetcher,
                mOperationHandler);
    }
}
