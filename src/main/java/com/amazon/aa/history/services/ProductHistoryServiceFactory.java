/*
 * Creates a new ProductHistoryService on each call by passing the four arguments to its
 * constructor, which throws NullPointerException for any null and keeps the application context of
 * appContext rather than appContext itself.
 */
package com.amazon.aa.history.services;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amazon.aa.core.match.contents.productdetail.ProductDetailFetcher;

/**
 * Factory class for {@link ProductHistoryService}.
 */
public class ProductHistoryServiceFactory {

    public ProductHistoryService createProductHistoryService(@NonNull final Context appContext,
                                                             @NonNull final String marketplaceLocale,
                                                             @NonNull final ProductHistoryPagingHelper productHistoryPagingHelper,
                                                             @NonNull final ProductDetailFetcher productDetailFetcher) {
        return new ProductHistoryService(appContext, marketplaceLocale, productHistoryPagingHelper, productDetailFetcher);
    }
}
