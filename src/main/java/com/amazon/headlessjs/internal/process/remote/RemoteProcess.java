package com.amazon.headlessjs.internal.process.remote;

import android.util.Log;

import com.amazon.headlessjs.api.AbstractProcessClient;
import com.amazon.headlessjs.api.ProcessConfiguration;
import com.amazon.headlessjs.internal.messaging.MessageClient;
import com.amazon.headlessjs.internal.messaging.MessageExchange;
import com.amazon.headlessjs.internal.process.BaseProcess;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A process whose underlying implementation serializes messages between a
 * client/server pair, which may be different environment (processes, VMs,
 * machines, etc.).
 */
public class RemoteProcess extends BaseProcess implements MessageExchange.Responder {
  /**
   * Tag for every log line written by this class.
   */
  private static final String TAG = "RemoteProcess";

  public final ScheduledExecutorService mExecutor;

  // PID (process ID) for the remote side of the process.
  //
  // It's the key encoded into messages to direct traffic to the remote side
  // having the same PID.
  public final int mPid;

  public final MessageExchange<JSONObject> mExchange;

  // Settable future that will have a value set if we believe the process should
  // be restarted.
  public final SettableFuture<Void> mShouldRestart;

  public RemoteProcess(
      ProcessConfiguration processConfiguration,
      ScheduledExecutorService executor,
      int pid,
      MessageExchange<JSONObject> exchange) {
    super(processConfiguration, executor);
    mExecutor = executor;
    mPid = pid;
    if(exchange == null) { throw new NullPointerException(); }
    mExchange = exchange;
    mShouldRestart = SettableFuture.create();
  }

  /**
   * Builds a message to send to the remote process client/server.
   *
   * @param action
   *     Action to be performed (e.g., "ProcessStart").
   * @param args
   *     A JSON-encodable object containing the args of the action.
   * @return
   *     JSONObject formatted for sending to the client.
   */
  public final JSONObject baseMessage(String action, JSONObject args)
      throws JSONException {
    return new JSONObject()
        .put("action", action)
        .put("args", args);
  }

  /**
   * Sends one heartbeat and, when the remote side answers alive, schedules the next one, so
   * heartbeats form a chain that stops on the first failure or on leaving ONLINE.
   */
  public final void heartbeat() {
    // Maybe process has been destroyed: don't bother sending a heartbeat.
    com.amazon.headlessjs.internal.process.Process.State state = getState();
    if (!com.amazon.headlessjs.internal.process.Process.State.ONLINE.equals(state)) {
      return;
    }

    // send a heartbeat
    JSONObject message;
    try {
      message = baseMessage("ProcessHeartbeat", new JSONObject());
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
    ListenableFuture<JSONObject> heartbeatFuture;
    // The reply must arrive within mHeartbeatTimeoutMillis; a timeout surfaces as onFailure and
    // marks the process for restart.
    heartbeatFuture = mExchange.sendAndReceive(
        mPid
        , message
        , mProcessConfiguration.mHeartbeatTimeoutMillis);

    Futures.addCallback(
      heartbeatFuture,
      new FutureCallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject result) {
          try {
            // Zero or a negative isAlive means the remote side asked to be restarted; a missing or
            // non-integer field lands in the catch below and is handled the same way.
            if (result.getInt("isAlive") <= 0) {
              // Once set, the restart future stays set; later set calls have no effect.
              mShouldRestart.set(null);
            } else {
              scheduleNextHeartbeat();
            }
          } catch (JSONException e) {
            Log.e(TAG, "Exception trying to read heartbeat response: " + result, e);
            mShouldRestart.set(null);
          }
        }

        @Override
        public void onFailure(Throwable t) {
          mShouldRestart.set(null);
        }
      },
      mExecutor);
  }  

  @Override
  public ListenableFuture onSendAndReceive(Object o) {
    final JSONObject message = (JSONObject) o;
    if(message == null) { throw new NullPointerException(); }
    MessageClient.Listener<JSONObject> listener = mListener;
    if(listener != null) {
      try {
        // Hand the message to the client on its own executor.
        final AbstractProcessClient client = (AbstractProcessClient) listener;
        final SettableFuture<JSONObject> future = SettableFuture.create();
        client.mExecutor.execute(new Runnable() {
          @Override
          public void run() {
            try {
              future.setFuture(client.onProcessMessage(message));
            } catch (Throwable e) {
              future.setException(e);
            }
          }
        });
        return future;
      } catch (Exception e) {
        Log.e(TAG, "Exception notifying listener", e);
      }
    } else {
      Log.e(TAG, "Received message in onSendAndReceive, but listener is null. Dropping message");
    }
    return null;
  }

  /**
   * The delay is counted from when the previous reply was handled, not from when it was sent.
   */
  public final void scheduleNextHeartbeat() {
    mExecutor.schedule(new Runnable() {
      @Override
      public void run() {
        heartbeat();
      }
    }, mProcessConfiguration.mDelayBetweenHeartbeats, TimeUnit.MILLISECONDS);
  }
}
