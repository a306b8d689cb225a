package com.amazon.aa.core.keywordsearch.core;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;

import java.util.List;

/**
 * A client for making Keyword Search requests.
 */
public interface KeywordSearchClient {
    /**
     * Looks up the products that match the keywords.
     */
    void getProductMatch(String keywords, ResponseCallback<List<ProductMatch>, Throwable> responseHandler);
}
