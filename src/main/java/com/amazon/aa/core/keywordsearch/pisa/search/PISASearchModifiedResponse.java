/*
 * Gson model for a modified-keyword search response: a list of alternate results, each holding a
 * list of basic product entries. Fields missing from the JSON stay null, so both getters can
 * return null.
 */
package com.amazon.aa.core.keywordsearch.pisa.search;

import com.amazon.aa.core.keywordsearch.pisa.PISAResponse;
import com.amazon.aa.core.keywordsearch.pisa.product.fields.BasicProductInfo;

import java.util.List;

public class PISASearchModifiedResponse extends PISAResponse {
    public List<AlternateResult> modifiedKeywordSearchResult;

    public PISASearchModifiedResponse() {
    }

    public List<AlternateResult> getModifiedKeywordSearchResult() {
        return this.modifiedKeywordSearchResult;
    }

    public static class AlternateResult {
        public List<BasicProductInfo> result;

        public AlternateResult() {
        }

        public List<BasicProductInfo> getResult() {
            return this.result;
        }
    }
}
