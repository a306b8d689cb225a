/*
 * Declares the page title index service for the API Gateway mobile client factory, which supplies
 * the HTTP implementation.
 */
package com.amazon.aa.core.pagetitleindex;

import com.amazon.aa.core.pagetitleindex.model.MatchTitleRequest;
import com.amazon.aa.core.pagetitleindex.model.MatchTitleResponse;
import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;

/**
 * Defines the POST endpoints for the matchTitle APIs.
 */
@Service(endpoint = "")
public interface PageTitleIndexClient {
    /**
     * Sends the request as the POST body to /matchtitle and maps the reply into a
     * MatchTitleResponse.
     */
    @Operation(path = "/matchtitle", method = "POST")
    MatchTitleResponse matchTitle(MatchTitleRequest matchTitleByTextRequest);
}
