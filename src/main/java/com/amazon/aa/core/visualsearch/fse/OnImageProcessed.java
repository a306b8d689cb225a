/*
 * Turns one decode result of an image into an ImageProcessorResponse delivered through the
 * request's termination. onDecode does its work once per instance, guarded by an atomic flag. It
 * parses the ASIN list out of the metadata's mobile decorator JSON with Gson, caps it into product
 * matches, and collects deduplicated search terms from the decoded flow objects. With no matches
 * it answers at once with only search terms; otherwise it hands the matches to the product detail
 * fetcher, and the inner callback later pairs each match with its fetched details. mProductMatches
 * and mSearchTerms are written in onDecode and read by that callback, so they must be set before
 * the fetch starts.
 */
package com.amazon.aa.core.visualsearch.fse;

import android.os.Handler;

import com.a9.vs.mobile.library.impl.jni.ResultMetadata;
import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetails;
import com.amazon.aa.core.match.contents.productdetail.ProductDetailFetcher;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.amazon.aa.core.visualsearch.concepts.ImageProcessorRequest;
import com.amazon.aa.core.visualsearch.concepts.ImageProcessorResponse;
import com.amazon.aa.core.visualsearch.concepts.result.ProductResult;
import com.amazon.aa.core.visualsearch.concepts.result.SearchTermResult;
import com.valrorel.android.engine.library.events.FlowObjectDecodeListener;
import com.valrorel.android.engine.library.objectinfo.FlowContentType;
import com.valrorel.android.engine.library.objectinfo.FlowObjectInfo;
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
 * Listener invoked when FSE completes the decoding of a Visual Search image. Translates the
 * decoded objects and metadata into an {@link ImageProcessorResponse} for the request.
 */
public class OnImageProcessed implements FlowObjectDecodeListener {

    /**
     * Operation name given to the instrumented product detail fetch callback for its metrics.
     */
    private static final String OPERATION_NAME = "ImageProcessorProductDetailFetch";

    /**
     * Upper bound on product matches taken from the decorator ASIN list; any ASINs past this count
     * are dropped and never fetched.
     */
    private static final int MAX_PRODUCT_MATCHES = 5;

    public final ProductDetailFetcher mProductDetailFetcher;
    public final CustomerAttributes mCustomerAttributes;

    public final ImageProcessorRequest mRequest;
    public final Handler mHandler;
    public final Gson mGson;
    /**
     * Set by the first onDecode call; any later call finds it true and returns, so decoding and
     * the fetch run at most once per instance.
     */
    public final AtomicBoolean mIsDecoded = new AtomicBoolean(false);

    /**
     * Filled once in onDecode and walked by the fetch success handler, which keeps the decorator's
     * ASIN order in the results.
     */
    public List<ProductMatch> mProductMatches;
    /**
     * Attached unchanged to each success response this instance builds, whether or not product
     * results are present.
     */
    public List<SearchTermResult> mSearchTerms;

    /**
     * Constructs an instance of an object which should handle onDecode callbacks from FSE, so that
     * an equivalent ImageProcessorResponse can be generated and handed to the request's
     * termination.
     *
     * @param productDetailFetcher The object used to fetch {@link FullProductDetails} for the image
     *                             products.
     * @param customerAttributes   The Customer Attributes of the current user.
     * @param requestHandler       The {@link Handler} on which the product detail callback runs.
     * @param request              The image processor request being processed.
     */
    public OnImageProcessed(
        final ProductDetailFetcher productDetailFetcher,
        final CustomerAttributes customerAttributes,
        final Handler requestHandler,
        final ImageProcessorRequest request) {
        // Every dependency is checked when the listener is built, so a missing one fails here
        // rather than later inside a decode callback.
        if (productDetailFetcher == null) throw new NullPointerException();
        mProductDetailFetcher = productDetailFetcher;
        if (customerAttributes == null) throw new NullPointerException();
        mCustomerAttributes = customerAttributes;
        if (requestHandler == null) throw new NullPointerException();
        mHandler = requestHandler;
        if (request == null) throw new NullPointerException();
        mRequest = request;
        GsonBuilder builder = new GsonBuilder();
        builder.enableComplexMapKeySerialization();
        mGson = builder.create();
    }

    @Override
    public void onDecode(final List<FlowObjectInfo> flowObjects, final ResultMetadata metadata) {
        // compareAndSet flips false to true atomically, so if the listener fires more than once,
        // even from different threads, only one call proceeds.
        if (!mIsDecoded.compareAndSet(false, true)) return;

        // Gson returns null when the decorator string is null, and mAsinList stays null when the
        // JSON has no asinList key; both cases fall through to an empty match list.
        DecoratorResponse deco =
            mGson.fromJson(metadata.getMobileDecorator(), DecoratorResponse.class);
        if (deco != null && deco.mAsinList != null) {
            // Example: a decorator listing 8 ASINs yields matches for the first 5, each tagged
            // with the request's marketplace locale.
            mProductMatches =
                asProductMatches(
                    deco.mAsinList, mRequest.platformInfo.marketplaceLocale, MAX_PRODUCT_MATCHES);
        } else {
            mProductMatches = ImmutableList.of();
        }

        // Extract search terms from FlowObjectInfo.
        mSearchTerms =
            flowObjects != null && !flowObjects.isEmpty()
                ? asSearchTerms(flowObjects)
                : Collections.emptyList();

        // If there are any product matches, let's try and get product details for them
        if (mProductMatches.size() > 0) {
            // On this path nothing is sent to the termination here; ProductDetailFetchCallback
            // builds and delivers the response when the fetch ends.
            mProductDetailFetcher.fetchProductDetails(
                mRequest.context,
                mProductMatches,
                mRequest.platformInfo.marketplaceLocale,
                "VisualSearch",
                new ProductDetailFetchCallback());

        } else {
            // With no matches there is nothing to fetch, so the response carries an empty product
            // list plus whatever search terms were found.
            mRequest.termination.tryOnSuccess(
                new ImageProcessorResponse(ImmutableList.of(), mSearchTerms));
        }
    }

    /**
     * Copies at most maxMatches ASINs in list order; an empty list or a maxMatches of zero gives
     * an empty list.
     */
    private static List<ProductMatch> asProductMatches(
        final List<String> asinList, final String marketplaceLocale, final int maxMatches) {
        final List<ProductMatch> productMatches = new LinkedList<>();
        for (int i = 0; i < Math.min(asinList.size(), maxMatches); i++) {
            productMatches.add(new ProductMatch(asinList.get(i), marketplaceLocale));
        }
        return productMatches;
    }

    /**
     * Only FLOW_SEARCH_TERMS objects with non-blank content count. Example: contents " Shoes ",
     * "shoes" and "Red Dress" give the results Shoes and Red Dress, in first-seen order.
     */
    private static List<SearchTermResult> asSearchTerms(final List<FlowObjectInfo> flowObjects) {
        // Keeps the first spelling of each trimmed term, compared case-insensitively.
        final Set<String> terms = new LinkedHashSet<>();
        // The lower-cased copies serve only as the comparison key, while terms keeps the original
        // trimmed spelling in encounter order.
        final Set<String> seenLowerCase = new HashSet<>();
        for (final FlowObjectInfo info : flowObjects) {
            // Calling equals on the constant means a null flowContentType does not throw; such
            // objects are simply skipped.
            if (!FlowContentType.FLOW_SEARCH_TERMS.equals(info.flowContentType)) {
                continue;
            }
            final String content = info.content;
            if (content == null) {
                continue;
            }
            final String term = content.trim();
            if (term.isEmpty()) {
                continue;
            }
            final String lowerCaseTerm = term.toLowerCase();
            if (seenLowerCase.contains(lowerCaseTerm)) {
                continue;
            }
            seenLowerCase.add(lowerCaseTerm);
            terms.add(term);
        }
        // The returned list is immutable and is shared as mSearchTerms by every response built
        // from it.
        final ImmutableList.Builder<SearchTermResult> builder = ImmutableList.builder();
        for (final String term : terms) {
            builder.add(new SearchTermResult(term));
        }
        return builder.build();
    }

    /**
     * Builds product results in mProductMatches order, skipping any match whose ASIN has no entry
     * or a null entry in the map. Example: 5 matches with details for 3 ASINs give 3 results.
     */
    @SuppressWarnings("unchecked")
    private void handleProductDetailFetchCallbackSuccess(
        final Map<String, FullProductDetails> productDetails) {
        final List<ProductResult> results = new ArrayList<>();

        for (final ProductMatch productMatch : mProductMatches) {
            if (productDetails.get(productMatch.mAsin) == null) {
                continue;
            }
            results.add(
                new ProductResult(
                    productMatch, productDetails.get(productMatch.mAsin), mCustomerAttributes));
        }

        // A partial or even empty details map still ends in success, with the search terms
        // attached.
        mRequest.termination.tryOnSuccess(new ImageProcessorResponse(results, mSearchTerms));
    }

    /**
     * An inner class so it can reach the request, handler and the shared match and term fields of
     * the enclosing listener.
     */
    public class ProductDetailFetchCallback extends InstrumentingCallbackBase {
        public ProductDetailFetchCallback() {
            // Hands the instrumentation base the listener's handler, the request's metric event
            // and OPERATION_NAME.
            super(OnImageProcessed.this.mHandler, OnImageProcessed.this.mRequest.metricEvent, OPERATION_NAME);
        }

        @Override
        public void handleInstrumentedError(final Throwable error) {
            // A fetch failure fails the whole request; the search terms already gathered are not
            // delivered on this path.
            mRequest.termination.tryOnError(error);
        }

        // This unchecked cast should always be valid
        @SuppressWarnings("unchecked")
        @Override
        public void handleInstrumentedSuccess(final Object productDetails) {
            // The cast relies on the fetcher reporting success with a map keyed by ASIN; a value
            // that is not a Map throws ClassCastException here.
            handleProductDetailFetchCallbackSuccess((Map<String, FullProductDetails>) productDetails);
        }
    }

    /**
     * Gson target for the decorator JSON; only the asinList key is read, into mAsinList.
     */
    public static class DecoratorResponse {
        @SerializedName("asinList")
        public List<String> mAsinList;
    }
}
