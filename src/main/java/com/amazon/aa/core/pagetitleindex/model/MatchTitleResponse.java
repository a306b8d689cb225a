package com.amazon.aa.core.pagetitleindex.model;

import com.google.gson.annotations.SerializedName;

/**
 * Response for a page title match.
 * After we send a request to PageTitleIndex, a response is sent back. This object represents
 * that response and pulls the ASIN from it.
 */
public class MatchTitleResponse {
    /**
     * The JSON key "pageTitleHash" maps to this field, so it holds the hash that was sent, not the
     * raw title.
     */
    @SerializedName("pageTitleHash")
    private String pageTitle;

    @SerializedName("ASIN")
    private String ASIN;

    /**
     * Get the pageTitle from the response.
     *
     * @return The page title.
     */
    public String getPageTitle() {
        return pageTitle;
    }

    /**
     * Get the ASIN from the response.
     *
     * @return The ASIN.
     */
    public String getASIN() {
        return ASIN;
    }
}
