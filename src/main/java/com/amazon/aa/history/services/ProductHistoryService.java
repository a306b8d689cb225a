package com.amazon.aa.history.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

import com.amazon.aa.common.concepts.ErrorResult;
import com.amazon.aa.common.concepts.ProductResult;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetails;
import com.amazon.aa.core.match.contents.productdetail.ProductDetailFetcher;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Service class for fetching product history
 */
public class ProductHistoryService {

    /**
     * The application context is kept rather than the caller's, so no Activity is held.
     */
    public final Context mAppContext;
    public final String mMarketplaceLocale;
    public final ProductHistoryPagingHelper mProductHistoryPagingHelper;
    public final ProductDetailFetcher mProductDetailFetcher;

    /**
     * Product history service constructor.
     *
     * @param context context whose application context is kept
     * @param marketplaceLocale locale for marketplace
     * @param productHistoryPagingHelper product paging helper
     * @param productDetailFetcher product detail fetcher
     */
    public ProductHistoryService(@NonNull Context context,
                                 @NonNull String marketplaceLocale,
                                 @NonNull ProductHistoryPagingHelper productHistoryPagingHelper,
                                 @NonNull ProductDetailFetcher productDetailFetcher) {


        if (context == null) {
            throw new NullPointerException();
        }
        mAppContext = context.getApplicationContext();

        if (marketplaceLocale == null) {
            throw new NullPointerException();
        }
        mMarketplaceLocale = marketplaceLocale;

        if (productHistoryPagingHelper == null) {
            throw new NullPointerException();
        }
        mProductHistoryPagingHelper = productHistoryPagingHelper;

        if (productDetailFetcher == null) {
            throw new NullPointerException();
        }
        mProductDetailFetcher = productDetailFetcher;
    }

    /**
     * Fetches next page of products in {@link ProductMatchHistoryEntry} format.  The pagination limit
     * and the next page are tracked by {@link ProductHistoryPagingHelper}.
     *
     * The callback will receive an {@link ErrorResult} of type {@link ErrorResult.ErrorType#NO_NETWORK}
     * when there is no connection, or {@link ErrorResult.ErrorType#GENERAL_ISSUE} when fetching the
     * details fails.  Products without full details are left out of the result.
     *
     * @param callback response callback
     */
    public void getNextPageProducts(@NonNull final ResponseCallback<List<ProductResult>, ErrorResult> callback) {
        if (callback == null) {
            throw new NullPointerException();
        }

        // Check for network connectivity
        final ConnectivityManager connectivityManager = (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Fails fast if the connectivity service is unavailable.
        Preconditions.checkNotNull(connectivityManager);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (null == networkInfo || !networkInfo.isConnected()) {
            callback.onError(new ErrorResult(ErrorResult.ErrorType.NO_NETWORK, new ErrorResult.NetworkError()));
            return;
        }

        // The page is taken only after the network check, so an offline call leaves it for the next
        // call.
        final List<ProductMatchHistoryEntry> nextPageProducts = mProductHistoryPagingHelper.getNextPageProducts();

        // Only the matches are sent to the fetcher; results are joined back to the history entries
        // by ASIN.
        if (!nextPageProducts.isEmpty()) {
            List<ProductMatch> productMatches = new ArrayList<>();
            for (final ProductMatchHistoryEntry productMatchHistoryEntry : nextPageProducts) {
                productMatches.add(productMatchHistoryEntry.mProductMatch);
            }

            final ResponseCallback<Map<String, FullProductDetails>, Throwable> callbackWrapper = new ResponseCallback<Map<String, FullProductDetails>, Throwable>() {
                @Override
                public void onSuccess(Map<String, FullProductDetails> item) {
                    final Map<String, FullProductDetails> detailsMap = item;
                    List<ProductResult> productResultList = new ArrayList<>();

                    // Result order follows the history page order. Entries without details in the
                    // map are dropped, so a page of 10 may yield fewer results.
                    for (ProductMatchHistoryEntry productMatchHistoryEntry : nextPageProducts) {
                        final ProductMatch productMatch = productMatchHistoryEntry.mProductMatch;
                        final FullProductDetails productDetails = detailsMap.get(productMatch.mAsin);
                        if (productDetails != null) {
                            final ProductResult productResult = new ProductResult(productMatchHistoryEntry, productDetails);
                            productResultList.add(productResult);
                        }
                    }
                    // The caller receives a list it cannot modify.
                    callback.onSuccess(ImmutableList.copyOf(productResultList));
                }

                @Override
                public void onError(Throwable failure) {
                    // Every fetch failure is reported as GENERAL_ISSUE, with the cause attached.
                    ErrorResult.ErrorType errorType = ErrorResult.ErrorType.GENERAL_ISSUE;
                    final ErrorResult errorResult = new ErrorResult(errorType, failure);
                    callback.onError(errorResult);
                }
            };

            mProductDetailFetcher.fetchProductDetails(mAppContext, productMatches,
                  mMarketplaceLocale, "RecentFinds", callbackWrapper);
        } else {
            final List<ProductResult> productResultList = new ArrayList<>();
            callback.onSuccess(productResultList);
        }
    }
}
