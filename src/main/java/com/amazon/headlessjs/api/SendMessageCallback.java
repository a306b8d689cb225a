/*
 * Watches the caller-facing future of a queued message. When that future times out, it removes the
 * message's context from the client's pending set, so the next replay skips it. Other failures and
 * successes change nothing.
 */
package com.amazon.headlessjs.api;

import com.google.common.util.concurrent.FutureCallback;

import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class SendMessageCallback implements FutureCallback<JSONObject> {

    public final AbstractProcessClient client;
    public final AbstractProcessClient.SendMessageContext context;

    public SendMessageCallback(final AbstractProcessClient client, final AbstractProcessClient.SendMessageContext context) {
        this.client = client;
        this.context = context;
    }

    @Override
    public void onFailure(final Throwable throwable) {
        // A timed out message is dropped from the queue so it is not resent.
        if (throwable instanceof TimeoutException) {
            // Same lock as sendMessage and onProcessOnline, so removal cannot interleave with a
            // drain.
            synchronized (client.mLock) {
                client.mMessages.remove(context);
            }
        }
    }

    @Override
    public void onSuccess(final JSONObject response) {
    }

}
