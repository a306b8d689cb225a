/*
 * Immutable bundle passed to the dependency workflow's result callback, holding the recommendation
 * service, the deep-link builder service and a recent-finds flag. The constructor checks both
 * services before assigning any field, so a null service fails with a NullPointerException naming
 * the parameter and no object is built.
 */
package com.amazon.aa.recommendations.concepts;

import android.support.annotation.NonNull;

import com.amazon.aa.core.service.BuildDeepLinksService;
import com.amazon.aa.recommendations.services.RecommendationService;

/**
 * Query Recommendations dependencies
 */
public class RecommendationsDependencies {
    @NonNull
    public final RecommendationService recommendationService;
    @NonNull
    public final BuildDeepLinksService buildDeepLinkService;
    /**
     * True when the locale's saved match history had at least one entry at build time, for example
     * size 3 gives true and size 0 gives false. It is a snapshot taken once and is not updated
     * when the history changes later.
     */
    public final boolean hasRecentFinds;

    public RecommendationsDependencies(final @NonNull RecommendationService recommendationService,
                                       final @NonNull BuildDeepLinksService buildDeepLinkService,
                                       final boolean hasRecentFinds) {
        if (recommendationService == null) {
            throw new NullPointerException("recommendationService is marked non-null but is null");
        }
        if (buildDeepLinkService == null) {
            throw new NullPointerException("buildDeepLinkService is marked non-null but is null");
        }
        this.recommendationService = recommendationService;
        this.buildDeepLinkService = buildDeepLinkService;
        this.hasRecentFinds = hasRecentFinds;
    }
}
