package com.amazon.bit.titan.code;

import android.os.Handler;
import com.google.common.base.Preconditions;

import java.util.Objects;

/**
 * An execution throttler that executes on a trailing event, after a period of quiet.
 *
 * Specifically, executes a callback if and only if there is a period of quiet at least as long
 * as a defined number of milliseconds.
 *
 * For example, with a 100ms period, given a system with triggers at 0ms, 110ms, and
 * 220ms, a callback would be run after 320ms (220+100), and nothing would be run after 210ms.
 */
public class TrailingDebouncer {
    /**
     * Handler whose thread runs the callback and whose queue holds the pending post.
     */
    public final Handler mHandler;
    public final long mDelayMillis;
    public final Runnable mLambda;

    /**
     * @param handler the thread/handler to run the callback on
     * @param delayMillis the length of time to wait between triggers
     * @param lambda the callback to invoke
     */
    public TrailingDebouncer(final Handler handler, final long delayMillis, final Runnable lambda) {
        // A negative delay is rejected here rather than being passed on to postDelayed.
        Preconditions.checkArgument(delayMillis >= 0);
        // Checked now so a null callback fails at construction instead of later on the handler
        // thread.
        Objects.requireNonNull(lambda);
        mHandler = Objects.requireNonNull(handler);
        mDelayMillis = delayMillis;
        // own wrapper instance, so removeCallbacks only drops this debouncer's posts
        mLambda = new Runnable() {
            @Override
            public void run() {
                lambda.run();
            }
        };
    }

    /**
     * Signals that some event has happened. This restarts the calmness measurement.
     */
    public synchronized void trigger() {
        // Dropping the pending post before reposting restarts the quiet period, so a burst of
        // triggers yields one run, delayed from the last trigger.
        mHandler.removeCallbacks(mLambda);
        mHandler.postDelayed(mLambda, mDelayMillis);
    }
}
