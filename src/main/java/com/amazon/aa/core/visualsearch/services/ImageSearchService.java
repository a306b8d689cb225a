package com.amazon.aa.core.visualsearch.services;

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
import com.amazon.aa.core.visualsearch.concepts.ImageProcessorRequest;
import com.amazon.aa.core.visualsearch.concepts.ImageProcessorResponse;
import com.amazon.aa.core.visualsearch.concepts.result.ProductResult;
import com.amazon.aa.core.visualsearch.concepts.result.SearchTermResult;
import com.amazon.aa.core.visualsearch.fse.FSEImageProcessor;
import com.amazon.aa.core.visualsearch.fse.FSEProvider;
import com.amazon.aa.core.visualsearch.fse.ImageTransformer;
import com.amazon.aa.core.visualsearch.fse.OnImageProcessed;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.valrorel.android.engine.library.FlowStateEngineController;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The class that processes the input for Pcomp image search and returns {@link ImageProcessorResponse}.
 * It returns resolved image search results by lodestar and A9 image search service.*/
public class ImageSearchService {

    public final ClientAccountInfo mClientAccountInfo;

    public final Configuration mConfiguration;
    public final PlatformInfo mPlatformInfo;

    public final ProductDetailFetcher mProductDetailFetcher;
    public final FSEImageProcessor mImageProcessor;
    public final ProductDetailKeywordSearchService mProductDetailKeywordSearchService;

    public final CustomerAttributes mCustomerAttributes;
    public final Handler mOperationHandler;
    public final ConnectivityManager mConnectivityManager;

    public ImageSearchService(ClientAccountInfo clientAccountInfo, Configuration configuration,
                       PlatformInfo platformInfo, ProductDetailFetcher productDetailFetcher,
                       FSEImageProcessor imageProcessor, ProductDetailKeywordSearchService productDetailKeywordSearchService,
                       CustomerAttributes customerAttributes, ConnectivityManager connectivityManager,
                       Handler operationHandler) {
        mClientAccountInfo = Preconditions.checkNotNull(clientAccountInfo);
        mConfiguration = Preconditions.checkNotNull(configuration);
        mPlatformInfo = Preconditions.checkNotNull(platformInfo);
        mProductDetailFetcher = Preconditions.checkNotNull(productDetailFetcher);
        mImageProcessor = Preconditions.checkNotNull(imageProcessor);
        mProductDetailKeywordSearchService = Preconditions.checkNotNull(productDetailKeywordSearchService);
        mCustomerAttributes = Preconditions.checkNotNull(customerAttributes);
        mConnectivityManager = Preconditions.checkNotNull(connectivityManager);
        mOperationHandler = Preconditions.checkNotNull(operationHandler);
    }

    /**
     * Process the image. This is the method that is called to process the input.
     *
     * @param event given metric event associated with this {@code processImage}.
     * @param context given context associated with this {@code processImage}.
     * @param contextualInput given input that is extended as context.
     * @param callback given callback to communicate back.
     */
    public void processImage(MetricEvent event, Context context,
                             ContextualInput contextualInput,
                             ResponseCallback<ImageProcessorResponse, Throwable> callback) {
        Preconditions.checkNotNull(callback);
        final NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
        final boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        // Every counter is seeded at zero so each event reports the full set, even when the
        // request never reaches the step that would increment it.
        event.addCounter("ImageSearchService.NetworkError", 0.0);
        event.addCounter("ImageSearchService.ImageProcessorResponseEmpty", 0.0);
        event.addCounter("ImageSearchService.A9ImageSearchServiceTimedOut", 0.0);
        event.addCounter("ImageSearchService.LodestarImageSearchServiceTimedOut", 0.0);
        event.addCounter("ImageSearchService.ImageBitmapEmpty", 0.0);
        event.addCounter("ImageSearchService.RequireReadExternalPermissions", 0.0);

        // The network check comes before input validation, so an offline request with no image
        // reports NetworkError, not a missing-image error.
        if (!isConnected) {
            event.incrementCounter("ImageSearchService.NetworkError", 1);
            Throwable error = new ImageSearchServiceNetworkError();
            callback.onError(error);
            return;
        }

        String appPackageName = contextualInput.appPackageName;
        if (!contextualInput.getFileImageUriOptional().isPresent()
                && !contextualInput.getWebImageUrlOptional().isPresent()) {
            // This counter is not seeded at zero above, so it only appears on events where it
            // fired.
            event.incrementCounter("ImageSearchService.NoImageUriContextualInput", 1.0);
            Throwable error = new Exception("invalid input from: " + appPackageName);
            callback.onError(error);
            return;
        }

        final ImageProcessorRequest imageRequest;

        // A file URI takes precedence when both a file URI and a web URL are present; exactly one
        // of the two is passed and the other stays null.
        if (contextualInput.getFileImageUriOptional().isPresent()) {
            imageRequest = new ImageProcessorRequest(Preconditions.checkNotNull(context),
                    contextualInput.getFileImageUriOptional().get(),
                    null,
                    mPlatformInfo,
                    event,
                    new OnImageSearchResults(event, contextualInput, callback));
        } else if (contextualInput.getWebImageUrlOptional().isPresent()) {
            imageRequest = new ImageProcessorRequest(Preconditions.checkNotNull(context),
                    null,
                    contextualInput.getWebImageUrlOptional().get(),
                    mPlatformInfo,
                    event,
                    new OnImageSearchResults(event, contextualInput, callback));
        } else {
            // Unreachable after the earlier check that one of the two is present; it only keeps
            // the final variable definitely assigned.
            imageRequest = null;
        }

        FSEProvider fseProvider = new FSEProvider(context,
                new OnImageProcessed(mProductDetailFetcher, mCustomerAttributes, mOperationHandler, imageRequest), mClientAccountInfo,
                mConfiguration.mShareConfiguration, mPlatformInfo.marketplaceLocale.toLowerCase(Locale.US));
        FlowStateEngineController controller = mImageProcessor.mFactory.create(context, fseProvider);
        // Schedule the timeout before starting the processing on the executor
        mOperationHandler.postDelayed(new FSEImageProcessor.ProcessImageTimeout(controller, imageRequest),
                mImageProcessor.mProcessImageTimeoutMs);
        mImageProcessor.mExecutorService.execute(new FSEImageProcessor.ProcessImage(controller, imageRequest,
                mImageProcessor.mImageTransformer));

    }



    /**
     * Adapts image processor results for PComp. Timeouts and empty-bitmap failures are reported as
     * empty successes rather than errors, and empty results are normalised to empty lists.
     */
    public class OnImageSearchResults extends InstrumentingCallbackBase<ImageProcessorResponse, Throwable> {
        /** The {@link ContextualInput} the image search was requested with. */
        public final ContextualInput mContextualInput;
        /** The {@link ResponseCallback} after processing the image. */
        public final ResponseCallback<ImageProcessorResponse, Throwable> mCallback;

        public OnImageSearchResults(MetricEvent event, ContextualInput contextualInput,
                             ResponseCallback<ImageProcessorResponse, Throwable> callback) {
            super(ImageSearchService.this.mOperationHandler, event, "ImageSearchRequest");
            mContextualInput = contextualInput;
            mCallback = callback;
        }

        /**
         * Handles any image search errors that occurred in the image search service such
         * as a timeout from Lodestar or A9.
         *
         * If no image search results exist, an empty {@link ProductResult} list and empty
         * {@link SearchTermResult} list are returned to PComp. If a {@link NullPointerException}
         * was caught, an empty bitmap image was passed into the image processor.
         *
         * @param throwable The exception object that was thrown prior to the service call.
         */
        @Override
        public void handleInstrumentedError(Throwable throwable) {
            // A timeout is counted under the metric name carried by the exception, so each backend
            // that timed out is counted separately.
            if (throwable instanceof FSEImageProcessor.ImageSearchTimeoutException) {
                Log.d(OnImageSearchResults.class, "[handleInstrumentedError] Request timed-out. Could either mean no-results received or connection issues.");
                mMetricEvent.incrementCounter(
                        ((FSEImageProcessor.ImageSearchTimeoutException) throwable).mMetricsName, 1.0);
                mCallback.onSuccess(new ImageProcessorResponse(ImmutableList.<ProductResult>of(), ImmutableList.<SearchTermResult>of()));
            } else if (throwable instanceof NullPointerException) {
                Log.e(ImageSearchService.class, "[handleInstrumentedError] An Empty Bitmap Image was passed");
                mMetricEvent.incrementCounter("ImageSearchService.ImageBitmapEmpty", 1.0);
                mCallback.onSuccess(new ImageProcessorResponse(ImmutableList.<ProductResult>of(), ImmutableList.<SearchTermResult>of()));
            } else if (throwable instanceof ImageTransformer.ReadExternalStoragePermissionError){
                Log.e(OnImageSearchResults.class, "[handleInstrumentedError] RequireReadExternalPermissions", throwable);
                mMetricEvent.incrementCounter("ImageSearchService.RequireReadExternalPermissions", 1.0);
                // The error is wrapped so the caller receives the requesting app's package name
                // along with the original cause.
                mCallback.onError(new ReadExternalStoragePermissionException(mContextualInput, throwable));
            } else {
                Log.e(OnImageSearchResults.class, "[handleInstrumentedError]", throwable);
                mCallback.onError(throwable);
            }
        }

        /**
         * Handles a successful image search when a response object is received, and the product/search result
         * lists within the the response are not null and not both empty.
         *
         * Otherwise an empty {@link ImageProcessorResponse} is returned back to the call-
         * back for PComp to process.
         *
         * @param value        The Image Search Response.
         */
        @Override
        public void handleInstrumentedSuccess(ImageProcessorResponse value) {
            Log.d(OnImageSearchResults.class, "[handleInstrumentedSuccess]", value);
            // A null response, null lists, or two empty lists are all treated as no results and
            // replaced with a response holding two non-null empty lists.
            if (value == null || value.mProducts == null || value.mSearchTerms == null ||
                    (value.mProducts.size() == 0 && value.mSearchTerms.size() == 0)) {
                mMetricEvent.incrementCounter("ImageSearchService.ImageProcessorResponseEmpty", 1.0);
                mCallback.onSuccess(new ImageProcessorResponse(ImmutableList.<ProductResult>of(), ImmutableList.<SearchTermResult>of()));
            } else {
                handleImageProcessorResponse(value, mMetricEvent, mCallback);
            }
        }
    }

    /**
     * Runs a keyword search only when there are no products but there are search terms. Otherwise
     * the response is passed through unchanged. The precondition is that both lists are non-null.
     */
    public final void handleImageProcessorResponse(final ImageProcessorResponse response,
                                              final MetricEvent mMetricEvent,
                                              final ResponseCallback<ImageProcessorResponse, Throwable> callback) {
        final List<ProductResult> products = response.mProducts;
        final List<SearchTermResult> terms = response.mSearchTerms;

        // Only zero products with at least one search term falls through to the keyword search.
        if (products.size() != 0 || terms.size() <= 0) {
            // If products were already found or there are no search terms, return the response as-is.
            callback.onSuccess(response);
            return;
        }

        String searchTerm = "";
        // Uses the first non-empty term; later terms are ignored. If every term is empty,
        // searchTerm ends as the last (empty) value.
        for (SearchTermResult term : terms) {
            searchTerm = term.mSearchTerm;
            if (!searchTerm.isEmpty()) {
                break;
            }
        }

        if (searchTerm.isEmpty()) {
            // If we have no non-empty search term, return the response as-is.
            callback.onSuccess(response);
            return;
        }

        mProductDetailKeywordSearchService.getProductMatch(searchTerm,
                mMetricEvent,
                new ProductDetailKeywordSearchServiceCallback(response, mMetricEvent, callback));
    }


    /**
     * Merges keyword search products into the original response. A keyword search failure never
     * fails the image search: the original response is returned instead.
     */
    public class ProductDetailKeywordSearchServiceCallback
            extends InstrumentingCallbackBase<List<ProductDetailKeywordSearchResponse>, Throwable> {
        public final ImageProcessorResponse mImageProcessorResponse;
        public final ResponseCallback<ImageProcessorResponse, Throwable> mResponseCallback;

        public ProductDetailKeywordSearchServiceCallback(ImageProcessorResponse imageProcessorResponse,
                                                  MetricEvent metricEvent,
                                                  ResponseCallback<ImageProcessorResponse, Throwable> responseCallback) {
            super(ImageSearchService.this.mOperationHandler, metricEvent, "ProductDetailKeywordSearchRequest");
            mImageProcessorResponse = imageProcessorResponse;
            mResponseCallback = responseCallback;
        }

        @Override
        public void handleInstrumentedError(Throwable t) {
            Log.d(ProductDetailKeywordSearchService.class, "[KeywordSearch] get error", t);
            // Return the response as-is if we had errors
            mResponseCallback.onSuccess(mImageProcessorResponse);
        }

        @Override
        public void handleInstrumentedSuccess(List<ProductDetailKeywordSearchResponse> value) {
            // A null list keeps the original response. An empty list instead produces a response
            // with an empty product list and the original terms.
            if (value == null) {
                // If we had no results, return the response as-is
                mResponseCallback.onSuccess(mImageProcessorResponse);
                return;
            }

            // Convert responses to product results
            List<ProductResult> productResults = new ArrayList<>();
            for (ProductDetailKeywordSearchResponse response : value) {
                ProductResult productResult = new ProductResult(response.mProductMatch,
                        response.getFullProductDetails(),
                        response.mCustomerAttributes);
                productResults.add(productResult);
            }

            // Update image processor response
            final ImageProcessorResponse updatedResponse = new ImageProcessorResponse(
                    productResults, mImageProcessorResponse.mSearchTerms);
            mResponseCallback.onSuccess(updatedResponse);
        }
    }

    /**
     * Carries the requesting app's package name so a caller can tell which app needs the read
     * external storage permission.
     */
    public static class ReadExternalStoragePermissionException extends Throwable {
        public final String appPackageName;

        public ReadExternalStoragePermissionException(ContextualInput contextualInput, Throwable throwable) {
            super("AppPackageName: " + contextualInput.appPackageName, throwable);

            this.appPackageName = contextualInput.appPackageName;
        }
    }

    /** Extends Throwable to create our own networking error class for image processing. */
    public static class ImageSearchServiceNetworkError extends Throwable {
        public ImageSearchServiceNetworkError() {
            super("Failed due to no network connection.");
        }
    }
}
