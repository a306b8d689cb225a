package com.amazon.aa.share.fse;

import android.os.Handler;

import com.a9.vs.mobile.library.impl.jni.ResultMetadata;
import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetails;
import com.amazon.aa.core.match.contents.productdetail.ProductDetailFetcher;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.amazon.aa.share.concepts.ImageProcessorRequest;
import com.amazon.aa.share.concepts.ImageProcessorResponse;
import com.amazon.aa.share.concepts.result.ProductResult;
import com.amazon.aa.share.concepts.result.SearchTermResult;
import com.valrorel.android.engine.library.events.FlowObjectDecodeListener;
import com.valrorel.android.engine.library.objectinfo.FlowContentType;
import com.valrorel.android.engine.library.objectinfo.FlowObjectInfo;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class to encapsulate fse img search through mobile decorator
 */
public class OnImageProcessed implements FlowObjectDecodeListener {

    /**
     * Set by the first onDecode call and never cleared, so a single instance handles one decode
     * only; later decodes return without reporting anything.
     */
    private final AtomicBoolean mIsDecoded = new AtomicBoolean(false);
    private final ImageProcessorRequest mRequest;
    private final Handler mHandler;
    private final ProductDetailFetcher mProductDetailFetcher;
    private final CustomerAttributes mCustomerAttributes;
    private final Gson mGson;

    /**
     * Written in onDecode before any fetch starts and read again in the PDS success callback to
     * keep the results in decorator order.
     */
    private List<ProductMatch> mProductMatches;
    private List<SearchTermResult> mSearchTerms;

    /**
     * Class constructor
     * @param productDetailFetcher -- PDS service
     * @param customerAttributes -- customer attributes
     * @param handler -- operation handler
     * @param request -- fse search request
     */
    public OnImageProcessed(ProductDetailFetcher productDetailFetcher, CustomerAttributes customerAttributes, Handler handler, ImageProcessorRequest request) {
        this.mProductDetailFetcher = Preconditions.checkNotNull(productDetailFetcher);
        this.mCustomerAttributes = Preconditions.checkNotNull(customerAttributes);
        this.mHandler = Preconditions.checkNotNull(handler);
        this.mRequest = Preconditions.checkNotNull(request);
        // Complex map key serialization only changes how maps with non-string keys are written;
        // the decorator JSON is only read here.
        this.mGson = new GsonBuilder().enableComplexMapKeySerialization().create();
    }

    /**
     * Override VS onDecode method to determine whether the incoming list of objectInfo object contains decorator response or not
     *
     * @param objectInfo Contains all the objectInfo objects of the scan
     * @param metadata Contains the mobile decorator response
     */
    @Override
    public void onDecode(List<FlowObjectInfo> objectInfo, ResultMetadata metadata) {
        // Only the first decode is handled
        if (!mIsDecoded.compareAndSet(false, true)) {
            // A repeated decode must not reach tryOnSuccess a second time or start a second PDS
            // fetch for the same request.
            return;
        }

        // Preparing mobile decorator response
        OnImageProcessed.DecoratorResponse response = mGson.fromJson(metadata.getMobileDecorator(), OnImageProcessed.DecoratorResponse.class);
        if ((response != null) && (response.getAsinList() != null)) {
            mProductMatches = buildProductMatchQueries(response.getAsinList(),
                    mRequest.getPlatformInfo().marketplaceLocale);
        } else {
            mProductMatches = ImmutableList.of();
        }

        // Build search terms if they exists as part of an object info
        mSearchTerms = buildSearchTerms(objectInfo);

        // With no ASINs there is nothing to fetch, so the request ends right away with only the
        // search terms.
        if(mProductMatches.size() > 0) {
            // Passing the mobile decorator response to fetch product details from PDS
            fetchProductDetails(mProductMatches);
        } else {
            // Passing empty products if the mobile decorator response is empty
            mRequest.getTermination().tryOnSuccess(new ImageProcessorResponse(ImmutableList.<ProductResult> of(), mSearchTerms));
        }
    }

    /**
     * Fetching the product details from PDS
     * @param productMatches -- prepared queries by the mobile decorator to hit PDS
     */
    private void fetchProductDetails(List<ProductMatch> productMatches) {
        // The two false flags are passed through unchanged; their meaning belongs to
        // ProductDetailFetcher.
        mProductDetailFetcher.fetchProductDetails(mRequest.getContext(), productMatches, mRequest.getPlatformInfo().marketplaceLocale,
                false, false, new ProductDetailFetchCallback());
    }

    /**
     * Create product queries out of the image out. Picks the first 5 ASINs.
     *
     * @param asinList The ASIN list to use
     * @param marketplaceLocale The marketplace of the last scan
     */
    private static List<ProductMatch> buildProductMatchQueries(List<String> asinList, String marketplaceLocale) {

        // Callers only pass a non-null list, because onDecode checks it first.
        Preconditions.checkNotNull(asinList);
        // Returned mutable and in input order; handleInstrumentedSuccess walks it in this order.
        List<ProductMatch> resultList = new LinkedList<>();

        if (asinList.isEmpty()) {
            return resultList;
        }

        final int maxProductMatch = 5;
        // Keeps at most the first five ASINs in their given order: 8 ASINs give 5 matches, 3 give
        // 3.
        for (int i = 0; i < Math.min(asinList.size(), maxProductMatch); i++) {
            resultList.add(new ProductMatch(asinList.get(i), marketplaceLocale));
        }
        return resultList;
    }

    /**
     * Builds the search term list.
     * @param objectInfo -- object info list
     * @return list of SearchTermResult
     */
    private static List<SearchTermResult> buildSearchTerms(List<FlowObjectInfo> objectInfo) {
        // A null or empty scan yields an empty list, never null, so the response always has search
        // terms.
        if (objectInfo == null || objectInfo.isEmpty()) {
            return Collections.<SearchTermResult>emptyList();
        }

        // dedupe ignoring case
        Set<String> searchTerms = new LinkedHashSet<>();
        // Holds lower-cased keys while searchTerms keeps the first spelling seen: "Shoes", "shoes
        // " and "SHOES" give just "Shoes". Blank or null content is dropped.
        Set<String> ignoreCaseDedupe = new HashSet<>();
        for (FlowObjectInfo info : objectInfo) {
            if (FlowContentType.FLOW_SEARCH_TERMS.equals(info.getFlowContentType())) {
                String content = info.getContent();
                if (content != null) {
                    content = content.trim();
                    if (!content.isEmpty()) {
                        // toLowerCase() uses the default locale, so case folding can differ
                        // between device locales.
                        String ignoreCaseContent = content.toLowerCase();
                        if (!ignoreCaseDedupe.contains(ignoreCaseContent)) {
                            ignoreCaseDedupe.add(ignoreCaseContent);
                            searchTerms.add(content);
                        }
                    }
                }
            }
        }

        ImmutableList.Builder<SearchTermResult> builder = ImmutableList.builder();
        for (String searchTerm : searchTerms) {
            builder.add(new SearchTermResult(searchTerm));
        }
        return builder.build();

    }

    /**
     * Product detail fetch callback
     */
    private class ProductDetailFetchCallback extends InstrumentingCallbackBase<Map<String, FullProductDetails>, Throwable> {

        /**
         * Class constructor
         */
        protected ProductDetailFetchCallback() {
            // Callbacks run on mHandler and are recorded under the metric name
            // "ImageProcessorProductDetailFetch".
            super(mHandler, mRequest.getMetricEvent(), "ImageProcessorProductDetailFetch");
        }

        /**
         * Success callback from PDS
         * @param productDetailsMap -- contains product details
         */
        @Override
        protected void handleInstrumentedSuccess(Map<String, FullProductDetails> productDetailsMap) {
            List<ProductResult> productResults = new ArrayList<>();
            for (ProductMatch productMatch : mProductMatches) {
                // ASINs that PDS left out or mapped to null are skipped, so the list can be
                // shorter than the matches, or empty, and still succeed.
                if (productDetailsMap.get(productMatch.getAsin()) != null) {
                    productResults.add(new ProductResult(productMatch, productDetailsMap.get(productMatch.getAsin()), mCustomerAttributes));
                }
            }
            // Product details and search terms are put in one response object
            mRequest.getTermination().tryOnSuccess(new ImageProcessorResponse(productResults, mSearchTerms));
        }

        /**
         * Error callback from PDS
         * @param error -- error
         */
        @Override
        protected void handleInstrumentedError(Throwable error) {
            // A PDS failure ends the whole request as an error, and the search terms already built
            // are not returned.
            mRequest.getTermination().tryOnError(error);
        }

    }

    /**
     * Encapsulates the ASIN's generated by the mobile decorator
     */
    private static class DecoratorResponse{

        /**
         * The JSON key "asinList" is bound to this field; renaming the field needs no change to
         * the payload.
         */
        @SerializedName("asinList")
        private List<String> mAsinList;

        public List<String> getAsinList(){
            return mAsinList;
        }
    }


}
