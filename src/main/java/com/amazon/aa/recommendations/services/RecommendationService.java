/*
 * Gets recommended products for one marketplace locale. It reads up to five entries from local
 * match history, collects their asins, checks for an active network, then builds and sends a
 * request through RecommendationsFetcher. For each returned item it fetches product details and an
 * image, and reports a list of ProductResult. Callers see an empty list when there is no history,
 * NO_NETWORK when offline, BAD_REQUEST when building or sending the request throws, and
 * GENERAL_ISSUE when the fetch fails or every item fetch fails.
 */
package com.amazon.aa.recommendations.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

import com.amazon.aa.common.concepts.ErrorResult;
import com.amazon.aa.common.concepts.ProductResult;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.callback.ResponseCallbackAggregator;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactory;
import com.amazon.aa.core.concepts.workflow.SharedPreferencesHistory;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetails;
import com.amazon.aa.core.match.contents.productdetail.ImageFetcher;
import com.amazon.aa.core.recommendations.RecommendationsFetcher;
import com.amazon.aa.core.recommendations.builder.GetPercivalContentsRequestBuilder;
import com.amazon.percival.model.GetPercivalContentsRequest;
import com.amazon.percival.model.GetPercivalContentsResponse;
import com.amazon.percival.model.Item;
import com.amazon.percival.model.PercivalContent;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Call the backend endpoint to retrieve a set of recommendations
 */
public class RecommendationService {

    public final Context mContext;
    public final String mMarketplaceLocale;

    public final ProductMatchHistoryFactory mProductMatchHistoryFactory;
    public final ImageFetcher mImageFetcher;
    public final GetPercivalContentsRequestBuilder mRequestBuilder;
    public final RecommendationsFetcher mRecommendationsFetcher;

     /**
      * The null checks run in a different order from the parameters, but any null argument throws
      * a NullPointerException before the object is usable.
      */
     public RecommendationService(final Context context,
                                  final String marketplaceLocale,
                                  final ProductMatchHistoryFactory productMatchHistoryFactory,
                                  final ImageFetcher imageFetcher,
                                  final GetPercivalContentsRequestBuilder requestBuilder,
                                  final RecommendationsFetcher recommendationsFetcher) {
         if (context == null) {
             throw new NullPointerException();
         }
         mContext = context;
         if (imageFetcher == null) {
             throw new NullPointerException();
         }
         mImageFetcher = imageFetcher;
         if (marketplaceLocale == null) {
             throw new NullPointerException();
         }
         mMarketplaceLocale = marketplaceLocale;
         if (productMatchHistoryFactory == null) {
             throw new NullPointerException();
         }
         mProductMatchHistoryFactory = productMatchHistoryFactory;
         if (recommendationsFetcher == null) {
             throw new NullPointerException();
         }
         mRecommendationsFetcher = recommendationsFetcher;
         if (requestBuilder == null) {
             throw new NullPointerException();
         }
         mRequestBuilder = requestBuilder;
    }

    public void fetchRecommendations(final ResponseCallback<List<ProductResult>, ErrorResult> callback) {
         // fetch last 5 match funnel entries for this user
        // from local history (e.g. asins)
        final List<String> productAsins = new ArrayList<>();
        // The snapshot is copied into a new list, so the subList below is a view over this local
        // copy rather than over the history's own storage.
        final List<ProductMatchHistoryEntry> historyEntries = new ArrayList<>(
                ((SharedPreferencesHistory)mProductMatchHistoryFactory.getHistory(mMarketplaceLocale)).snapshot());

        // Takes at most the first five entries in snapshot order. For example, 3 entries give
        // subList(0, 3) and 8 entries give subList(0, 5).
        final List<ProductMatchHistoryEntry> last5Entries = historyEntries.subList(
                0,
                Math.min(5, historyEntries.size()));

        for (final ProductMatchHistoryEntry entry: last5Entries) {
            // Duplicate asins are not removed, so one product matched twice appears twice in the
            // request.
            productAsins.add(entry.mProductMatch.mAsin);
        }

        // With no history, the callback gets an empty success before connectivity is checked, so
        // an offline device with no history still sees success.
        if (productAsins.isEmpty()) {
            // return here
            callback.onSuccess(Collections.<ProductResult>emptyList());
            return;
        }

        // lets check connectivity, otherwise display there is no network issue
        final ConnectivityManager connectivityManager
                = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This throws outside the try block below, so a missing connectivity service reaches the
        // caller as an exception rather than the callback.
        Preconditions.checkNotNull(connectivityManager);
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network counts as offline, the same as a network that exists but is not
        // connected.
        final boolean isConnected = activeNetwork != null
                && activeNetwork.isConnected();
        if (!isConnected) {
            callback.onError(new ErrorResult(ErrorResult.ErrorType.NO_NETWORK, new ErrorResult.NetworkError()));
            return;
        }


        // An exception thrown while building the request or calling the fetcher is wrapped in a
        // new Throwable and reported as BAD_REQUEST.
        try {
            final GetPercivalContentsRequest getPercivalContentsRequest = mRequestBuilder.buildGetPercivalContentsRequest(
                    mMarketplaceLocale, productAsins);
            mRecommendationsFetcher.fetchRecommendations(mMarketplaceLocale, getPercivalContentsRequest, new ResponseCallback<GetPercivalContentsResponse, Throwable>() {
                @Override
                public void onSuccess(@NonNull GetPercivalContentsResponse getPercivalContentsResponse) {
                    // Construct the list of results
                    final List<ProductResult> results = new ArrayList<>();

                    // fetch the images, and construct full results
                    final ResponseCallbackAggregator aggregator = new ResponseCallbackAggregator();
                    // lets iterate through percival contents, and fetch the image of every item.
                    for (final PercivalContent percivalContent : getPercivalContentsResponse.getPercivalContentList()) {
                        for (final Item item: percivalContent.getItemList()) {
                            // Each item gets its own delegate from the aggregator, so the
                            // aggregate step below receives one response per item across all
                            // contents.
                            mImageFetcher.fetchImage(mContext, item.productInfo, aggregator.delegate());
                        }
                    }

                    aggregator.aggregate(responseValues -> {
                        // Holds only the most recent failure. Earlier failures are overwritten and
                        // never reported.
                        Throwable error = null;

                        for (ResponseCallbackAggregator.ResponseValue responseValue : responseValues) {
                            if (responseValue.mIsError) {
                                error = (Throwable) responseValue.mValue;
                                continue;
                            }

                            // A successful response value is assumed to be FullProductDetails,
                            // since the image fetcher's results are cast to that type.
                            final FullProductDetails fullProductDetails = (FullProductDetails) responseValue.getResult();
                            // construct results
                            final ProductResult result = new ProductResult(null, fullProductDetails);
                            results.add(result);
                        }

                        // Partial failure still counts as success. For example, with 4 items and 1
                        // failed fetch, the callback gets 3 results and the failure is dropped. An
                        // error is reported only when no result was built and at least one fetch
                        // failed.
                        if (results.size() == 0 && error != null) {
                            callback.onError(new ErrorResult(ErrorResult.ErrorType.GENERAL_ISSUE, error));
                        } else {
                            callback.onSuccess(results);
                        }
                    });
                }

                @Override
                public void onError(@NonNull Throwable throwable) {
                    // A failed recommendations fetch is reported as GENERAL_ISSUE with the
                    // original throwable, and no image fetch is attempted.
                    callback.onError(new ErrorResult(ErrorResult.ErrorType.GENERAL_ISSUE, throwable));
                }
            });
        } catch (Exception ex) {
            callback.onError(new ErrorResult(ErrorResult.ErrorType.BAD_REQUEST, new Throwable(ex)));
        }
    }
}
