package com.a9.pisa;

import android.net.Uri;

import com.a9.pisa.metrics.PISAMetricsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * This base class stores common network params!
 * All requests that talk to PISA should inherit this!
 */
public abstract class PISARequest {
	private final Map<String,String> postParams = new HashMap<String,String>();
	private String encodedUrlPath;
	private String encodedUrlQuery;
	private String clientTag;

	/**
	 * The path is stored and returned as given, so callers must supply it already URL-encoded.
	 */
	public final String getUrlPath() {
		return encodedUrlPath;
	}

	public final void setUrlPath(String encodedUrlPath) {
		this.encodedUrlPath = encodedUrlPath;
	}

	/**
	 * Metrics metadata is appended on every call, so each call gets a new requestId. Only
	 * clientTag is encoded here; the stored query must already be encoded.
	 */
	public final String getUrlQuery() {
		StringBuilder sb = new StringBuilder(encodedUrlQuery == null ? "" : encodedUrlQuery);
		sb.append(PISAMetricsManager.getInstance().getMetricsMetadata());
		if (clientTag != null) {
			sb.append(String.format("&clienttag=%s", Uri.encode(clientTag)));
		}
		return sb.toString();
	}

	/**
	 * This changes the shared map: each call puts query_metadata again and overwrites any earlier
	 * value under that key.
	 */
	public final Map<String, String> getPostParameters() {
		String query = PISAMetricsManager.getInstance().getQueryMetadata();
		if (query != null && query.length() > 0) {
			addPostParams("query_metadata", query);
		}
		return postParams;
	}

	public final void setUrlQuery(String encodedUrlQuery) {
		this.encodedUrlQuery = encodedUrlQuery;
	}

	protected final void addPostParams(String key, String value) {
		postParams.put(key, value);
	}
}
