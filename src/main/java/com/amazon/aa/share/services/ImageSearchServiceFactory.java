/*
 * Builds an ImageSearchService by passing its nine collaborators straight to the constructor in
 * the same order. Null checks happen in that constructor, not here.
 */
package com.amazon.aa.share.services;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.a9.mobile.api.auth.ClientAccountInfo;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.keywordsearch.ProductDetailKeywordSearchService;
import com.amazon.aa.core.match.contents.productdetail.ProductDetailFetcher;
import com.amazon.aa.share.fse.FSEImageProcessor;

public class ImageSearchServiceFactory {
    /**
     * Each call returns a new service, and services built here share nothing except the
     * collaborators passed in.
     */
    public ImageSearchService createImageSearchService(
            final ClientAccountInfo clientAccountInfo,
            final Configuration configuration,
            final PlatformInfo platformInfo,
            final ProductDetailFetcher productDetailFetcher,
            final FSEImageProcessor imageProcessor,
            final ProductDetailKeywordSearchService productDetailKeywordSearchService,
            final CustomerAttributes customerAttributes,
            final ConnectivityManager connectivityManager,
            final Handler operationHandler) {
        return new ImageSearchService(clientAccountInfo, configuration, platformInfo, productDetailFetcher,
                imageProcessor, productDetailKeywordSearchService, customerAttributes, connectivityManager,
                operationHandler);
    }
}
