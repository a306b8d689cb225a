package com.amazon.aa.core.metrics.callback;

import android.os.Handler;
import android.os.Trace;

import com.amazon.aa.core.common.callback.ThreadAwareCallbackBase;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Preconditions;

import java.util.concurrent.TimeoutException;

import lombok.NonNull;

/**
 * Class that provides both time-bounding and metrics for asynchronous calls.
 */
public abstract class TimeBoundedInstrumentedCallbackBase<T, U extends Throwable> extends
    ThreadAwareCallbackBase<T, U> {
  public final MetricEvent mMetricEvent;
  public int mTimeoutInMs;
  public final String mOperationName;
  public boolean mCallCompleted = false;
  public boolean mTimeoutOccurred = false;

  /**
   * Creates a new {@link TimeBoundedInstrumentedCallbackBase}.
   *
   * @param handler the {@link Handler} that will be used to post the timeout handler.
   * @param metricEvent the metric event to populate metrics in.
   * @param operationName the name of the operation to measure. A ".Success" and ".Error" postfix will be added
   *                      to distinguish between successful and erroneous calls.
   * @param timeoutInMs the timeout to error on if no response was received before.
   */
  public TimeBoundedInstrumentedCallbackBase(final Handler handler,
                                             @NonNull final MetricEvent metricEvent,
                                             @NonNull final String operationName,
                                             final int timeoutInMs) {
    super(handler);
    // Zero or negative timeouts are rejected; null metricEvent and operationName are rejected by
    // the lombok checks.
    Preconditions.checkArgument(timeoutInMs > 0);
    mMetricEvent = metricEvent;
    mOperationName = operationName;
    mTimeoutInMs = timeoutInMs;
    Trace.beginSection(mOperationName);
    mMetricEvent.startTimer(mOperationName + ".Time");
    mMetricEvent.startTimer(mOperationName + ".Success.Time");
    mMetricEvent.startTimer(mOperationName + ".Error.Time");
    mMetricEvent.incrementCounter(mOperationName, 1.0);
    mMetricEvent.addCounter(mOperationName + ".Success", 0.0);
    mMetricEvent.addCounter(mOperationName + ".Error", 0.0);
    // The extra ".Timeout" counter is seeded at 0 like the others, so timeouts are reported even
    // when none happen.
    mMetricEvent.addCounter(mOperationName + ".Timeout", 0.0);
    Log.e(TimeBoundedInstrumentedCallbackBase.class, "Timeout set was: " + mTimeoutInMs);
    // The timeout runs on the same handler as the callbacks; it has no way of being cancelled, so
    // it always fires and relies on mCallCompleted to become a no-op after an earlier outcome.
    mHandler.postDelayed(() -> {
      mTimeoutOccurred = true;
      // The unchecked cast only holds at runtime when U accepts TimeoutException; otherwise a
      // subclass override typed on U may throw ClassCastException.
      handleError((U) new TimeoutException());
    }, timeoutInMs);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void handleError(final U error) {
    // Guards against a second outcome, e.g. the timeout firing after a real error or success, so
    // metrics and trace are closed only once.
    if (mCallCompleted) {
      return;
    }
    mCallCompleted = true;
    Trace.endSection();
    if (error instanceof TimeoutException) {
      Log.e(TimeBoundedInstrumentedCallbackBase.class, "Timeout occurred while calling " +
          mOperationName + ". Timeout value was: " + mTimeoutInMs);
      mMetricEvent.incrementCounter(mOperationName + ".Timeout", 1.0);
    }
    mMetricEvent.stopTimer(mOperationName + ".Time");
    mMetricEvent.stopTimer(mOperationName + ".Error.Time");
    mMetricEvent.removeTimer(mOperationName + ".Success.Time");
    mMetricEvent.incrementCounter(mOperationName + ".Error", 1.0);
    // Counts per exception class name, e.g. "Fetch.TimeoutException" for operation "Fetch".
    mMetricEvent.incrementCounter(mOperationName + '.' + error.getClass().getSimpleName(), 1.0);
    mMetricEvent.addString(mOperationName + ".Error", error.toString());
    // The cause is recorded separately only when its class differs, avoiding counting the same
    // type twice for wrapped exceptions.
    if (error.getCause() != null && !error.getCause().getClass().equals(error.getClass())) {
      final Throwable causeException = error.getCause();
      final String simpleName = causeException.getClass().getSimpleName();
      mMetricEvent.incrementCounter(mOperationName + '.' + simpleName, 1.0);
      mMetricEvent.addString(mOperationName + '.' + simpleName + ".Error",
          causeException.toString());
    }
    Log.e(TimeBoundedInstrumentedCallbackBase.class, "An error occurred while calling " +
        mOperationName + ". Error was: " + error);
    handleTimeBoundedError(error);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void handleSuccess(final T response) {
    // After a timeout, a late real response is dropped; the timeout path already reported the
    // error.
    if (mCallCompleted || mTimeoutOccurred) return;
    mCallCompleted = true;
    Trace.endSection();
    mMetricEvent.stopTimer(mOperationName + ".Time");
    mMetricEvent.stopTimer(mOperationName + ".Success.Time");
    mMetricEvent.removeTimer(mOperationName + ".Error.Time");
    mMetricEvent.incrementCounter(mOperationName + ".Success", 1.0);
    handleTimeBoundedSuccess(response);
  }

  /**
   * Success handler.
   *
   * <p>
   *   Executed when the operation completes before the timeout is exceeded.
   * </p>
   * @param response The return value of the operation.
   */
  public abstract void handleTimeBoundedSuccess(T response);

  /**
   * Error handler.
   *
   * <p>
   *   Error handler that will be executed when the operation results in an error, including timeout.
   * </p>
   * @param error A {@link Throwable} describing the error. If a timeout occurred, a
   *              {@link java.util.concurrent.TimeoutException} will be provided.
   */
  public abstract void handleTimeBoundedError(U error);
}
