/*
 * Volley success listener that uses PISAManager.didErr to tell failed PISA replies from good ones
 * before notifying the subscriber.
 */
package com.amazon.aa.core.keywordsearch.pisa;

import android.util.Log;

import com.amazon.aa.core.keywordsearch.pisa.subscriber.PISAResultSubscriber;
import com.android.volley.Response;

public class SearchResponseListener implements Response.Listener<PISAResponse> {
    public final PISAManager manager;
    public final PISAResultSubscriber subscriber;

    public SearchResponseListener(final PISAManager manager,
            final PISAResultSubscriber subscriber) {
        this.manager = manager;
        this.subscriber = subscriber;
    }

    @Override
    public void onResponse(final PISAResponse response) {
        if (manager.didErr(response)) {
            // The exception message is the response's code, or "Null response" when no response
            // came; a null code gives a null message.
            final String code = response != null ? response.code : "Null response";
            final Exception e = new Exception(code);
            subscriber.onError(e);
        } else {
            Log.d("WaitingForResponse", subscriber.getClass().getSimpleName());
            subscriber.onCompleted(response);
        }
    }
}
