/*
 * Adapts the time-bounded metrics callback for an associate-tag lookup. getAssociateTag builds it
 * with a main-looper Handler, a timer name, a timeout and the caller's callback, and the service
 * result is reported into it. Each of the two handlers records the anonymous metric event first,
 * then forwards the outcome to the caller.
 */
package com.amazon.aa.core.identity;

import android.content.Context;
import android.os.Handler;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.metrics.callback.TimeBoundedInstrumentedCallbackBase;
import com.amazon.client.metrics.thirdparty.MetricEvent;

public class IdentityCoralServiceLayer$2 extends TimeBoundedInstrumentedCallbackBase {
  public final IdentityCoralServiceLayer layer;
  public final Context context;
  public final MetricEvent metricEvent;
  public final ResponseCallback responseCallback;

  /**
   * getAssociateTag passes the same MetricEvent both as the timed event for the base class and as
   * metricEvent, so the timer and the recorded event are one object.
   */
  public IdentityCoralServiceLayer$2(IdentityCoralServiceLayer layer, Handler handler, MetricEvent timedMetricEvent, String timerName, int timeoutMillis, Context context, MetricEvent metricEvent, ResponseCallback responseCallback) {
    super(handler, timedMetricEvent, timerName, timeoutMillis);
    this.layer = layer;
    this.context = context;
    this.metricEvent = metricEvent;
    this.responseCallback = responseCallback;
  }
  
  @Override
  public void handleTimeBoundedError(Throwable throwable) {
    // Logged at debug level only; the error still reaches the caller below.
    Log.d(IdentityCoralServiceLayer.class, new Object[] { "Got an exception when calling getAssociateTag. The exception was: " + String.valueOf(throwable) });
    // Recorded before the caller is notified, so the metric is sent even if the caller's onError
    // throws.
    this.layer.mAnonymousMetricsHelper.recordAnonymousMetricEvent(this.context, this.metricEvent);
    this.responseCallback.onError(throwable);
  }
  
  @Override
  public void handleTimeBoundedSuccess(Object result) {
    // The result is the associateTag string that IdentityCoralServiceLayer$3 pulls from
    // AssociateTagResponse; any other type fails this cast with ClassCastException.
    String associateTag = (String) result;
    this.layer.mAnonymousMetricsHelper.recordAnonymousMetricEvent(this.context, this.metricEvent);
    this.responseCallback.onSuccess(associateTag);
  }
}
