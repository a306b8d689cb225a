/*
 * Runnable that asks a client to handle one incoming message and passes the outcome to a given
 * settable future. An exception from onProcessMessage fails the delegate, and so does a null
 * returned future, as a NullPointerException. Otherwise the delegate follows the returned future.
 */
package com.amazon.headlessjs.api;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import org.json.JSONObject;

public class ProcessMessageTask implements Runnable {

    public final AbstractProcessClient client;
    public final SettableFuture<JSONObject> delegate;
    public final JSONObject message;

    public ProcessMessageTask(final AbstractProcessClient client, final JSONObject message, final SettableFuture<JSONObject> delegate) {
        this.client = client;
        this.message = message;
        this.delegate = delegate;
    }

    @Override
    public void run() {
        final ListenableFuture<JSONObject> future;

        try {
            // Catching here keeps run from throwing on the executor thread.
            future = client.onProcessMessage(message);
        } catch (Exception exception) {
            delegate.setException(exception);
            return;
        }

        if (future == null) {
            delegate.setException(new NullPointerException());
        } else {
            delegate.setFuture(future);
        }
    }

}
