/*
 * Moves a process through INIT, STARTING, ONLINE, STOPPING, STOPPED and DESTROYED by sending
 * lifecycle messages over a message exchange and acting on the replies. The state lives in one
 * AtomicReference, and each transition uses compareAndSet so that only one caller wins it. The
 * methods treat this object as a RemoteProcess, whose exchange, pid and baseMessage they use to
 * address and wrap every message. start must succeed before sendMessage or stop will run, since
 * both require ONLINE.
 */
package com.amazon.headlessjs.internal.process;

import com.amazon.headlessjs.api.ProcessConfiguration;
import com.amazon.headlessjs.internal.lang.FutureChains;
import com.amazon.headlessjs.internal.messaging.MessageClient;
import com.amazon.headlessjs.internal.messaging.MessageExchange;
import com.amazon.headlessjs.internal.process.remote.RemoteProcess;
import com.google.common.base.Function;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the {@link Process} classes. Drives the lifecycle of the process by
 * exchanging messages with it.
 */
public abstract class BaseProcess
    implements Process {
  public final Executor mExecutor;
  public final AtomicReference<State> mState;
  public final ProcessConfiguration mProcessConfiguration;
  public volatile Listener<JSONObject> mListener;

  public BaseProcess(ProcessConfiguration processConfiguration,
      Executor executor) {
    if (processConfiguration == null) throw new NullPointerException();
    mProcessConfiguration = processConfiguration;
    if (executor == null) throw new NullPointerException();
    mExecutor = executor;
    mState = new AtomicReference<State>(State.INIT);
  }

  /**
   * Retries until either this call or another one has set DESTROYED, so destroy works from any
   * state and a repeated call does nothing.
   */
  public void destroy() {
    while (true) {
      State oldState = getState();
      if (State.DESTROYED.equals(oldState)) {
        break;
      } else {
        State newState = State.DESTROYED;
        // Only the caller whose compareAndSet succeeds tears down. It clears the restart
        // reference, sends ProcessDestroy without waiting on the reply future, removes the
        // responder that start registered, and drops the listener.
        if (mState.compareAndSet(oldState, newState)) {
          RemoteProcess remoteProcess = (RemoteProcess) this;
          remoteProcess.mShouldRestart.set(null);
          MessageExchange<JSONObject> messageExchange =
              remoteProcess.mExchange;
          int destination = remoteProcess.mPid;
          JSONObject message;
          try {
            message = remoteProcess.baseMessage("ProcessDestroy", new
                JSONObject());
          } catch (JSONException e) {
            throw new RuntimeException(e);
          }
          messageExchange.sendAndReceive(destination, message, 0);
          remoteProcess.mExchange.removeResponder(remoteProcess.mPid);
          remoteProcess.mListener = null;
        }
      }
    }
  }

  public State getState() {
    return mState.get();
  }

  /**
   * @see MessageClient#sendMessage(Object, long)
   */
  @Override
  public ListenableFuture sendMessage(Object paramObject, long timeout) {
    // An argument that is not a JSONObject fails with ClassCastException before the null check.
    JSONObject message = (JSONObject) paramObject;
    if (message == null) {
      throw new NullPointerException();
    }
    // Refuses messages unless the state is ONLINE, so nothing is sent while starting, while
    // stopping or after destroy.
    if (!State.ONLINE.equals(getState())) {
      throw new IllegalStateException();
    }

    RemoteProcess remoteProcess = (RemoteProcess) this;
    MessageExchange<JSONObject> messageExchange =
        remoteProcess.mExchange;
    int destination = remoteProcess.mPid;
    JSONObject applicationMessage;
    try {
      // The payload is wrapped under a "message" key inside a ProcessApplicationMessage, and the
      // returned future is the exchange's reply to it.
      applicationMessage = remoteProcess.baseMessage
          ("ProcessApplicationMessage", new JSONObject().put
              ("message", message));
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
    return messageExchange.sendAndReceive(destination, applicationMessage,
        timeout);
  }

  @Override
  public ListenableFuture<Void> start() {
    // Only a process still in INIT may start; a second start, or a start after destroy, throws.
    if (!mState.compareAndSet(State.INIT, State.STARTING)) {
      throw new IllegalStateException();
    }

    RemoteProcess remoteProcess = (RemoteProcess) this;
    // The responder is registered before ProcessStart is sent, so a message from the process that
    // arrives right away already has a handler.
    remoteProcess.mExchange.addResponder(remoteProcess.mPid, remoteProcess);
    ListenableFuture<JSONObject> responseFuture;
    {
      MessageExchange<JSONObject> messageExchange =
          remoteProcess.mExchange;
      int destination = remoteProcess.mPid;
      JSONObject message;
      try {
        message = remoteProcess.baseMessage("ProcessStart",
            new JSONObject().put("configuration",
                remoteProcess.mProcessConfiguration.toJSON()));
      } catch (JSONException e) {
        throw new RuntimeException(e);
      }
      // The create timeout from the configuration bounds the wait for the ProcessStart reply.
      long timeoutMillis = remoteProcess.mProcessConfiguration
          .getCreateTimeoutMillis();
      responseFuture = messageExchange.sendAndReceive(destination, message,
          timeoutMillis);
    }
    // The reply's content is dropped; only its success or failure carries on.
    ListenableFuture<Void> voidIn = FutureChains.voidOut(responseFuture, remoteProcess.mExecutor);

    return Futures.transform(voidIn, new com.google.common.base.Function<Void, Void>() {
      @Override
      public Void apply(Void aVoid) {
        // compareAndSet rather than set, so a destroy that happened during startup is not
        // overwritten by ONLINE. Heartbeats are scheduled only when the move to ONLINE succeeds.
        if (mState.compareAndSet(State.STARTING, State.ONLINE)) {
          ((RemoteProcess) BaseProcess.this).scheduleNextHeartbeat();
        }
        return null;
      }
    }, mExecutor);
  }

  @Override
  public ListenableFuture<Void> stop() {
    // Only an ONLINE process may stop. The restart reference is cleared before ProcessStop is
    // sent.
    if (!mState.compareAndSet(State.ONLINE, State.STOPPING)) {
      throw new IllegalStateException();
    }

    RemoteProcess remoteProcess = (RemoteProcess) this;
    ListenableFuture<Void> voidIn;
    remoteProcess.mShouldRestart.set(null);
    MessageExchange<JSONObject> messageExchange =
        remoteProcess.mExchange;
    int destination = remoteProcess.mPid;
    JSONObject message;
    try {
      message = remoteProcess.baseMessage("ProcessStop", new JSONObject());
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
    long timeoutMillis = remoteProcess.mProcessConfiguration.getStopTimeoutMillis();
    ListenableFuture<JSONObject> responseFuture = messageExchange.sendAndReceive
        (destination, message, timeoutMillis);
    voidIn = FutureChains.voidOut(responseFuture, remoteProcess.mExecutor);

    return Futures.transform(voidIn, new com.google.common.base.Function<Void, Void>() {
      @Override
      public Void apply(Void aVoid) {
        // Same guard as in start: STOPPED is set only if nothing, such as destroy, changed the
        // state in the meantime.
        mState.compareAndSet(State.STOPPING, State.STOPPED);
        return null;
      }
    }, mExecutor);
  }
}
