/*
 * Runs the GetCohortToken service call once getCohortToken's client factory supplies a client. It
 * times the call and counts success and error in an anonymous "Identity" metric event. A failure
 * to obtain a client goes straight to the caller with no metric event, because the event is only
 * created in onSuccess. On either outcome of the call, the event is finished and recorded before
 * the caller's callback runs.
 */
package com.amazon.aa.core.identity;

import android.content.Context;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.model.identity.process.service.api.IdentityProcessServiceClientImp;
import com.amazon.model.identity.service.Token;
import com.amazon.model.identity.service.transform.GetCohortTokenActivityMarshaller;
import com.amazon.model.identity.service.transform.GetCohortTokenActivityUnmarshaller;

public class IdentityCoralServiceLayer$4 implements ResponseCallback<IdentityProcessServiceClientImp, Throwable> {
  public final IdentityCoralServiceLayer layer;
  public final ResponseCallback responseCallback;
  public final Context context;

  public IdentityCoralServiceLayer$4(IdentityCoralServiceLayer layer, ResponseCallback responseCallback, Context context) {
    this.layer = layer;
    this.responseCallback = responseCallback;
    this.context = context;
  }
  
  @Override
  public void onError(Throwable throwable) {
    // No metric is recorded on this path.
    this.responseCallback.onError(throwable);
  }
  
  @Override
  public void onSuccess(IdentityProcessServiceClientImp client) {
    final MetricEvent metricEvent = this.layer.mAnonymousMetricsHelper.newAnonymousMetricEvent(this.context, "Identity");
    // Both counters start at zero, so each recorded event carries both names: one at 1 and the
    // other at 0.
    metricEvent.addCounter("Identity.GetCohortToken.Success", 0.0D);
    metricEvent.addCounter("Identity.GetCohortToken.Error", 0.0D);
    // Started just before invokeAsync, so the measured time covers only the service call and not
    // the client lookup.
    metricEvent.startTimer("Identity.GetCohortToken.Time");
    // The call takes no request object, so null is passed as the input.
    client.invokeAsync(null, new GetCohortTokenActivityMarshaller(), new GetCohortTokenActivityUnmarshaller(), new ResultHandler() {
      @Override
      public void onException(ClientException exception) {
        // The order is increment, stop, record, then notify. The event is complete before it is
        // recorded, and recording first means the metric is sent even if the caller's callback
        // throws.
        metricEvent.incrementCounter("Identity.GetCohortToken.Error", 1.0D);
        metricEvent.stopTimer("Identity.GetCohortToken.Time");
        layer.mAnonymousMetricsHelper.recordAnonymousMetricEvent(context, metricEvent);
        responseCallback.onError(exception);
      }
      
      @Override
      public void onSuccess(ClientOutput output) {
        metricEvent.incrementCounter("Identity.GetCohortToken.Success", 1.0D);
        metricEvent.stopTimer("Identity.GetCohortToken.Time");
        layer.mAnonymousMetricsHelper.recordAnonymousMetricEvent(context, metricEvent);
        // Output that is not a Token fails here with ClassCastException, after the metric is
        // recorded but before the caller is notified.
        responseCallback.onSuccess((Token) output);
      }
    });
  }
}
