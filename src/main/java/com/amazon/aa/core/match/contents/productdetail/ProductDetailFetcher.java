/*
 * Fetches details for a list of matched products in two asynchronous stages: one request to the
 * comparison client for all ASINs, whose products are turned into ProductInfo objects, then one
 * image fetch per product through ImageFetcher. A ResponseCallbackAggregator collects the image
 * results, and they are handed on as a map from ASIN to FullProductDetails. The caller's callback
 * gets an error when the details request fails or when no image fetch succeeds. Otherwise it gets
 * only the products whose image loaded, and failed ones are dropped without notice.
 */
package com.amazon.aa.core.match.contents.productdetail;

import android.content.Context;
import android.os.Handler;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.callback.ResponseCallbackAggregator;
import com.amazon.aa.core.common.callback.SuccessCallback;
import com.amazon.aa.core.comparison.converter.ProductInfoTransformer;
import com.amazon.aa.core.comparison.service.ComparisonHorizonteClient;
import com.amazon.aa.core.comparison.service.ComparisonHorizonteProductDetailsRequest;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.productcompass.ui.data.model.ProductDetailResponse;
import com.amazon.aa.productcompass.ui.data.model.product.Product;
import com.amazon.bitproduct.model.ProductInfo;
import com.google.common.collect.ImmutableMap;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductDetailFetcher {

    /**
     * Runs each image fetch on its own executor and reports through a per-product callback.
     */
    public final ImageFetcher mImageFetcher;

    public final ComparisonHorizonteClient mComparisonHorizonteClient;

    public final ProductInfoTransformer mProductInfoTransformer;

    /**
     * Passed to the comparison client with every details request. The client decides what it uses
     * the handler for.
     */
    public final Handler mHandler;

    public ProductDetailFetcher(
            final ImageFetcher imageFetcher,
            final ComparisonHorizonteClient comparisonHorizonteClient,
            final ProductInfoTransformer productInfoTransformer,
            final Handler handler) {
        // Each dependency is checked up front, so a missing one fails at construction instead of
        // on the first fetch.
        if (imageFetcher == null) {
            throw new NullPointerException("mImageFetcher is marked non-null but is null");
        }
        if (comparisonHorizonteClient == null) {
            throw new NullPointerException("mComparisonHorizonteClient is marked non-null but is null");
        }
        if (productInfoTransformer == null) {
            throw new NullPointerException("mProductInfoTransformer is marked non-null but is null");
        }
        if (handler == null) {
            throw new NullPointerException("mHandler is marked non-null but is null");
        }

        mImageFetcher = imageFetcher;
        mComparisonHorizonteClient = comparisonHorizonteClient;
        mProductInfoTransformer = productInfoTransformer;
        mHandler = handler;
    }


    /**
     * Asynchronously fetches the details and images of the matched products and passes them, keyed by ASIN,
     * to the callback.
     *
     * @param context     Context in which the request has been made.
     * @param productList match product list, from which the data is requested.
     * @param marketplace the marketplace where the request is coming from
     * @param callback    product details callback.
     */
    public void fetchProductDetails(
            final Context context,
            final List<ProductMatch> productList,
            final String marketplace,
            final String requestId,
            final ResponseCallback<Map<String, FullProductDetails>, Throwable> callback) {

        // requestId is not checked and goes into the request as given, null included.
        if (context == null) {
            throw new NullPointerException();
        }

        if (productList == null) {
            throw new NullPointerException();
        }

        if (marketplace == null) {
            throw new NullPointerException();
        }

        if (callback == null) {
            throw new NullPointerException();
        }

        // ASINs keep the order and any duplicates of productList. An empty list is not rejected
        // and still leads to a request.
        final List<String> asinList = new ArrayList<>();
        for (ProductMatch productMatch : productList) {
            asinList.add(productMatch.mAsin);
        }

        final ComparisonHorizonteProductDetailsRequest request = new
                ComparisonHorizonteProductDetailsRequest(marketplace, asinList, requestId);

        // Adapts the client's response into the second, image-fetching stage; the caller's
        // callback is reached only through this object or fetchProductImages.
        final ResponseCallback<ProductDetailResponse, Throwable> fetchProductDetailCallback = new ResponseCallback<ProductDetailResponse, Throwable>() {
            @Override
            public void onError(final Throwable error) {
                //Propagate the error to the next level, the parent caller.
                callback.onError(error);
            }

            @Override
            public void onSuccess(final ProductDetailResponse productDetailResponse) {
                // Products mapped to null are skipped, so the list can be shorter than the ASINs
                // asked for. Its order follows the map's key iteration, not productList.
                final Map<String, Product> asinProductMap = productDetailResponse.getAsinToProductMap();

                final List<ProductInfo> productInfoList = new ArrayList<>();

                for (String asin : asinProductMap.keySet()) {
                    if (asinProductMap.get(asin) != null) {
                        final Product product = asinProductMap.get(asin);
                        // Each Product is converted for the requested marketplace; the
                        // transformer's result is added without a null check.
                        final ProductInfo productInfo = mProductInfoTransformer.transformProductToProductInfo(context, product, marketplace);
                        productInfoList.add(productInfo);
                    }
                }

                // Control passes on to the image stage, which alone completes the caller's
                // callback on this path.
                fetchProductImages(context, productInfoList, callback);
            }
        };

        mComparisonHorizonteClient.fetchProductDetails(
                fetchProductDetailCallback,
                request,
                mHandler);
    }

    /**
     * Fetches the image of each product and passes the successfully built details, keyed by ASIN, to the callback.
     */
    public final void fetchProductImages(
            final Context context,
            final List<ProductInfo> productInfoList,
            final ResponseCallback<Map<String, FullProductDetails>, Throwable> finalProductDetailsCallback) {

        // A fresh aggregator for each call, so results from separate calls never mix.
        final ResponseCallbackAggregator aggregator = new ResponseCallbackAggregator();

        // One delegate is taken per product before its fetch starts, and aggregate is called only
        // after the loop, once every fetch has its delegate.
        for (ProductInfo productInfo : productInfoList) {
            final ResponseCallback<FullProductDetails, Throwable> imageFetchCallback =
                    aggregator.delegate();
            // Starts the fetch on ImageFetcher's executor; on success that delegate receives a
            // FullProductDetails built from this ProductInfo and its loaded thumbnail.
            mImageFetcher.fetchImage(context, productInfo, imageFetchCallback);
        }

        aggregator.aggregate(new SuccessCallback<List<ResponseCallbackAggregator.ResponseValue>>() {
            @Override
            public void onSuccess(final List<ResponseCallbackAggregator.ResponseValue> results) {
                // ImmutableMap.Builder.build throws IllegalArgumentException on duplicate keys, so
                // two successful results with the same ASIN would make build() throw inside this
                // callback.
                final ImmutableMap.Builder<String, FullProductDetails> builder = ImmutableMap.builder();
                int successCount = 0;
                for (ResponseCallbackAggregator.ResponseValue result: results) {
                    if (!result.mIsError) {
                        successCount++;
                        final FullProductDetails fullProductDetails = result.<FullProductDetails>getResult();
                        // Keyed by the ASIN inside the product's own ProductInfo, not by the
                        // position in the request list.
                        final Map.Entry idProductPair = new AbstractMap.SimpleImmutableEntry<>(fullProductDetails.mProductInfo.productId.asin, fullProductDetails);
                        builder.put((String)idProductPair.getKey(), (FullProductDetails)idProductPair.getValue());
                    }
                }
                // Example: three products with one success give a one-entry map. One product that
                // fails passes on its own throwable. Three products with no success give
                // MultipleImagesFetchOperationException, and the individual errors are dropped. If
                // the aggregator reports an empty list, the count stays zero and the
                // multiple-failure error is sent.
                if (successCount == 0) {
                    if (results.size() == 1) {
                        finalProductDetailsCallback.onError(results.get(0).<Throwable>getError());
                    } else {
                        finalProductDetailsCallback.onError(
                                new MultipleImagesFetchOperationException("No images were successfully fetched"));
                    }
                } else {
                    finalProductDetailsCallback.onSuccess(builder.build());
                }
            }
        });
    }

    /**
     * Signals that none of several image fetches produced a usable result; it carries only a
     * message and no cause.
     */
    public static final class MultipleImagesFetchOperationException extends Exception {
        public MultipleImagesFetchOperationException(final String message) {
            super(message);
        }
    }
}
