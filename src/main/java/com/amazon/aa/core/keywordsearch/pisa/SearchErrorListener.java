package com.amazon.aa.core.keywordsearch.pisa;

import com.amazon.aa.core.keywordsearch.pisa.subscriber.PISAResultSubscriber;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SearchErrorListener implements Response.ErrorListener {
    public final PISAResultSubscriber subscriber;

    public SearchErrorListener(final PISAManager manager, final PISAResultSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    /**
     * The subscriber gets no callback for network errors, so callers waiting on onError are never
     * notified of them.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Network errors are not passed on to the subscriber.
    }
}
