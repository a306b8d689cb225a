package com.amazon.headlessjs.internal.messaging.serialize;

/**
 * Converts messages of type K to and from their wire form T.
 */
public interface Serializer<T, K> {
    T serialize(K message);

    K deserialize(T message);
}
