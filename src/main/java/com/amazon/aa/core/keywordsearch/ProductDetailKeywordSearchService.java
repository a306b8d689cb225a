package com.amazon.aa.core.keywordsearch;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.amazon.aa.core.common.MarketplaceUtils;
import com.amazon.aa.core.common.callback.TryableCallbackBase;
import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.share.ShareConfiguration;
import com.amazon.aa.core.keywordsearch.core.KeywordSearchClient;
import com.amazon.aa.core.keywordsearch.core.KeywordSearchClientFactory;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetails;
import com.amazon.aa.core.match.contents.productdetail.ProductDetailFetcher;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.amazon.client.metrics.thirdparty.MetricEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

/**
 * This class handles keyword search requests for the share experience client and routes
 * responses back to the client.
 */
public class ProductDetailKeywordSearchService {

    public final Context mContext;
    public final PlatformInfo mPlatformInfo;
    public final CustomerAttributes mCustomerAttributes;
    public final ShareConfiguration mShareConfiguration;
    public final KeywordSearchClientFactory mKeywordSearchClientFactory;
    public final ProductDetailFetcher mProductDetailFetcher;
    public final Handler mOperationHandler;

    /**
     * @param context
     *     the application context
     * @param platformInfo
     *     the platform information for the specific device we are operating on
     * @param customerAttributes
     *     the customer attributes of the account that is signed in
     * @param shareConfiguration
     *     a ShareConfiguration instance
     * @param keywordSearchClientFactory
     *     a KeywordSearchClientFactory, which we will use to build keyword search client
     * @param productDetailFetcher
     *     a {@link ProductDetailFetcher} for retrieving detail information
     * @param operationHandler
     *     a Handler that the service can use to post runnables
     */
    public ProductDetailKeywordSearchService(@NonNull Context context,
                                             @NonNull PlatformInfo platformInfo,
                                             @NonNull CustomerAttributes customerAttributes,
                                             @NonNull ShareConfiguration shareConfiguration,
                                             @NonNull KeywordSearchClientFactory keywordSearchClientFactory,
                                             @NonNull ProductDetailFetcher productDetailFetcher,
                                             @NonNull Handler operationHandler) {
        super();

        if (context == null) {
            throw new NullPointerException();
        }
        // Only the application context is kept, so a service that outlives an activity does not
        // hold that activity.
        mContext = context.getApplicationContext();
        if (platformInfo == null) {
            throw new NullPointerException();
        }
        mPlatformInfo = platformInfo;
        if (customerAttributes == null) {
            throw new NullPointerException();
        }
        mCustomerAttributes = customerAttributes;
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
     * This method will invoke the keywordSearch api with the provided keyword and return the matched
     * products with their details asynchronously to the given callback.
     *
     * @param query
     *     the keyword query string as entered by the user, cannot be skipped or null
     * @param metricEvent
     *     the metric event instance to log metrics to
     * @param callback
     *     callback called when the search result is available, cannot be skipped or null
     */
    public void getProductMatch(@NonNull String query,
                                @NonNull MetricEvent metricEvent,
                                @NonNull TryableCallbackBase<List<ProductDetailKeywordSearchResponse>,
                                    Throwable> callback) {
        // All three arguments are checked up front, before any timeout is scheduled or any search
        // starts.
        if (query == null) {
            throw new NullPointerException();
        }
        if (metricEvent == null) {
            throw new NullPointerException();
        }
        if (callback == null) {
            throw new NullPointerException();
        }

        // Lower-cased with Locale.US so the result does not depend on the device's default locale.
        final String marketplaceLocale = mPlatformInfo.marketplaceLocale.toLowerCase(Locale.US);

        // The returned domain is discarded; only the conversion call itself runs here.
        MarketplaceUtils.convertMarketplaceLocaleToDomain(marketplaceLocale);
        // The timeout is posted before the search starts and is never cancelled, so it fires even
        // after a result has arrived. The caller's callback is expected to accept only the first
        // of tryOnSuccess and tryOnError.
        mOperationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.tryOnError(new TimeoutException());
            }
        }, mShareConfiguration.mSource.optLong("keywordSearchTimeoutMillis"));

        // A fresh session id is made on every call, so each query gets its own keyword search
        // client.
        final String sessionId = UUID.randomUUID().toString();

        final KeywordSearchClient keywordSearchClient =
            mKeywordSearchClientFactory.createKeywordSearchClient(sessionId, mPlatformInfo);

        // The search callback carries the lower-cased locale so the later detail fetch uses the
        // same marketplace.
        final KeywordSearchCallback keywordSearchCallback =
            new KeywordSearchCallback(marketplaceLocale, metricEvent, callback);

        keywordSearchClient.getProductMatch(query, keywordSearchCallback);
    }

    /**
     * Callback to handle the product details for the product ids.
     * Handles specific pattern of instrumentation and then calls back on the the provided
     * callback with result or error.
     */
    public class FetchProductDetailCallback
        extends ProductDetailKeywordSearchCallbackBase<Map<String, FullProductDetails>> {

        public final List<ProductMatch> mProductMatches;

        public FetchProductDetailCallback(@NonNull List<ProductMatch> productMatches,
                                          @NonNull MetricEvent metricEvent,
                                          @NonNull TryableCallbackBase<List<ProductDetailKeywordSearchResponse>,
                                                                       Throwable> callback) {
            super(mOperationHandler,
                    metricEvent,
                    "KeywordSearchProductDetailFetch",
                    callback);
            // Kept so results can be emitted in the order keyword search returned them, not in the
            // map's order.
            this.mProductMatches = productMatches;
        }

        @Override
        public void handleInstrumentedSuccess(@NonNull Map<String, FullProductDetails> productDetailsMap) {
            // A null or empty map gives an empty list, not an error, so the caller sees "no
            // results" the same way as an empty search.
            if (productDetailsMap != null &&
                    !productDetailsMap.isEmpty()) {
                List<ProductDetailKeywordSearchResponse> productDetailKeywordSearchResponses
                        = new ArrayList<>();
                // Matches with no entry in the map are dropped. For example, 3 matches with
                // details for 2 ASINs give 2 responses.
                for (final ProductMatch productMatch : mProductMatches) {
                    final FullProductDetails fullProductDetails = productDetailsMap.get(productMatch.mAsin);
                    if (fullProductDetails != null) {
                        productDetailKeywordSearchResponses.add(
                                new ProductDetailKeywordSearchResponse(productMatch,
                                        fullProductDetails,
                                        mCustomerAttributes));
                    }
                }
                mCallback.tryOnSuccess(productDetailKeywordSearchResponses);
            } else {
                mCallback.tryOnSuccess(Collections.emptyList());
            }
        }
    }

    /**
     * Callback to handle the product ids after keyword search for the query is complete.
     * Handles specific pattern of instrumentation and then calls back on the the provided
     * callback with result or error.
     */
    public class KeywordSearchCallback
        extends ProductDetailKeywordSearchCallbackBase<List<ProductMatch>> {

        public final String mMarketplaceLocale;
        public final MetricEvent mMetricEvent;

        public KeywordSearchCallback(@NonNull String marketplaceLocale,
                                     @NonNull MetricEvent metricEvent,
                                     @NonNull TryableCallbackBase<List<ProductDetailKeywordSearchResponse>,
                                                                  Throwable> callback) {
            super(mOperationHandler, metricEvent, "KeywordSearch", callback);
            this.mMarketplaceLocale = marketplaceLocale;
            this.mMetricEvent = metricEvent;
        }

        @Override
        public void handleInstrumentedSuccess(@NonNull List<ProductMatch> productMatchList) {
            // An empty or null match list ends the request here with an empty result, and no
            // detail fetch is made.
            if (productMatchList != null &&
                    !productMatchList.isEmpty()) {
                mProductDetailFetcher.fetchProductDetails(mContext,
                    productMatchList,
                    mMarketplaceLocale,
                    "ProductDetailKeywordSearchService",
                    new FetchProductDetailCallback(productMatchList, mMetricEvent, mCallback));
            } else {
                mCallback.tryOnSuccess(Collections.emptyList());
            }
        }
    }

    /**
     * Called to handle generic service error and base class specific callbacks.
     */
    public abstract class ProductDetailKeywordSearchCallbackBase<T>
        extends InstrumentingCallbackBase<T, Throwable> {

        public final TryableCallbackBase<List<ProductDetailKeywordSearchResponse>, Throwable> mCallback;

        public ProductDetailKeywordSearchCallbackBase(@NonNull Handler operationHandler,
                                                      @NonNull MetricEvent metricEvent,
                                                      @NonNull String methodName,
                                                      @NonNull TryableCallbackBase<List<ProductDetailKeywordSearchResponse>,
                                                                                   Throwable> callback) {
            // The method name labels the stage in the metrics, "KeywordSearch" or
            // "KeywordSearchProductDetailFetch".
            super(operationHandler, metricEvent, methodName);
            this.mCallback = callback;
        }

        @Override
        public void handleInstrumentedError(@NonNull Throwable error) {
            mCallback.tryOnError(error);
        }
    }
}
