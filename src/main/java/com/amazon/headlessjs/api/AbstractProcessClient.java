/*
 * Keeps a client's link to one running process and routes outgoing JSON messages to it.
 * sendMessage hands a message straight to the attached process when one is set and accepts it;
 * otherwise it records a SendMessageContext in a pending set guarded by mLock. setProcess attaches
 * a process and registers this client as its listener, and onProcessOffline detaches it.
 * onProcessOnline replays every pending entry through sendMessage, which links the process's
 * future into the entry's own future. Subclasses decide how start results and incoming process
 * messages are handled.
 */
package com.amazon.headlessjs.api;

import com.amazon.headlessjs.internal.messaging.MessageClient;
import com.amazon.headlessjs.internal.process.BaseProcess;
import com.amazon.headlessjs.internal.process.Process;
import com.amazon.headlessjs.internal.processmanager.daemon.ProcessDaemon;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Base class for process clients. Messages sent while no process is attached
 * are queued and sent once the process comes back online.
 */
public abstract class AbstractProcessClient
        implements ProcessDaemon.Listener, MessageClient.Listener<JSONObject>, ProcessMetrics.Listener {

    /**
     * Runs the timeout timers and the callbacks of queued messages.
     */
    public final ScheduledExecutorService mExecutor;
    /**
     * Held by sendMessage, onProcessOnline and SendMessageCallback whenever they read, add to or
     * replace mMessages.
     */
    public final Object mLock;
    /**
     * SendMessageContext does not override equals, so entries are told apart by identity and the
     * same context is stored once.
     */
    public Set<SendMessageContext> mMessages;
    public volatile ProcessMetrics mProcessMetrics;
    public volatile Process mProcess;
    public volatile ProcessToken mProcessToken;

    public AbstractProcessClient(final ScheduledExecutorService executor) {
        mExecutor = executor;
        mLock = new Object();
        mMessages = new HashSet<SendMessageContext>();
    }

    //------------------------------------------------
    // Default implementation
    //------------------------------------------------

    public ProcessToken getProcessToken() {
        return mProcessToken;
    }

    @Override
    public void onProcessOffline() {
        // Read once into a local so the null check and the listener reset act on the same
        // instance.
        final Process process = mProcess;
        if (process != null) {
            ((BaseProcess) process).mListener = null;
            mProcess = null;
        }
    }

    @Override
    public void onProcessOnline() {
        synchronized (mLock) {
            final Set<SendMessageContext> messages;
            // The set is swapped for a fresh one before the replay, because sendMessage adds any
            // message it still cannot deliver back into mMessages; iterating the old set avoids
            // modifying the set being looped over.
            messages = mMessages;
            mMessages = new HashSet<SendMessageContext>();

            for (SendMessageContext message : messages) {
                // Passing the context makes sendMessage complete that context's existing future
                // instead of creating one, so the returned null is ignored.
                sendMessage(message.mMessage, message.mTimeoutMillis, message);
            }
        }
    }

    /**
     * Returns a future for a new message (context null) and null when replaying a queued context.
     * The timeout of a queued message starts when it is queued: with 5000 ms and no process, the
     * caller's future fails with TimeoutException after 5000 ms unless a replay completes it
     * first, and the replayed send gets the full 5000 ms again at the process.
     */
    public final ListenableFuture<JSONObject> sendMessage(final JSONObject message, final long timeoutMillis,
                                                          SendMessageContext context) {
        // Rejected before taking the lock.
        if (message == null) {
            throw new NullPointerException();
        }

        synchronized (mLock) {
            final Process currentProcess = mProcess;
            ListenableFuture<JSONObject> result = null;

            if (currentProcess != null) {
                final BaseProcess process = (BaseProcess) currentProcess;

                try {
                    final ListenableFuture<JSONObject> future;
                    future = process.sendMessage(message, timeoutMillis);

                    if (context == null) {
                        // A new message from a caller; a queued message completes its own future instead.
                        return Futures.nonCancellationPropagating(future);
                    } else {
                        // The queued entry's future now follows the process's future, which
                        // completes the future returned to the first caller.
                        context.mFuture.setFuture(future);
                    }

                    return null;
                } catch (IllegalStateException e) {
                    // The process no longer accepts messages; queue this one until it comes back online.
                }
            }

            // A non-null context is a replay that failed again; it is re-queued without a new
            // timer or callback, so its first timer still applies.
            if (context == null) {
                context = new SendMessageContext(message, timeoutMillis, null);
                // Cancelling the returned future does not cancel the timed future beneath it.
                result = Futures.nonCancellationPropagating(Futures.withTimeout(
                        context.mFuture, context.mTimeoutMillis, TimeUnit.MILLISECONDS, mExecutor));

                // On a TimeoutException this callback drops the context from mMessages.
                Futures.addCallback(result, new SendMessageCallback(this, context), mExecutor);
            }

            mMessages.add(context);
            return result;
        }
    }

    @Override
    public void setProcess(final Process process) {
        if (process == null) {
            throw new NullPointerException();
        }

        // Attaching does not flush the queue; queued messages go out only when onProcessOnline
        // runs.
        mProcess = process;
        ((BaseProcess) process).mListener = this;
    }

    //------------------------------------------------
    // Custom implementation
    //------------------------------------------------

    public abstract void handleFailedStartAttempt(final ProcessMetrics metrics);

    public abstract void handleSuccessfulStart(final ProcessMetrics metrics);

    /**
     * Called by ProcessMessageTask, which turns a thrown exception or a null return into a failed
     * result.
     */
    public abstract ListenableFuture<JSONObject> onProcessMessage(final JSONObject message);

    /**
     * No-op by default.
     */
    public void setProcessConfiguration(final ProcessConfiguration configuration) {}

    //------------------------------------------------
    // Internal classes
    //------------------------------------------------

    public static final class SendMessageContext {

        public final SettableFuture<JSONObject> mFuture;
        public final JSONObject mMessage;
        public final long mTimeoutMillis;

        /**
         * Each context gets a fresh settable future; a later replay completes it through
         * setFuture.
         */
        public SendMessageContext(final JSONObject message, final long timeoutMillis, final ProcessMessageTask task) {
            mMessage = message;
            mTimeoutMillis = timeoutMillis;
            mFuture = SettableFuture.create();
        }

    }

}
