/*
 * Adapts a transport of one message type to another through a serializer: outgoing messages are
 * serialized before the inner send, and incoming ones are deserialized before reaching the
 * caller's listener.
 */
package com.amazon.headlessjs.internal.messaging.util;

import com.amazon.headlessjs.internal.messaging.Transport;
import com.amazon.headlessjs.internal.messaging.serialize.Serializer;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ListenableFuture;

public final class Transports {
    public static <I, O> Transport<O> wrap(final Transport<I> inner, final Serializer<I, O> serializer) {
        // Null arguments fail at wrap time instead of on the first send or receive.
        Preconditions.checkNotNull(inner);
        Preconditions.checkNotNull(serializer);

        return new Transport<O>() {
            @Override
            public final ListenableFuture<Void> send(final O message) {
                // The returned future is the inner transport's own, so send completion and failure
                // pass through unchanged.
                return inner.send(serializer.serialize(message));
            }

            @Override
            public final void setListener(final Listener<O> listener) {
                inner.setListener(new Listener<I>() {
                    @Override
                    public ListenableFuture<Void> onReceive(I message) {
                        return listener.onReceive(serializer.deserialize(message));
                    }
                });
            }
        };
    }
}
