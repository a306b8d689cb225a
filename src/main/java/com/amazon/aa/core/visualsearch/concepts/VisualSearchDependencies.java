/*
 * Bundles the six services that visual search components need into one object whose fields are
 * final and set once in the constructor. Callers build it with every dependency and read the
 * dependencies back through the public fields or the four getters. No field can be reassigned
 * after construction.
 */
package com.amazon.aa.core.visualsearch.concepts;

import com.amazon.aa.core.concepts.interfaces.History;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.service.BuildDeepLinksService;
import com.amazon.aa.core.visualsearch.contextual.ContextualInputNormalizer;
import com.amazon.aa.core.visualsearch.services.ImageSearchService;
import com.amazon.aa.core.visualsearch.services.ShareService;
import com.amazon.aa.core.wishlist.client.WishListServiceClient;

/**
 * An immutable dependency collection utilized by Visual Search Components.
 */
public class VisualSearchDependencies {

    public final ImageSearchService imageSearchService;

    public final BuildDeepLinksService buildDeepLinksService;

    /**
     * The history object passed in is stored by reference, so this field points at the same
     * instance the caller holds.
     */
    public final History<ProductMatchHistoryEntry> productMatchHistory;

    public final WishListServiceClient wishListServiceClient;

    public final ShareService shareService;

    public final ContextualInputNormalizer contextualInputNormalizer;

    /**
     * Rejects a null for any of the six arguments with a NullPointerException naming that
     * argument. The checks run in parameter order, so the first null argument is the one reported.
     * No field is assigned until all checks pass.
     */
    public VisualSearchDependencies(ImageSearchService imageSearchService,
                                    BuildDeepLinksService buildDeepLinksService,
                                    History<ProductMatchHistoryEntry> productMatchHistory,
                                    WishListServiceClient wishListServiceClient,
                                    ShareService shareService,
                                    ContextualInputNormalizer contextualInputNormalizer) {
        if (imageSearchService == null) {
            throw new NullPointerException("imageSearchService is marked non-null but is null");
        }
        if (buildDeepLinksService == null) {
            throw new NullPointerException("buildDeepLinksService is marked non-null but is null");
        }
        if (productMatchHistory == null) {
            throw new NullPointerException("productMatchHistory is marked non-null but is null");
        }
        if (wishListServiceClient == null) {
            throw new NullPointerException("wishListServiceClient is marked non-null but is null");
        }
        if (shareService == null) {
            throw new NullPointerException("shareService is marked non-null but is null");
        }
        if (contextualInputNormalizer == null) {
            throw new NullPointerException("contextualInputNormalizer is marked non-null but is null");
        }
        // Past the checks every field holds a non-null reference, so readers of this object need
        // no null handling of their own.
        this.imageSearchService = imageSearchService;
        this.buildDeepLinksService = buildDeepLinksService;
        this.productMatchHistory = productMatchHistory;
        this.wishListServiceClient = wishListServiceClient;
        this.shareService = shareService;
        this.contextualInputNormalizer = contextualInputNormalizer;
    }

    /**
     * Each getter returns the same reference held in the matching public field, with no copy made.
     */
    public BuildDeepLinksService getBuildDeepLinksService() {
        return buildDeepLinksService;
    }

    public ImageSearchService getImageSearchService() {
        return imageSearchService;
    }

    public History<ProductMatchHistoryEntry> getProductMatchHistory() {
        return productMatchHistory;
    }

    public WishListServiceClient getWishListServiceClient() {
        return wishListServiceClient;
    }
}
