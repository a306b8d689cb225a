package com.amazon.headlessjs.internal.messaging;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates an abstraction over {@link Transport} sending messages in a
 * request-reply manner. This class manages a counter and will tag
 * requests with numerical message ids. {@link #SEND_AND_RECEIVE} messages
 * are replied to with a {@link #SEND_AND_RECEIVE_REPLY} message with the
 * original message id.
 */
public class MessageExchange<T> implements Transport.Listener<Message<T>> {
  /**
   * Handles requests addressed to one destination.
   */
  public interface Responder<T> {
    /**
     * Replies to a message.
     *
     * @param request the message to respond to
     *
     * @return a future specifying the reply or {@code null} if this responder
     *         intends to ignore the message
     */
    ListenableFuture<T> onSendAndReceive(T request);
  }

  /**
   * Helper. Wrapper around responder that ensures we don't propagate exceptions to
   * the caller.
   */
  public static class NoThrowResponder<T> implements Responder<T> {
    public final Responder<T> mInner;

    public NoThrowResponder(Responder<T> inner) {
      mInner = inner;
    }

    @Override
    public ListenableFuture<T> onSendAndReceive(T request) {
      try {
        return mInner.onSendAndReceive(request);
      } catch (Throwable t) {
        // Any throwable, including errors, is logged and treated as a choice not to reply.
        Log.e(TAG, "Exception thrown from responder#onSendAndReceive", t);
      }
      return null;
    }
  }

  private static final String TAG = "MessageExchange";
  static final String SEND_AND_RECEIVE = "SendAndReceive";
  static final String SEND_AND_RECEIVE_REPLY = "SendAndReceiveReply";

  /**
   * Shared by every exchange in the process, so ids are unique across instances; incrementAndGet
   * wraps to negative after Integer.MAX_VALUE.
   */
  public static final AtomicInteger MESSAGE_ID_COUNTER = new AtomicInteger();

  public final ScheduledExecutorService mScheduledExecutorService;
  public final Map<Integer, SettableFuture<T>> mPendingReplies;
  public final Map<Integer, Responder<T>> mResponders;
  /**
   * Volatile because sending and reply callbacks run on other threads; it stays null until
   * attachTransport is called, and sending before then throws NullPointerException.
   */
  public volatile Transport<Message<T>> mTransport;

  /**
   * Creates a new message exchange.
   */
  @SuppressLint("UseSparseArrays")
  public MessageExchange(ScheduledExecutorService scheduledExecutorService) {
    if (scheduledExecutorService == null) {
      throw new NullPointerException();
    }
    mScheduledExecutorService = scheduledExecutorService;
    mPendingReplies = new HashMap<Integer, SettableFuture<T>>();
    mResponders = new HashMap<Integer, Responder<T>>();
  }

  /**
   * Sets the responder for {@code destination}. This message exchange will pass
   * messages of type {@link MessageExchange#SEND_AND_RECEIVE} addressed to
   * {@code destination} to {@code responder} to handle. If {@code responder}
   * generates a reply, this message exchange will tag the message with the
   * appropriate id and forward the reply.
   * <p>
   * Only one responder is allowed per destination. Setting a new responder
   * will silently replace the old one.
   *
   * @param responder the responder to set
   *
   * @throws NullPointerException if {@code responder} is {@code null}
   */
  public void addResponder(int destination, Responder<T> responder) {
    if (responder == null) {
      throw new NullPointerException();
    }
    NoThrowResponder<T> wrapped = new NoThrowResponder<T>(responder);
    synchronized (mResponders) {
      mResponders.put(destination, wrapped);
    }
  }

  /**
   * Wires this message exchange to {@code transport}. This class will
   * listen for messages received from {@code transport} and is allowed
   * to send messages to {@code transport} for the duration of its
   * lifetime.
   *
   * @param transport the transport to attach
   */
  public void attachTransport(Transport<Message<T>> transport) {
    if (transport == null) {
      throw new NullPointerException();
    }
    // The listener is registered before the field is set, so a message arriving in between is
    // handled while mTransport may still be null.
    transport.setListener(this);
    mTransport = transport;
  }

  public final Responder<T> getResponder(int destination) {
    synchronized (mResponders) {
      return mResponders.get(destination);
    }
  }

  public final void handleSendAndReceiveReply(Message<T> message) {
    final SettableFuture<T> pending;
    synchronized (mPendingReplies) {
      // Replies with no pending entry, such as late replies after a timeout or duplicates, are
      // dropped.
      pending = mPendingReplies.get(message.mOriginalMessageId);
    }
    if (pending != null) {
      // Setting an already completed future has no effect, so a duplicate reply changes nothing.
      pending.set(message.mUnderlyingMessage);
    }
  }

  @Override
  public ListenableFuture<Void> onReceive(final Message<T> message) {
    if (message == null) {
      throw new NullPointerException();
    }
    // Stays null when nothing asynchronous was started: reply messages, a missing responder, a
    // declined request or an unknown type.
    SettableFuture<Void> result = null;
    // Switching on a null type string would throw, but the Message constructor only allows the two
    // known types.
    switch (message.mMessageType) {
      case SEND_AND_RECEIVE_REPLY:
        handleSendAndReceiveReply(message);
        break;
      case SEND_AND_RECEIVE:
        final Responder<T> responder = getResponder(message.mDestination);
        if (responder == null) {
          // There is no responder. Ignore the message.
          break;
        }
        ListenableFuture<T> replyFuture =
            responder.onSendAndReceive(message.mUnderlyingMessage);
        if (replyFuture == null) {
          // The responder didn't want to reply to this message
          break;
        }
        // Completes normally whether or not the reply was produced, so the transport never sees a
        // handling failure.
        final SettableFuture<Void> done = SettableFuture.create();
        Futures.addCallback(replyFuture, new FutureCallback<T>() {

          @Override
          public void onFailure(Throwable t) {
            Log.e(TAG, "Error replying to message", t);
            done.set(null);
          }

          @Override
          public void onSuccess(T u) {
            // Reuses the request's id and destination so the sender can match the reply to its
            // pending future.
            Message<T> reply = new Message<T>(message.mOriginalMessageId,
                SEND_AND_RECEIVE_REPLY, u, message.mDestination);
            // Ignore the result
            mTransport.send(reply);
            done.set(null);
          }
        }, mScheduledExecutorService);
        result = done;
        break;
      default:
        break;
    }
    return result;
  }

  /**
   * Removes a previously set {@link Responder}.
   * @param destination The destination set for removal
   * @return {@code true} if a responder was removed, {@code false}
   *         otherwise
   */
  public boolean removeResponder(int destination) {
    synchronized (mResponders) {
      return mResponders.remove(destination) != null;
    }
  }

  /**
   * Sends {@code message} on the underlying transport layer and gets
   * the response in the future. If a reply was not received after {@code timeoutMillis}
   * passes, then the future returned completes exceptionally.
   * The future returned will be cancelled if the caller explicitly calls
   * {@link java.util.concurrent.Future#cancel(boolean)} on it.
   *
   * @param message the message to send
   * @param timeoutMillis the time to wait before getting bored
   *
   * @return a future wrapping the reply
   *
   * @throws NullPointerException if {@code message} is {@code null}
   */
  public ListenableFuture<T> sendAndReceive(
      int destination, T message, long timeoutMillis) {
    if (message == null) {
      throw new NullPointerException();
    }
    // The pending entry is registered before the request is sent, so even an immediate reply finds
    // its future.
    final int originalMessageId = MESSAGE_ID_COUNTER.incrementAndGet();
    SettableFuture<T> pending = SettableFuture.create();
    synchronized (mPendingReplies) {
      mPendingReplies.put(originalMessageId, pending);
    }
    mTransport.send(
        new Message<T>(originalMessageId, SEND_AND_RECEIVE, message, destination));
    // On expiry the returned future fails with a timeout, and cancelling it also cancels the
    // pending future.
    ListenableFuture<T> timedPending = Futures.withTimeout(pending, timeoutMillis,
        TimeUnit.MILLISECONDS, mScheduledExecutorService);
    // Removes the entry on any completion (reply, timeout or cancellation) so the map does not
    // grow with stale ids.
    timedPending.addListener(new Runnable() {
      @Override
      public void run() {
        synchronized (mPendingReplies) {
          mPendingReplies.remove(originalMessageId);
        }
      }
    }, mScheduledExecutorService);
    return timedPending;
  }
}
