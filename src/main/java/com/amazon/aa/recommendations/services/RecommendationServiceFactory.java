/*
 * Stateless factory whose single method builds a RecommendationService from the given context,
 * locale, history factory, image fetcher, request builder and recommendations fetcher. It performs
 * no checks of its own, so null arguments are rejected by the RecommendationService constructor.
 */
package com.amazon.aa.recommendations.services;

import android.content.Context;

import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactory;
import com.amazon.aa.core.match.contents.productdetail.ImageFetcher;
import com.amazon.aa.core.recommendations.RecommendationsFetcher;
import com.amazon.aa.core.recommendations.builder.GetPercivalContentsRequestBuilder;

/**
 * The factory responsible for constructing the {@link RecommendationService}
 */
public class RecommendationServiceFactory {
    public RecommendationService createRecommendationService(final Context context, final String marketplaceLocale,
                                                             final ProductMatchHistoryFactory productMatchHistoryFactory,
                                                             final ImageFetcher imageFetcher,
                                                             final GetPercivalContentsRequestBuilder  requestBuilder,
                                                             final RecommendationsFetcher recommendationsFetcher) {
        // Returns a new instance on every call, with nothing cached. So the dependency workflow
        // builds a new service each time it finishes, while reusing the shared fetchers.
        return new RecommendationService(context, marketplaceLocale, productMatchHistoryFactory, imageFetcher, requestBuilder, recommendationsFetcher);
    }
}
