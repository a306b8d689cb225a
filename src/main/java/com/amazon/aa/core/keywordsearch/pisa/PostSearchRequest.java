/*
 * Volley request that posts a PISA search as form parameters and parses the reply into a
 * PISASearchModifiedResponse through GsonRequest.
 */
package com.amazon.aa.core.keywordsearch.pisa;

import com.amazon.aa.core.keywordsearch.pisa.gson.GsonRequest;
import com.amazon.aa.core.keywordsearch.pisa.search.PISASearchModifiedResponse;
import com.android.volley.Response;

import java.util.Map;

public class PostSearchRequest extends GsonRequest<PISASearchModifiedResponse> {

    public final Map mPostParams;

    public PostSearchRequest(final PISAManager pisaManager, int method, String url, Class<PISASearchModifiedResponse> clazz, Map<String,
            String> headers,
                             Response.Listener listener, Response.ErrorListener errorListener, Map<String, String> postParams) {
        super(method, url, clazz, headers, listener, errorListener);
        mPostParams = postParams;
    }

    @Override
    public Map<String,String> getParams() {
        // A missing or empty map returns null, and Volley's default getBody then sends no form
        // body rather than an empty one.
        return (null != mPostParams && mPostParams.size() > 0) ? mPostParams : null;
    }
}
