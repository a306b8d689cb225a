package com.amazon.aa.core.keywordsearch.pisa;

import android.net.Uri;

import com.amazon.aa.core.keywordsearch.pisa.metrics.PISAMetricsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Base PISA request.
 */
public abstract class PISARequest {

    private final Map<String, String> postParams = new HashMap<String, String>();

    private String encodedUrlPath;

    private String encodedUrlQuery;

    private String clientTag;

    /**
     * Returns the URL path for this request.
     *
     * @return The URL path for this request.
     */
    public final String getUrlPath() {
        return encodedUrlPath;
    }

    /**
     * Returns the URL query for this request.
     *
     * @return The URL query for this request.
     */
    public final String getUrlQuery() {
        // A null query becomes an empty string, so the result always starts with the metrics
        // metadata and never with "null".
        StringBuilder sb = new StringBuilder((encodedUrlQuery != null) ? encodedUrlQuery : "");
        sb.append(PISAMetricsManager.getInstance().getMetricsMetadata());
        if (clientTag != null) {
            // The client tag is URI-encoded here, while the stored query and path are expected to
            // arrive already encoded.
            sb.append(String.format("&clienttag=%s", Uri.encode(clientTag)));
        }
        return sb.toString();
    }

    /**
     * Returns the POST parameters for this request.
     *
     * @return The POST parameters for this request.
     */
    public final Map<String, String> getPostParameters() {
        // Each call re-adds query_metadata into the same map, overwriting any earlier value under
        // that key. The returned map is the live field, so callers' changes affect later calls.
        String queryMetadata = PISAMetricsManager.getInstance().getQueryMetadata();
        if (queryMetadata != null && queryMetadata.length() > 0) {
            addPostParams("query_metadata", queryMetadata);
        }
        return postParams;
    }

    /**
     * Sets the URL path for this request.
     *
     * @param urlPath new URL path
     */
    public final void setUrlPath(String urlPath) {
        this.encodedUrlPath = urlPath;
    }

    /**
     * Sets the URL query for this request.
     *
     * @param urlQuery new URL query
     */
    public final void setUrlQuery(String urlQuery) {
        this.encodedUrlQuery = urlQuery;
    }

    /**
     * Add POST parameters to this request.
     *
     * @param key parameter key
     * @param value parameter
     */
    protected final void addPostParams(String key, String value) {
        // A repeated key replaces the earlier value.
        postParams.put(key, value);
    }

}
