package com.amazon.headlessjs.internal.messaging.serialize;

/**
 * Marker type parameterised by the wire form T and the message type K.
 */
public interface Serializer<T, K> { }
