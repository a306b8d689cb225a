/*
 * Turns a search match request into view contents through a callback. buildContents rejects
 * matches that are neither SCompMatch nor RSCompMatch, then asks the ProductDetailFetcher for
 * details of the match's product list and does the rest inside the fetch callback. There,
 * populateProductMatchViewContents pairs each product match that has details with its deep link at
 * the same list index and a click decoration from buildBaseDecoration. The entries are wrapped in
 * SComp or RSComp contents, or null is delivered when no product had details. Each outcome reaches
 * the caller's responseHandler, and failures and empty offers are also counted under a metric
 * suffix.
 */
package com.amazon.aa.core.match.contents.builder;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.concepts.interfaces.MatchViewContents;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.rscomp.RSCompMatch;
import com.amazon.aa.core.concepts.scomp.SCompMatch;
import com.amazon.aa.core.concepts.scomp.SearchMatch;
import com.amazon.aa.core.concepts.scomp.SearchMatchViewRequest;
import com.amazon.aa.core.match.contents.ProductMatchViewContents;
import com.amazon.aa.core.match.contents.RSCompMatchViewContents;
import com.amazon.aa.core.match.contents.SCompMatchViewContents;
import com.amazon.aa.core.match.contents.SearchMatchViewContents;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetails;
import com.amazon.aa.core.match.contents.productdetail.ProductDetailFetcher;
import com.amazon.aa.core.metrics.Decoration;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds SearchMatchViewContents from a SearchMatch and a SearchMatchViewRequest.
 */
public class SearchMatchViewContentsBuilder {

    /**
     * Results come back through a ResponseCallback, so all contents building after the fetch
     * happens inside that callback.
     */
    private final ProductDetailFetcher mProductDetailFetcher;
    /**
     * This suffix is counted when the match type is rejected. The next two suffixes cover errors
     * reported by the fetch callback and exceptions thrown while starting the fetch.
     */
    private final String METRICS_ERROR_SEARCH_MATCH_BUILDER_UNKNOWN_SEARCH_MATCH_TYPE = ".Error.SearchMatchViewContentBuilder.UnknownSearchMatchType";
    private final String METRICS_ERROR_SEARCH_MATCH_BUILDER_UNHANDLED_FETCH_PRODUCT_DETAILS_EXCEPTION = ".Error.SearchMatchViewContentBuilder.UnhandledFetchProductDetailsException";
    private final String METRICS_ERROR_SEARCH_MATCH_BUILER_UNHANDLED_BUILD_VIEW_CONTENTS_EXCEPTION = ".Error.SearchMatchViewContentBuilder.UnhandledBuildViewContentsException";
    /**
     * Counted on the success path when no product had details, just before null is delivered as
     * the result.
     */
    private final static String METRICS_SUCCESS_SEARCH_MATCH_BUILDER_EMPTY_OFFER = ".Success.SearchMatchViewContentBuilder.EmptyOffer";

    /**
     * Fails with NullPointerException on a null fetcher, so later calls need no null check.
     */
    public SearchMatchViewContentsBuilder(final ProductDetailFetcher productDetailFetcher) {
        mProductDetailFetcher = Preconditions.checkNotNull(productDetailFetcher);
    }

    /**
     * Builds a SearchMatchViewContents from a SearchMatch and a SearchMatchViewRequest.
     *
     * @param context the calling android context
     * @param platformInfo information about the device this app is running on
     * @param searchMatchViewRequest inputs for building the contents
     * @param responseHandler callback for returning the constructed search match contents
     */
    public void buildContents(final Context context,
                              final PlatformInfo platformInfo,
                              final SearchMatchViewRequest searchMatchViewRequest,
                              final InstrumentingCallbackBase<MatchViewContents, Throwable> responseHandler) {
        // Captured for use inside the fetch callback, where it builds the settings deep link and
        // reads the site-variant string for decorations.
        final Context appContext = context.getApplicationContext();
        final SearchMatch searchMatch = searchMatchViewRequest.getMatch();

        // isAssignableFrom also accepts subclasses, so any SCompMatch or RSCompMatch subtype
        // passes. Any other type is reported through onError with an IllegalStateException, and no
        // fetch is started.
        if (!SCompMatch.class.isAssignableFrom(searchMatch.getClass()) &&
                !RSCompMatch.class.isAssignableFrom(searchMatch.getClass())) {
            final IllegalStateException exception = new IllegalStateException(getClass().toString() +
                    ": Cannot construct match view contents for non-rscomp or non-scomp match");
            responseHandler.incrementExistingCallbackSuffixCounter(METRICS_ERROR_SEARCH_MATCH_BUILDER_UNKNOWN_SEARCH_MATCH_TYPE);
            responseHandler.onError(exception);
            return;
        }

        // The same list is sent to the fetcher and later walked by index, so its order decides
        // which deep link each product gets.
        final List<ProductMatch> productMatchList = searchMatch.getProductMatches();
        try {
            // Everything after the fetch happens here, on whatever thread the fetcher calls back
            // on.
            final ResponseCallback<Map<String, FullProductDetails>, Throwable> fetchProductDetailsCallback =
                    new ResponseCallback<Map<String, FullProductDetails>, Throwable>() {
                @Override
                public void onError(final Throwable e) {
                    // Fetch failures are counted and forwarded unchanged to the caller.
                    responseHandler.incrementExistingCallbackSuffixCounter(METRICS_ERROR_SEARCH_MATCH_BUILDER_UNHANDLED_FETCH_PRODUCT_DETAILS_EXCEPTION);
                    responseHandler.onError(e);
                }

                @Override
                public void onSuccess(final Map<String, FullProductDetails> productDetailsMap) {
                    final List<ProductMatchViewContents> productMatchViewContents = new ArrayList<>();
                    // One settings deep link is built per successful fetch and shared by the
                    // contents object and every product entry.
                    final PendingIntent settingsDeepLink = buildSettingsDeepLink(appContext);
                    // The guard above admitted only SComp or RSComp matches, so false here means
                    // RSComp, which gives event "RSCompMatch.Show" and prefix "RSCOMP.".
                    boolean isSComp = SCompMatch.class.isAssignableFrom(searchMatch.getClass());
                    final String eventName = isSComp ? "SCompMatch.Show" : "RSCompMatch.Show";
                    final String metricsPrefix = isSComp ? "SCOMP." : "RSCOMP.";
                    populateProductMatchViewContents(productDetailsMap,
                            productMatchViewContents,
                            settingsDeepLink,
                            productMatchList,
                            searchMatch,
                            appContext,
                            searchMatchViewRequest,
                            eventName,
                            metricsPrefix);
                    // Offer is empty
                    if (productMatchViewContents.isEmpty()) {
                        // An empty offer is not an error: the caller receives onSuccess with a
                        // null contents value and must handle it.
                        responseHandler.incrementExistingCallbackSuffixCounter(METRICS_SUCCESS_SEARCH_MATCH_BUILDER_EMPTY_OFFER);
                        responseHandler.onSuccess(null);
                        return;
                    }
                    // Successful contents build
                    SearchMatchViewContents searchMatchViewContents;
                    // The first product's decoration becomes the base decoration of the whole
                    // contents. get(0) cannot fail because the empty list returned above.
                    if (isSComp) {
                        searchMatchViewContents = new SCompMatchViewContents(productMatchViewContents,
                                searchMatchViewRequest.getCustomerAttributes(),
                                searchMatchViewRequest.getViewMoreOnAmazonDeepLink(),
                                settingsDeepLink,
                                productMatchViewContents.get(0).getBaseDecoration(),
                                searchMatch.getSearchQuery(),
                                searchMatch.getTotalMatchedAsinsCount());
                    } else {
                        searchMatchViewContents = new RSCompMatchViewContents(productMatchViewContents,
                                searchMatchViewRequest.getCustomerAttributes(),
                                searchMatchViewRequest.getViewMoreOnAmazonDeepLink(),
                                settingsDeepLink,
                                productMatchViewContents.get(0).getBaseDecoration(),
                                searchMatch.getSearchQuery(),
                                searchMatch.getTotalMatchedAsinsCount());
                    }
                    responseHandler.onSuccess(searchMatchViewContents);
                }
            };

            // Starts the fetch with the caller's context rather than the application context,
            // keyed by the marketplace locale from platformInfo.
            mProductDetailFetcher.fetchProductDetails(context, productMatchList,
                    platformInfo.marketplaceLocale, fetchProductDetailsCallback);

        } catch (final Throwable throwable) {
            // Exceptions thrown while calling fetchProductDetails, including any from a callback
            // it runs before returning, are counted and passed to onError.
            responseHandler.incrementExistingCallbackSuffixCounter(METRICS_ERROR_SEARCH_MATCH_BUILER_UNHANDLED_BUILD_VIEW_CONTENTS_EXCEPTION);
            responseHandler.onError(throwable);
        }
    }

    /**
     * Fills the output list in the order of productMatchList, adding one entry per product match
     * whose ASIN has details. For example, with matches A, B and C and details only for A and C,
     * two entries are added: A with deep link 0 and C with deep link 2.
     */
    private void populateProductMatchViewContents(final Map<String, FullProductDetails> productDetailsMap,
                                                  final List<ProductMatchViewContents> productMatchViewContents,
                                                  final PendingIntent settingsDeepLink,
                                                  final List<ProductMatch> productMatchList,
                                                  final SearchMatch searchMatch,
                                                  final Context context,
                                                  final SearchMatchViewRequest searchMatchViewRequest,
                                                  final String eventName,
                                                  final String metricsPrefix) {
        for (int i = 0; i < productMatchList.size(); i++) {
            final ProductMatch productMatch = productMatchList.get(i);
            final FullProductDetails fullProductDetails = productDetailsMap.get(productMatch.getAsin());
            if (fullProductDetails != null) {
                final Decoration baseDecoration = buildBaseDecoration(productMatch, searchMatch, context, searchMatchViewRequest);
                // The deep link is taken at the product match index i, not at the output position.
                // The request's deep link list must therefore line up with productMatchList and be
                // at least as long.
                final ProductMatchViewContents productMatchViewContents1 =
                        new ProductMatchViewContents(eventName,
                                metricsPrefix,
                                fullProductDetails,
                                searchMatchViewRequest.getCustomerAttributes(),
                                searchMatchViewRequest.getProductDeepLinkList().get(i),
                                settingsDeepLink,
                                baseDecoration);
                productMatchViewContents.add(productMatchViewContents1);
            }
        }
    }

    /**
     * Builds the click decoration for one product. RSComp matches get "RSCOMP.Click" and
     * "MOBRSCOMP", and SComp matches get "SCOMP.Click" and "MOBSCOMP", each with the site-variant
     * resource and the request origin. RSComp is tested first, so a match assignable to both types
     * gets the RSComp decoration.
     */
    private Decoration buildBaseDecoration(final ProductMatch productMatch,
                                           final SearchMatch searchMatch,
                                           final Context context,
                                           final SearchMatchViewRequest searchMatchViewRequest) {
        if (RSCompMatch.class.isAssignableFrom(searchMatch.getClass())) {
            return Decoration.builder()
                    .withEventName("RSCOMP.Click")
                    .withFeatureName("MOBRSCOMP")
                    .withSiteVariant(context.getString(R.string.metrics_site_variant))
                    .withOrigin(searchMatchViewRequest.getOrigin())
                    .withProductMatch(productMatch)
                    .build();
        } else if (SCompMatch.class.isAssignableFrom(searchMatch.getClass())) {
            return Decoration.builder()
                    .withEventName("SCOMP.Click")
                    .withFeatureName("MOBSCOMP")
                    .withSiteVariant(context.getString(R.string.metrics_site_variant))
                    .withOrigin(searchMatchViewRequest.getOrigin())
                    .withProductMatch(productMatch)
                    .build();
        } else {
            // This branch is never reached from buildContents, because other match types are
            // rejected before the fetch.
            return null;
        }
    }

    /**
     * Builds an activity PendingIntent for the settings action, limited to this app's package by
     * setPackage.
     */
    private static PendingIntent buildSettingsDeepLink(final Context context) {
        final Intent intent = new Intent("com.amazon.aa.settings.ACTION_SETTINGS");
        // NEW_TASK is required to start an activity from a non-activity context such as the
        // application context. CLEAR_TASK starts settings in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setPackage(context.getPackageName());

        // With request code 0 and the same intent each time, repeated calls refer to an equivalent
        // PendingIntent.
        return PendingIntent.getActivity(context, 0, intent, 0);
    }
}
