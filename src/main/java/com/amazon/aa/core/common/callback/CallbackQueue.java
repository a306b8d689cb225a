package com.amazon.aa.core.common.callback;

import com.amazon.aa.core.common.logging.Log;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Thread-safe queue of callbacks that is used when an object is in a pending state -- and thus all calls that would
 * delegate to it should be blocked until a response is received.
 *
 * This object is meant to be used internal to a class eg
 *  <code>
 * 
 *  private final CallbackQueue&lt;String, Throwable&gt; mQueue;
 *  private final Object mGuard = new Object();
 *  // When pending, incoming calls should be pushed into the queue
 *  private boolean mPending;
 *  //...
 *  @Override
 *  public void getToken(@NonNull String appId, @NonNull ResponseCallback&lt;String, Exception&gt; callback) {
 *      synchronized(mGuard) {
 *          if(mPending) {
 *              mQueue.push(callback);
 *              return;
 *          }
 *  
 *          mPending = true;
 *      }
 *  
 *      // Callback based API invocation 
 *      mService.getToken(appId, new ResponseCallback&lt;GetTokenResponse, GetTokenException&gt;()  {
 *          _at_Override public void onError(GetTokenException error) {
 *              // Release the worker lock
 *              synchronized(mGuard) {
 *                  mPending = false;
 *              }
 *
 *              // We use drainWithErrorAndThrow here to ensure that any consumers of the token get notified immediately.
 *              mQueue.drainWithErrorAndThrow(error);
 *              return;
 *          }
 *  
 *          _at_Override public void onSuccess(GetTokenResponse response) {
 *              // Release the worker lock
 *              synchronized(mGuard) {
 *                  mPending = false;
 *              }
 *  
 *              if(response.getAccessDenied()) {
 *                  // Drain the queue in case there are any pending callbacks to handle
 *                  // We use drainWithErrorAndThrow here to ensure that any consumers of the token get notified immediately 
 *                  mQueue.drainWithErrorAndThrow(new IllegalStateException("Call failed -- access denied!"));
 *                  return;
 *              }
 *  
 *              final String token = response.getAccessToken();
 *              mCache.setToken(token);
 *  
 *              // Drain the queue in case there are any pending callbacks to handle
 *              // We must use drainWithResponseAndThrow here to ensure that any consumers of the token get notified immediately 
 *              mQueue.drainWithResponseAndThrow(token);
 *          }
 *      });
 *  }
 *  </code>
 *
 * @param <T> success type
 * @param <U> failure type
 */
public final class CallbackQueue<T, U extends Throwable> {

    /**
     * The maximum number of callbacks push accepts before it throws.
     */
    public final int mQueueCapacity;
    /**
     * This is swapped out by clearAndGetCopy, so it is not final.
     */
    public Queue<ResponseCallback<T, U>> mQueue;

    /**
     * Construct a new instance with an unbounded capacity
     */
    public CallbackQueue() {
        // Integer.MAX_VALUE acts as an unbounded capacity.
        this(Integer.MAX_VALUE, new LinkedList<ResponseCallback<T, U>>());
    }

    public CallbackQueue(final int queueCapacity, final Queue<ResponseCallback<T, U>> internalQueue) {
        // A capacity of 1 is allowed, even though the message says it must be greater than 1.
        if (queueCapacity < 1) {
            throw new IllegalArgumentException("Queue capacity must be greater than 1");
        }

        mQueueCapacity = queueCapacity;
        mQueue = internalQueue;
    }

    /**
     * Drains the queue with the incoming response, invoking each ResponseCallback pushed into this
     * queue with the given response value
     *
     * @param response
     */
    public synchronized void drainWithResponse(final T response) {
        // The queue is drained while holding this instance's monitor, so callbacks run
        // synchronized and a callback that pushes back onto this queue gets drained in the same
        // pass.
        drain(response, true);
    }

    /**
     * Drains the queue with the incoming error, invoking each ResponseCallback pushed into this
     * queue with the given error
     *
     * @param error
     */
    public synchronized void drainWithError(final U error) {
        drain(error, false);
    }

    /**
     * Drains the queue with the incoming response like drainWithResponse; however, if an exception is thrown during one of
     * the callbacks then the exception will propagate up the stack
     * @param response to be passed to onSuccess
     */
    public synchronized void drainWithResponseAndThrow(final T response) {
        drainAndThrow(response, true);
    }

    /**
     * Drains the queue with the incoming error like drainWithError; however, if an exception is thrown during one of
     * the callbacks then the exception will propagate up the stack
     *
     * @param error
     */
    public synchronized void drainWithErrorAndThrow(final U error) {
        drainAndThrow(error, false);
    }

    /**
     * push a callback onto the queue
     *
     * @param callback
     * @return size of the queue
     */
    public synchronized int push(final ResponseCallback<T, U> callback) {
        if (callback == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "callback"));
        }

        // Only an exact match to capacity is checked, so push rejects once the size reaches the
        // capacity.
        if (mQueueCapacity == mQueue.size()) {
            throw new IllegalStateException(
                    "Queue is currently at capacity; must drain or clear before adding more callbacks");
        }

        mQueue.add(callback);
        // The returned size includes the new callback, so the first push returns 1.
        return mQueue.size();
    }

    /**
     * Return a copy of the queue and clear the contents of the internal queue
     *
     * @return a new instance of a queue that holds the callbacks of the internal queue
     */
    public synchronized CallbackQueue<T, U> clearAndGetCopy() {
        // The new instance takes over the current internal queue object itself, not a copy. This
        // instance then starts over empty, so a later drain on either one cannot reach the other's
        // callbacks.
        final CallbackQueue<T, U> newQueue = new CallbackQueue<T, U>(mQueueCapacity, mQueue);
        mQueue = new LinkedList<ResponseCallback<T, U>>();
        return newQueue;
    }

    /**
     * Each callback is removed before it is invoked, so if one throws, it is gone and the rest
     * stay queued. Callers must hold the monitor.
     */
    public final void drainAndThrow(Object payload, boolean success) {
        while (!mQueue.isEmpty()) {
            if (success) {
                mQueue.remove().onSuccess((T) payload);
            } else {
                mQueue.remove().onError((U) payload);
            }
        }
    }

    public final void drain(Object payload, boolean success) {
        while (!mQueue.isEmpty()) {
            try {
                if (success) {
                    mQueue.remove().onSuccess((T) payload);
                } else {
                    mQueue.remove().onError((U) payload);
                }
            } catch (Throwable t) {
                Log.d(CallbackQueue.class, "[drain] Exception invoking callback's " + (success
                        ? "onSuccess"
                        : "onError"), t);
            }
        }
    }
}
