/*
 * Wraps a payload with the id of the request it belongs to, its exchange type and a destination
 * number. Construction rejects any other type and a null payload. Equality and hashing use all
 * four fields, so equal ids, types, destinations and payloads compare equal.
 */
package com.amazon.headlessjs.internal.messaging;

import com.google.common.base.Preconditions;

import java.util.Objects;

/**
 * An immutable message wrapper for a request-reply exchange.
 */
public final class Message<T> {
  public final int mOriginalMessageId;
  public final String mMessageType;
  public final T mUnderlyingMessage;
  public final int mDestination;

  /**
   * Constructor. The only valid message types are
   * {@link MessageExchange#SEND_AND_RECEIVE} and
   * {@link MessageExchange#SEND_AND_RECEIVE_REPLY}.
   */
  public Message(int originalMessageId, String messageType, T underlyingMessage,
      int destination) {
    // The type is checked first and throws IllegalArgumentException for a null or unknown type,
    // because equals is called on the constants.
    Preconditions.checkArgument(MessageExchange.SEND_AND_RECEIVE.equals(messageType) ||
        MessageExchange.SEND_AND_RECEIVE_REPLY.equals(messageType));
    if (underlyingMessage == null) {
      throw new NullPointerException();
    }
    mOriginalMessageId = originalMessageId;
    mMessageType = messageType;
    mUnderlyingMessage = underlyingMessage;
    mDestination = destination;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Message message = (Message) o;

    // The int fields are compared before the object fields, and Objects.equals handles null
    // values.
    return mDestination == message.mDestination &&
        mOriginalMessageId == message.mOriginalMessageId &&
        Objects.equals(mMessageType, message.mMessageType) &&
        Objects.equals(mUnderlyingMessage, message.mUnderlyingMessage);
  }

  @Override
  public int hashCode() {
    return Objects.hash(mMessageType, mUnderlyingMessage, mDestination, mOriginalMessageId);
  }
}
