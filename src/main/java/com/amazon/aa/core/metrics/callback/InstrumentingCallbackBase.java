package com.amazon.aa.core.metrics.callback;

import android.os.Handler;
import android.os.Trace;

import com.amazon.aa.core.common.callback.ThreadAwareCallbackBase;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * Abstract class that implements the basic functionality to provide metrics for
 *  calls on success or error.
 * @param <T> The return type, or {@link Void} if the return type is not applicable.
 * @param <U> The exception type.
 */
public abstract class InstrumentingCallbackBase<T, U extends Throwable> extends
    ThreadAwareCallbackBase<T, U> {
  public final MetricEvent mMetricEvent;
  public final String mOperationName;

  /**
   * Creates a new {@link InstrumentingCallbackBase}.
   *
   * @param handler the {@link Handler} that will call the callback.
   * @param metricEvent the metric object to be filled with data.
   * @param operationName the name of the operation to measure. A ".Success" and ".Error" postfix will be added
   *                      to distinguish between successful and erroneous calls.
   */
  public InstrumentingCallbackBase(final Handler handler,
                                   final MetricEvent metricEvent,
                                   final String operationName) {
    // Null handler and argument checks run only after the superclass has been built, so a rejected
    // call still constructs the base first.
    super(handler);
    if (metricEvent == null) throw new NullPointerException();
    // Rejects null and empty names; an empty name would yield keys such as ".Success" that collide
    // across operations.
    Preconditions.checkArgument(!Strings.isNullOrEmpty(operationName));
    mMetricEvent = metricEvent;
    mOperationName = operationName;
    // Opens a trace section that exactly one of handleSuccess or handleError must close; calling
    // neither leaves it open, calling both ends one section too many.
    Trace.beginSection(mOperationName);
    mMetricEvent.startTimer(mOperationName + ".Time");
    // Both outcome timers start now; the outcome handler keeps one and discards the other, so each
    // is measured from construction.
    mMetricEvent.startTimer(mOperationName + ".Success.Time");
    mMetricEvent.startTimer(mOperationName + ".Error.Time");
    mMetricEvent.incrementCounter(mOperationName, 1.0);
    // Zero-valued counters make both outcome keys present on every event, so a run with no errors
    // still reports ".Error" as 0 rather than omitting it.
    mMetricEvent.addCounter(mOperationName + ".Success", 0.0);
    mMetricEvent.addCounter(mOperationName + ".Error", 0.0);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void handleError(final U error) {
    Trace.endSection();
    mMetricEvent.stopTimer(mOperationName + ".Time");
    mMetricEvent.stopTimer(mOperationName + ".Error.Time");
    // The success timer is discarded rather than stopped so a failed call records no success
    // duration.
    mMetricEvent.removeTimer(mOperationName + ".Success.Time");
    mMetricEvent.incrementCounter(mOperationName + ".Error", 1.0);
    // error must not be null; toString() on it would throw before the subclass handler runs.
    mMetricEvent.addString(mOperationName + ".Error", error.toString());
    handleInstrumentedError(error);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void handleSuccess(final T response) {
    Trace.endSection();
    mMetricEvent.stopTimer(mOperationName + ".Time");
    mMetricEvent.stopTimer(mOperationName + ".Success.Time");
    // Mirrors handleError: the unused error timer is dropped so only the real outcome has a
    // duration.
    mMetricEvent.removeTimer(mOperationName + ".Error.Time");
    mMetricEvent.incrementCounter(mOperationName + ".Success", 1.0);
    handleInstrumentedSuccess(response);
  }

  /**
   * Success handler.
   *
   * <p>
   *   Executed when the operation completes without errors.
   * </p>
   * @param response The return value of the operation.
   */
  public abstract void handleInstrumentedSuccess(T response);

  /**
   * Error handler.
   *
   * <p>
   *   Error handler that will be executed when the operation results in an error.
   * </p>
   * @param error The error that was raised by the operation.
   */
  public abstract void handleInstrumentedError(U error);
}
