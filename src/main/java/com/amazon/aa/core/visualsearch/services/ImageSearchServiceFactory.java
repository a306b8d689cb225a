package com.amazon.aa.core.visualsearch.services;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.a9.mobile.api.auth.ClientAccountInfo;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.keywordsearch.ProductDetailKeywordSearchService;
import com.amazon.aa.core.match.contents.productdetail.ProductDetailFetcher;
import com.amazon.aa.core.visualsearch.fse.FSEImageProcessor;

/**
 * Creates an ImageSearchService. All arguments are passed straight to its constructor, which
 * rejects any null argument with a NullPointerException.
 */
public class ImageSearchServiceFactory {

    /**
     * Factory method to create image search service.
     * @param clientAccountInfo
     *  client account info
     * @param configuration
     *  configuration shared with other core features
     * @param platformInfo
     *  platform info for locale and platform
     * @param productDetailFetcher
     *  fetches product details for products
     * @param imageProcessor
     *  image processor that processes the image.
     * @param productDetailKeywordSearchService
     *  searches for product detail objects based on search terms.
     * @param customerAttributes
     *  attributes of the customer
     * @param connectivityManager
     *  used to help check network connection
     * @param operationHandler
     *  handles operation
     * @return
     *  the image search service.
     */
    public ImageSearchService createImageSearchService(final ClientAccountInfo clientAccountInfo,
                                                       final Configuration configuration,
                                                       final PlatformInfo platformInfo,
                                                       final ProductDetailFetcher productDetailFetcher,
                                                       final FSEImageProcessor imageProcessor,
                                                       final ProductDetailKeywordSearchService productDetailKeywordSearchService,
                                                       final CustomerAttributes customerAttributes,
                                                       final ConnectivityManager connectivityManager,
                                                       final Handler operationHandler) {
        // A new service is built on each call; the factory keeps no state, so calls are
        // independent and no instance is cached or shared.
        return new ImageSearchService(clientAccountInfo, configuration, platformInfo,
                                      productDetailFetcher, imageProcessor, productDetailKeywordSearchService, customerAttributes,
                                      connectivityManager, operationHandler);
    }
}
