/*
 * Builds the path and encoded query for a keyword search request that asks for modified keywords.
 */
package com.amazon.aa.core.keywordsearch.pisa.search;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class PISASearchModifiedRequest {

    public String encodedUrlPath;
    public String encodedUrlQuery;
    public String clientTag;
    public final Map<String, String> postParams;

    public PISASearchModifiedRequest(String encodedUrlQuery)
    {
        postParams = new HashMap<>();
        encodedUrlPath = "/search";
        // The keywords are trimmed and then URI-encoded, so " red shoes " becomes
        // "keywords=red%20shoes&isModifiedKeywordEnabled=true". A null argument throws on trim.
        this.encodedUrlQuery = String.format("keywords=%s", Uri.encode(encodedUrlQuery.trim())) + "&isModifiedKeywordEnabled=true";
    }
}
