/*
 * Runs an image search for one shared image and delivers a single ImageProcessorResponse to the
 * caller's callback. processImage checks the network, zeroes the outcome counters and hands a
 * request to the image processor; results come back through OnImageSearchResults. That callback
 * turns empty results, timeouts and NullPointerExceptions into an empty success. When the image
 * search yields search terms but no products, handleImageProcessorResponse runs a keyword search
 * on the first non-empty term. ProductDetailKeywordSearchServiceCallback then swaps in the keyword
 * products, falling back to the original response on a null result or an error.
 */
package com.amazon.aa.share.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.a9.mobile.api.auth.ClientAccountInfo;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.keywordsearch.ProductDetailKeywordSearchResponse;
import com.amazon.aa.core.keywordsearch.ProductDetailKeywordSearchService;
import com.amazon.aa.core.match.contents.productdetail.ProductDetailFetcher;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.amazon.aa.share.concepts.ImageProcessorRequest;
import com.amazon.aa.share.concepts.ImageProcessorResponse;
import com.amazon.aa.share.concepts.result.ProductResult;
import com.amazon.aa.share.concepts.result.SearchTermResult;
import com.amazon.aa.share.fse.FSEImageProcessor;
import com.amazon.aa.share.fse.FSEImageProcessor.ImageSearchTimeoutException;
import com.amazon.aa.share.fse.FSEProvider;
import com.amazon.aa.share.fse.ImageTransformer;
import com.amazon.aa.share.fse.OnImageProcessed;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Every field is final and set once in the constructor. Per-request state lives only in the
 * callback objects created for each processImage call.
 */
public class ImageSearchService {
    private final Handler mOperationHandler;
    private final PlatformInfo mPlatformInfo;
    private final ClientAccountInfo mClientAccountInfo;
    private final Configuration mConfiguration;
    private final ProductDetailFetcher mProductDetailFetcher;
    private final FSEImageProcessor mImageProcessor;
    private final ProductDetailKeywordSearchService mProductDetailKeywordSearchService;
    private final CustomerAttributes mCustomerAttributes;
    private final ConnectivityManager mConnectivityManager;

    public ImageSearchService(
            final ClientAccountInfo clientAccountInfo,
            final Configuration configuration,
            final PlatformInfo platformInfo,
            final ProductDetailFetcher productDetailFetcher,
            final FSEImageProcessor imageProcessor,
            final ProductDetailKeywordSearchService productDetailKeywordSearchService,
            final CustomerAttributes customerAttributes,
            final ConnectivityManager connectivityManager,
            final Handler operationHandler) {
        // Each collaborator is checked here, so a null dependency fails when the service is built
        // rather than partway through a request.
        this.mClientAccountInfo = checkNotNull(clientAccountInfo);
        this.mConfiguration = checkNotNull(configuration);
        this.mPlatformInfo = checkNotNull(platformInfo);
        this.mProductDetailFetcher = checkNotNull(productDetailFetcher);
        this.mImageProcessor = checkNotNull(imageProcessor);
        this.mProductDetailKeywordSearchService = checkNotNull(productDetailKeywordSearchService);
        this.mCustomerAttributes = checkNotNull(customerAttributes);
        this.mConnectivityManager = checkNotNull(connectivityManager);
        this.mOperationHandler = checkNotNull(operationHandler);
    }

    public void processImage(
            final MetricEvent metricEvent,
            final Context context,
            final ContextualInput imageInput,
            final ResponseCallback<ImageProcessorResponse, Throwable> responseCallback) {
        // The callback is checked before anything else because even the no-network path needs it.
        checkNotNull(responseCallback);

        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so both null and
        // not-connected count as offline.
        boolean hasActiveConnection = (networkInfo != null) && networkInfo.isConnected();

        // All six counters are first set to 0 so every metric event carries each name, and a 1
        // marks which outcome occurred. This line is also where a null metricEvent fails.
        checkNotNull(metricEvent).addCounter("ImageSearchService.NetworkError", 0);
        metricEvent.addCounter("ImageSearchService.ImageProcessorResponseEmpty", 0);
        metricEvent.addCounter("ImageSearchService.A9ImageSearchServiceTimedOut", 0);
        metricEvent.addCounter("ImageSearchService.LodestarImageSearchServiceTimedOut", 0);
        metricEvent.addCounter("ImageSearchService.ImageBitmapEmpty", 0);
        metricEvent.addCounter("ImageSearchService.RequireReadExternalPermissions", 0);

        // Offline requests never reach the image processor, and the error is delivered on the
        // caller's thread before processImage returns.
        if (!hasActiveConnection) {
            metricEvent.incrementCounter("ImageSearchService.NetworkError", 1);
            responseCallback.onError(new ImageSearchServiceNetworkError());
            return;
        }

        // The request and the results callback share one metric event, so counters from processing
        // and from result handling land in the same event.
        final OnImageSearchResults onImageSearchResults = new OnImageSearchResults(metricEvent, responseCallback);
        final ImageProcessorRequest imageProcessorRequest = new ImageProcessorRequest(
                checkNotNull(context), checkNotNull(imageInput).getImageUri(), mPlatformInfo, metricEvent,
                onImageSearchResults);

        // The marketplace locale is lower-cased with Locale.US so the result does not depend on
        // the device's default locale.
        final FSEProvider fseProvider = new FSEProvider(
                context,
                new OnImageProcessed(mProductDetailFetcher, mCustomerAttributes, mOperationHandler, imageProcessorRequest),
                mClientAccountInfo,
                mConfiguration.getShareConfiguration(),
                mPlatformInfo.marketplaceLocale.toLowerCase(Locale.US));

        // Asynchronous hand-off: the outcome arrives later through onImageSearchResults, not as a
        // return value.
        mImageProcessor.process(context, mOperationHandler, imageProcessorRequest, fseProvider);
    }

    /**
     * Only errors that are not timeouts or NullPointerExceptions reach the caller's onError; the
     * other outcomes become an onSuccess.
     */
    private class OnImageSearchResults extends InstrumentingCallbackBase<ImageProcessorResponse, Throwable> {
        private final ResponseCallback<ImageProcessorResponse, Throwable> mCallback;

        public OnImageSearchResults(final MetricEvent metricEvent,
                                    final ResponseCallback<ImageProcessorResponse, Throwable> responseCallback) {
            // "ImageSearchRequest" is the name the base class instruments this request under, on
            // the operation handler.
            super(mOperationHandler, metricEvent, "ImageSearchRequest");
            this.mCallback = responseCallback;
        }

        protected void handleInstrumentedSuccess(final ImageProcessorResponse imageProcessorResponse) {
            Log.d(OnImageSearchResults.class, "[handleInstrumentedSuccess]", imageProcessorResponse);

            // The response is treated as empty if it is null, either list is null, or both lists
            // are empty. For example, 0 products and 0 terms counts as empty, while 0 products and
            // 1 term goes on to keyword search.
            if (imageProcessorResponse == null
                    || imageProcessorResponse.getProducts() == null
                    || imageProcessorResponse.getSearchTerms() == null
                    || (imageProcessorResponse.getProducts().size() == 0 && imageProcessorResponse.getSearchTerms().size() == 0)) {
                getMetricEvent().incrementCounter("ImageSearchService.ImageProcessorResponseEmpty", 1);
                // A new response with immutable empty lists is sent, so the caller never receives
                // null or missing lists.
                mCallback.onSuccess(new ImageProcessorResponse(ImmutableList.<ProductResult>of(), ImmutableList.<SearchTermResult>of()));
                return;
            }

            handleImageProcessorResponse(imageProcessorResponse, getMetricEvent(), mCallback);
        }

        protected void handleInstrumentedError(final Throwable error) {
            // The timeout exception supplies its own counter name, so which timeout counter is
            // incremented is chosen by the exception, not here.
            if (error instanceof ImageSearchTimeoutException) {
                Log.d(OnImageSearchResults.class, "[handleInstrumentedError] Request timed-out." +
                        " Could either mean no-results received or connection issues.");
                ImageSearchTimeoutException e = (ImageSearchTimeoutException) error;
                getMetricEvent().incrementCounter(e.getMetricsName(), 1);
                mCallback.onSuccess(new ImageProcessorResponse(ImmutableList.<ProductResult>of(), ImmutableList.<SearchTermResult>of()));
                return;
            } else if (error instanceof NullPointerException) {
                Log.e(ImageSearchService.class, "[handleInstrumentedError] An Empty Bitmap Image was passed");
                getMetricEvent().incrementCounter("ImageSearchService.ImageBitmapEmpty", 1.0);
                mCallback.onSuccess(new ImageProcessorResponse(ImmutableList.<ProductResult>of(), ImmutableList.<SearchTermResult>of()));
                return;
            } else if (error instanceof ImageTransformer.ReadExternalStoragePermissionError){
                getMetricEvent().incrementCounter("ImageSearchService.RequireReadExternalPermissions", 1.0);
            }

            Log.e(OnImageSearchResults.class, "[handleInstrumentedError]", error);
            mCallback.onError(error);
        }
    }

    /**
     * Extends Throwable directly rather than Exception, and is passed only through onError when
     * processImage finds no active connection.
     */
    public static class ImageSearchServiceNetworkError extends Throwable {
        public ImageSearchServiceNetworkError() {
            super("Failed due to no network connection.");
        }
    }

    /**
     * Expects both lists to be non-null, which handleInstrumentedSuccess checks before calling
     * this method.
     */
    private void handleImageProcessorResponse(final ImageProcessorResponse imageProcessorResponse,
                                              final MetricEvent metricEvent,
                                              final ResponseCallback<ImageProcessorResponse, Throwable> callback) {
        List<ProductResult> productResults = imageProcessorResponse.getProducts();
        List<SearchTermResult> searchTermResults = imageProcessorResponse.getSearchTerms();

        // Go through keyword searches only when the image search returned search terms but no products.
        if (productResults.size() == 0 && searchTermResults.size() > 0) {
            // For the terms ["", "red shoes"] this gives "red shoes". If every term is empty it
            // gives "", and the original term-only response is passed through.
            String searchKeywords = getFirstNonEmptyKeyword(searchTermResults);
            if (searchKeywords.isEmpty()) {
                callback.onSuccess(imageProcessorResponse);
                return;
            }

            // Only that one term is searched, and the reply finishes the request through the
            // callback below.
            mProductDetailKeywordSearchService.getProductMatch(
                    searchKeywords,
                    metricEvent,
                    new ProductDetailKeywordSearchServiceCallback(imageProcessorResponse, metricEvent, callback));

        } else {
            // If products are present, or there are no search terms, the response is passed on
            // unchanged.
            callback.onSuccess(imageProcessorResponse);
        }
    }

    /**
     * Returns "" for an empty list or when every term is empty; the caller reads "" as nothing to
     * search.
     */
    private String getFirstNonEmptyKeyword(List<SearchTermResult> searchTermResults) {
        String searchKeywords = "";
        for (SearchTermResult searchTermResult: searchTermResults) {
            String keyword = searchTermResult.getSearchTerm();
            if (!keyword.isEmpty()) {
                searchKeywords = keyword;
                break;
            }
        }
        return searchKeywords;
    }

    /**
     * Keyword-search results replace the product list while the original search terms are kept. A
     * failed search still ends in onSuccess with the image-search response.
     */
    private class ProductDetailKeywordSearchServiceCallback
            extends InstrumentingCallbackBase<List<ProductDetailKeywordSearchResponse>, Throwable> {
        private final ImageProcessorResponse mImageProcessorResponse;
        private final ResponseCallback<ImageProcessorResponse, Throwable> mResponseCallback;

        public ProductDetailKeywordSearchServiceCallback(
                ImageProcessorResponse imageProcessorResponse,
                final MetricEvent metricEvent,
                final ResponseCallback<ImageProcessorResponse, Throwable> responseCallback) {
            // Instrumented under its own name, so keyword-search timing is kept apart from the
            // image search in the same metric event.
            super(mOperationHandler, metricEvent, "ProductDetailKeywordSearchRequest");
            this.mImageProcessorResponse = imageProcessorResponse;
            this.mResponseCallback = responseCallback;
        }

        @Override
        public void handleInstrumentedSuccess(
                final List<ProductDetailKeywordSearchResponse> productDetailKeywordSearchResponseList) {
            // A null result leaves the original response, which has search terms but no products.
            if (productDetailKeywordSearchResponseList == null) {
                mResponseCallback.onSuccess(mImageProcessorResponse);
                return;
            }
            // Each keyword response becomes one ProductResult, in order. An empty list gives a
            // response with no products and the original terms.
            List<ProductResult> productResultList = new ArrayList<>();
            for (ProductDetailKeywordSearchResponse productDetailKeywordSearchResponse : productDetailKeywordSearchResponseList) {
                productResultList.add(
                        new ProductResult(productDetailKeywordSearchResponse.getProductMatch(),
                                productDetailKeywordSearchResponse.getFullProductDetails(),
                                productDetailKeywordSearchResponse.getCustomerAttributes()));
            }
            mResponseCallback.onSuccess(
                    new ImageProcessorResponse(productResultList, mImageProcessorResponse.getSearchTerms()));
        }

        @Override
        public void handleInstrumentedError(final Throwable e) {
            // The error is logged at debug level only and swallowed; the caller gets the term-only
            // response as a success.
            Log.d(ProductDetailKeywordSearchService.class, "[KeywordSearch] get error", e);
            mResponseCallback.onSuccess(mImageProcessorResponse);
        }
    }
}
