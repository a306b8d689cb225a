package com.amazon.aa.core.pagetitleindex.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request for matching a page title against ASINs.
 */
public class MatchTitleRequest {
    /**
     * The serialized names must match the request fields the service expects.
     */
    @SerializedName("pageTitleHash")
    private String pageTitleHash = null;

    @SerializedName("domain")
    private String domain = null;

    /**
     * Set the pageTitleHash for the pageTitleHash request parameter.
     * @param pageTitleHash Hash of page title that ASINs will be matched against.
     */
    public void setPageTitleHash(final String pageTitleHash) {
        // Null by default; Gson leaves null fields out of the JSON unless it is configured to
        // serialize nulls.
        this.pageTitleHash = pageTitleHash;
    }

    /**
     * Set the domain for the domain request parameter.
     * @param domain Domain of where the page title came from.
     */
    public void setDomain(final String domain) {
        this.domain = domain;
    }
}
