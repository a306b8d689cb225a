package com.a9.pisa.search;

import android.net.Uri;

import com.a9.pisa.PISARequest;

/**
 * Modified search for PISA, with modified keywords enabled.
 */
public class PISASearchModifiedRequest extends PISARequest {
    /**
     * Construct the query parameters and path.
     */
    public PISASearchModifiedRequest(String searchPrefix) {
        super();
        setUrlPath("/search");
        // The prefix is trimmed and URI-encoded before use; a null prefix throws here.
        setUrlQuery(String.format("keywords=%s", Uri.encode(searchPrefix.trim())) + "&isModifiedKeywordEnabled=true");
    }
}
