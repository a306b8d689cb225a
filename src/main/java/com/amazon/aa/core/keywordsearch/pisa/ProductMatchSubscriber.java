/*
 * Turns a PISA search reply into ProductMatch objects for a ResponseCallback. Each product in each
 * alternate result becomes one match, built from its asin and the marketplace locale given at
 * construction.
 */
package com.amazon.aa.core.keywordsearch.pisa;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.keywordsearch.pisa.product.fields.BasicProductInfo;
import com.amazon.aa.core.keywordsearch.pisa.search.PISASearchModifiedResponse;
import com.amazon.aa.core.keywordsearch.pisa.subscriber.PISAResultSubscriber;

import java.util.ArrayList;
import java.util.List;

public class ProductMatchSubscriber implements PISAResultSubscriber<PISASearchModifiedResponse> {
    public final ResponseCallback responseHandler;
    public final String marketplaceLocale;

    public ProductMatchSubscriber(
            final PISAKeywordSearchClient keywordSearchClient,
            final ResponseCallback responseCallback,
            final String marketplaceLocale) {
        responseHandler = responseCallback;
        this.marketplaceLocale = marketplaceLocale;
    }

    @Override
    public void onCompleted(PISASearchModifiedResponse response) {
        // A null response or a null result list still reaches onSuccess with an empty list, so
        // this method never reports onError for an empty reply.
        List<ProductMatch> productMatchList = new ArrayList<>();
        if(response != null && response.getModifiedKeywordSearchResult() != null) {
            for (PISASearchModifiedResponse.AlternateResult alternateResult : response.getModifiedKeywordSearchResult()) {
                // Alternate results without a product list are skipped; two results listing the
                // same asin give two separate matches.
                if(alternateResult.getResult() != null) {
                    for (final BasicProductInfo product : alternateResult.getResult()) {
                        productMatchList.add(new ProductMatch(product.asin, marketplaceLocale));
                    }
                }
            }
            responseHandler.onSuccess(productMatchList);
        } else {
            responseHandler.onSuccess(productMatchList);
        }
    }

    @Override
    public void onError(Exception e) {
        // The error is logged under the client class and passed on unchanged.
        Log.e(PISAKeywordSearchClient.class, e.toString());
        responseHandler.onError(e);
    }
}
