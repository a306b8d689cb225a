/*
 * Subclasses the generated service client so that getPercivalContentsAsync adds logging, a metric
 * event and a time bound. Raw results from invokeAsync are not given to the caller's handler
 * directly; they go into a TimeBoundedInstrumentedCallbackBase, whose handleTimeBoundedSuccess or
 * handleTimeBoundedError overrides record the metric and then call the caller's ResultHandler. A
 * new metric event is created for each call, while the handler and timeout given at construction
 * are shared by all calls on this client.
 */
package com.amazon.aa.core.recommendations.client;

import android.content.Context;
import android.os.Handler;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.callback.TimeBoundedInstrumentedCallbackBase;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.percival.model.GetPercivalContentsRequest;
import com.amazon.percival.model.GetPercivalContentsResponse;
import com.amazon.percival.model.PercivalContent;
import com.amazon.percival.model.api.AAPercivalServiceClientImp;
import com.amazon.percival.model.transform.GetPercivalContentsActivityUnmarshaller;
import com.amazon.percival.model.transform.GetPercivalContentsRequestMarshaller;
import com.google.common.base.Preconditions;

/**
 * Every argument is required, and the timeout must lie in (0, 60000] milliseconds.
 */
public class PercivalServiceClient extends AAPercivalServiceClientImp {

    public final Context mContext;
    public final AnonymousMetricsHelper mAnonymousMetricsHelper;
    public final Handler mHandler;
    /**
     * Time bound, in milliseconds, passed to each instrumented callback.
     */
    public final int mTimeoutInMs;

    public PercivalServiceClient(
            Context context,
            AnonymousMetricsHelper anonymousMetricsHelper,
            Handler handler,
            int timeoutInMs) {
        if (context == null) {
            throw new NullPointerException("context is marked non-null but is null");
        }

        if (anonymousMetricsHelper == null) {
            throw new NullPointerException("anonymousMetricsHelper is marked non-null but is null");
        }

        if (handler == null) {
            throw new NullPointerException("handler is marked non-null but is null");
        }

        // For example, 0 or 60001 throws IllegalArgumentException, while 1 and 60000 are accepted.
        Preconditions.checkArgument(0 < timeoutInMs && timeoutInMs <= 60000);
        mContext = context;
        mAnonymousMetricsHelper = anonymousMetricsHelper;
        mHandler = handler;
        mTimeoutInMs = timeoutInMs;
    }

    /**
     * Overrides {@link AAPercivalServiceClientImp#getPercivalContentsAsync(GetPercivalContentsRequest, ResultHandler)}
     * to add in custom time-bounding, metrics, and logging.
     */
    @Override
    public void getPercivalContentsAsync(final GetPercivalContentsRequest getPercivalContentsRequest, final ResultHandler handler) {
        if (getPercivalContentsRequest == null) {
            throw new NullPointerException("getPercivalContentsRequest is marked non-null but is null");
        }
        if (handler == null) {
            throw new NullPointerException("handler is marked non-null but is null");
        }

        StringBuilder builder = new StringBuilder("Calling AAPercivalService with request: ");
        builder.append(getPercivalContentsRequest);
        // The log line embeds the request's string form.
        Log.d(PercivalServiceClient.class, builder.toString());

        // Record the time of the request as well as the number of recommendations
        final MetricEvent metricEvent = mAnonymousMetricsHelper.newAnonymousMetricEvent(mContext, "GetPercivalContents");

        // The caller's ResultHandler is invoked only from the two overrides below, each after the
        // shared metric event has been recorded.
        TimeBoundedInstrumentedCallbackBase instrumentedTimeoutCall = new TimeBoundedInstrumentedCallbackBase(mHandler, metricEvent, "GetPercivalContents", mTimeoutInMs) {
            /**
             * Custom logging and metrics for when we receive an error
             */
            @Override
            public void handleTimeBoundedError(Throwable e) {
                StringBuilder builder = new StringBuilder("Got an exception when calling getPercivalContents. The exception was: ");
                builder.append(String.valueOf(e));
                Log.d(PercivalServiceClient.class, builder.toString());
                // On the error path the event is recorded without a recommendation counter.
                mAnonymousMetricsHelper.recordAnonymousMetricEvent(mContext, metricEvent);

                // The result handler expects a ClientException, so wrap the error
                handler.onException(new ClientException(e));
            }

            /**
             * Custom logging and metrics for when we receive a success
             */
            @Override
            public void handleTimeBoundedSuccess(Object output) {
                GetPercivalContentsResponse response = (GetPercivalContentsResponse) output;
                int numRecommendations = 0;

                // Sums item counts across all contents: two contents with 3 and 4 items give 7,
                // and an empty content list gives 0.
                for (PercivalContent percivalContent : response.getPercivalContentList()) {
                    numRecommendations += percivalContent.getItemList().size();
                }
                StringBuilder builder = new StringBuilder("Successfully called getPercivalContents and got back ");
                builder.append(numRecommendations);
                builder.append(" recommendations");
                Log.d(PercivalServiceClient.class, builder.toString());
                metricEvent.addCounter("GetPercivalContents.NumOfRecommendations", numRecommendations);
                mAnonymousMetricsHelper.recordAnonymousMetricEvent(mContext, metricEvent);
                // The same output object is passed on, cast back to ClientOutput.
                handler.onSuccess((ClientOutput) output);
            }
        };

        // The marshaller and unmarshaller encode this request and decode the reply, and the
        // anonymous handler routes both outcomes into the instrumented callback.
        invokeAsync(getPercivalContentsRequest,
                new GetPercivalContentsRequestMarshaller(),
                new GetPercivalContentsActivityUnmarshaller(),
                new ResultHandler() {
                    @Override
                    public void onSuccess(ClientOutput output) {
                        // Need to inject a call onSuccess in order to time-bound it
                        instrumentedTimeoutCall.onSuccess(output);
                    }

                    @Override
                    public void onException(ClientException e) {
                        // Need to inject a call onError in order to time-bound it
                        instrumentedTimeoutCall.onError(e);
                    }
                });
    }
}
