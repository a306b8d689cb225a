/*
 * Bundles the four services the dual-screen UI needs into one immutable value: a product-detail
 * keyword search service, a deep-link intent service, a dossier and the platform info.
 * GetDualScreenDependenciesService builds it at the end of its callback chain and hands it to the
 * caller's success callback.
 */
package com.amazon.aa.core.dualscreen.ui.service;

import androidx.annotation.NonNull;

import com.amazon.aa.core.concepts.interfaces.Dossier;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.deeplink.DeepLinkIntentService;
import com.amazon.aa.core.keywordsearch.ProductDetailKeywordSearchService;

/**
 * Holds all the dependencies needed by the DualScreen module
 */
public class DualScreenDependencies {
    /**
     * The fields are public and final, and the constructor rejects null for each one, so readers
     * can use them without null checks.
     */
    @NonNull public final ProductDetailKeywordSearchService productDetailKeywordSearchService;
    @NonNull public final DeepLinkIntentService deepLinkIntentService;
    @NonNull public final Dossier dossier;
    @NonNull public final PlatformInfo platformInfo;

    public DualScreenDependencies(
            @NonNull final ProductDetailKeywordSearchService productDetailKeywordSearchService,
            @NonNull final DeepLinkIntentService deepLinkIntentService,
            @NonNull final Dossier dossier,
            @NonNull final PlatformInfo platformInfo) {
        // The checks run in parameter order, so when several arguments are null only the first is
        // named. For example, if both services are null, the message names
        // productDetailKeywordSearchService.
        if (productDetailKeywordSearchService == null) {
            throw new NullPointerException("productDetailKeywordSearchService is marked non-null but is null");
        }
        if (deepLinkIntentService == null) {
            throw new NullPointerException("deepLinkIntentService is marked non-null but is null");
        }
        if (dossier == null) {
            throw new NullPointerException("dossier is marked non-null but is null");
        }
        if (platformInfo == null) {
            throw new NullPointerException("platformInfo is marked non-null but is null");
        }
        this.productDetailKeywordSearchService = productDetailKeywordSearchService;
        this.deepLinkIntentService = deepLinkIntentService;
        this.dossier = dossier;
        this.platformInfo = platformInfo;
    }

    /**
     * Returns the same object as the public platformInfo field.
     */
    public @NonNull PlatformInfo getPlatformInfo() {
        return platformInfo;
    }
}
