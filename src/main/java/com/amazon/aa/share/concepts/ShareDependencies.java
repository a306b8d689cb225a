/*
 * Groups the four services the share package depends on: image search, deep-link building,
 * product-match history and the wish-list client. Each one is null-checked at construction, so
 * callers of the getters can rely on non-null values.
 */
package com.amazon.aa.share.concepts;

import com.amazon.aa.core.concepts.interfaces.History;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.service.BuildDeepLinksService;
import com.amazon.aa.core.wishlist.client.WishListServiceClient;
import com.amazon.aa.share.services.ImageSearchService;
import com.google.common.base.Preconditions;

/**
 * Defines the dependencies the share package needs to function
 */
public class ShareDependencies {
    private final ImageSearchService mImageSearchService;
    private final BuildDeepLinksService mBuildDeepLinksService;
    private History<ProductMatchHistoryEntry> mProductMatchHistory;
    private final WishListServiceClient mWishListServiceClient;

    public ShareDependencies(final ImageSearchService imageSearchService,
                             final BuildDeepLinksService buildDeepLinksService,
                             final History<ProductMatchHistoryEntry> productMatchHistory,
                             final WishListServiceClient wishListServiceClient) {
        // Checks run in parameter order, so the first null throws NullPointerException before any
        // later argument is examined and no object is built.
        this.mImageSearchService = Preconditions.checkNotNull(imageSearchService);
        this.mBuildDeepLinksService = Preconditions.checkNotNull(buildDeepLinksService);
        this.mProductMatchHistory = Preconditions.checkNotNull(productMatchHistory);
        this.mWishListServiceClient = Preconditions.checkNotNull(wishListServiceClient);
    }

    public ImageSearchService getImageSearchService() {
        return this.mImageSearchService;
    }

    public BuildDeepLinksService getBuildDeepLinksService() {
        return this.mBuildDeepLinksService;
    }

    /**
     * Returns the same history object passed to the constructor, not a copy, so every holder of
     * this instance works with one shared history.
     */
    public History<ProductMatchHistoryEntry> getProductMatchHistory() {
        return this.mProductMatchHistory;
    }

    public WishListServiceClient getWishListServiceClient() {
        return this.mWishListServiceClient;
    }
}
