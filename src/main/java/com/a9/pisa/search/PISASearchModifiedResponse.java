/*
 * Response model for modified-keyword search: a list of alternate results, each wrapping a list of
 * basic product infos, with both lists null until populated and returned by the getters as stored.
 */
package com.a9.pisa.search;

import com.a9.pisa.PISAResponse;
import com.a9.pisa.product.fields.BasicProductInfo;

import java.util.List;

/**
 * PISA response from modified search.
 */
public class PISASearchModifiedResponse extends PISAResponse {

    private List<AlternateResult> modifiedKeywordSearchResult = null;

    public List<AlternateResult> getModifiedKeywordSearchResult() { return modifiedKeywordSearchResult; }

    public static class AlternateResult {
        private List<BasicProductInfo> result = null;

        public List<BasicProductInfo> getResult() { return result; }
    }
}
