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
     * Network errors are passed on to the subscriber through onError.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Network errors are passed on to the subscriber.
        subscriber.onError(volleyError);
    }
}
