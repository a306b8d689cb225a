/*
 * Counts attempted, successful and failed process starts and the current run of consecutive
 * failures, and records the time of the last failure on the elapsed-realtime clock. Each update
 * also notifies the listener, but only when that client's current metrics object is this one. All
 * reads and updates are synchronized on the instance.
 */
package com.amazon.headlessjs.internal.process.metrics;

import android.os.SystemClock;
import android.util.Log;

import com.amazon.headlessjs.api.AbstractProcessClient;
import com.amazon.headlessjs.api.ProcessMetrics;

public class ProcessMetricsImpl
    implements ProcessMetrics {
  public final Listener mListener;
  public long mAttemptedStartCount = 0;
  public long mSuccessfulStartCount = 0;
  public long mFailedStartCount = 0;
  public long mConsecutiveFailedStartCount = 0;
  public long mLastFailedStartTime = -1;

  public ProcessMetricsImpl(Listener listener) {
    if (listener == null) throw new NullPointerException();

    mListener = listener;
  }

  /**
   * @see ProcessMetrics#consecutiveFailedStartCount()
   */
  @Override
  public synchronized long consecutiveFailedStartCount() {
    return mConsecutiveFailedStartCount;
  }

  /**
   * @see ProcessMetrics#elapsedTimeSinceLastFailedStart()
   */
  @Override
  public synchronized long elapsedTimeSinceLastFailedStart() {
    // Returns -1 until a start has failed. After that it gives milliseconds since the last
    // failure; for example, a failure at 10000 read at 12500 gives 2500.
    return mLastFailedStartTime == -1 ? mLastFailedStartTime
        : SystemClock.elapsedRealtime() - mLastFailedStartTime;
  }

  /**
   * Call this method when an attempt to start the process fails. This updates
   * the metrics and notifies the listener.
   */
  public synchronized void failedToStart() {
    mLastFailedStartTime = SystemClock.elapsedRealtime();
    mAttemptedStartCount += 1;
    mFailedStartCount += 1;
    mConsecutiveFailedStartCount += 1;
    try {
      AbstractProcessClient client = (AbstractProcessClient) mListener;
      // Skips the notice when the client now holds a different metrics object. Any exception here,
      // including from the cast, is logged rather than thrown.
      if (client.mProcessMetrics == this) {
        client.handleFailedStartAttempt(this);
      }
    } catch (Throwable e) {
      Log.e(ProcessMetricsImpl.class.getSimpleName(),
          "Exception notifying mListener.onFailedStartAttempt", e);
    }
  }

  /**
   * Call this method when an attempt to start the process succeeds. This
   * updates the metrics and notifies the listener.
   */
  public synchronized void successfullyStarted() {
    SystemClock.elapsedRealtime();
    mAttemptedStartCount += 1;
    mSuccessfulStartCount += 1;
    // A success ends the run of failures, so the next failure counts as 1 again.
    mConsecutiveFailedStartCount = 0;
    try {
      AbstractProcessClient client = (AbstractProcessClient) mListener;
      if (client.mProcessMetrics == this) {
        client.handleSuccessfulStart(this);
      }
    } catch (Throwable e) {
      Log.e(ProcessMetricsImpl.class.getSimpleName(),
          "Exception notifying mListener.onSuccessfulStart", e);
    }
  }
}
