/*
 * Wraps the generated scraper service client so that its supported and listeners calls each report
 * an anonymous metric event and go through a time-bounded callback. Each async method builds a
 * fresh metric event and wraps it in a TimeBoundedInstrumentedCallbackBase, which is given the
 * shared Handler and timeout. It then calls invokeAsync with that endpoint's marshaller and
 * unmarshaller, plus an inner ResultHandler that only forwards the service outcome to the
 * wrapper's onError or onSuccess. The wrapper's handleTimeBoundedError and
 * handleTimeBoundedSuccess overrides log the outcome, record the event and pass it on to the
 * caller's handler.
 */
package com.amazon.aa.core.scraper.client;

import android.content.Context;
import android.os.Handler;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.callback.TimeBoundedInstrumentedCallbackBase;
import com.amazon.aascraperservice.ListenerSpecificationWireType;
import com.amazon.aascraperservice.ListenersRequest;
import com.amazon.aascraperservice.ListenersResponse;
import com.amazon.aascraperservice.SupportedRequest;
import com.amazon.aascraperservice.api.AAScraperServiceClientImp;
import com.amazon.aascraperservice.transform.ListenersActivityUnmarshaller;
import com.amazon.aascraperservice.transform.ListenersRequestMarshaller;
import com.amazon.aascraperservice.transform.SupportedActivityUnmarshaller;
import com.amazon.aascraperservice.transform.SupportedRequestMarshaller;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Preconditions;

import java.util.Iterator;

import lombok.NonNull;

/**
 * Enhances generated client and adds metrics functionality.
 *
 */
public class ScraperServiceClient extends AAScraperServiceClientImp {

    /**
     * Used both to create and to record every metric event in this client.
     */
    public final Context mContext;
    public final AnonymousMetricsHelper mAnonymousMetricsHelper;
    /**
     * Passed to each time-bounded callback along with mTimeoutInMs.
     */
    public final Handler mHandler;
    public final int mTimeoutInMs;

    /**
     * Creates a new instance of {@link ScraperServiceClient}.
     *
     * @param context               {@link android.content.Context}.
     * @param anonymousMetricsHelper {@link AnonymousMetricsHelper} to record {@link MetricEvent}.
     * @param handler               {@link Handler} to create a safe timeout runnable.
     * @param timeoutInMs           Time that a call can run before timing out.
     */
    public ScraperServiceClient(@NonNull final Context context,
                                @NonNull final AnonymousMetricsHelper anonymousMetricsHelper,
                                @NonNull final Handler handler,
                                final int timeoutInMs) {
        // The timeout must be 1 to 60000 ms inclusive, so 0 or 60001 makes Guava throw
        // IllegalArgumentException; lombok's @NonNull adds the null checks for the other
        // arguments.
        Preconditions.checkArgument(timeoutInMs > 0
                && timeoutInMs <= 60000);
        mContext = context;
        mAnonymousMetricsHelper = anonymousMetricsHelper;
        mHandler = handler;
        mTimeoutInMs = timeoutInMs;
    }

    /**
     * Responsible for issuing asynchronous call to the AAScraperSevice supported endpoint
     * while wrapping the handler passed in with a time bounded handler.
     * See {@link AAScraperServiceClientImp#supportedAsync(SupportedRequest, ResultHandler)}.
     */
    @Override
    public void supportedAsync(@NonNull final SupportedRequest supportedRequest,
                               @NonNull final ResultHandler handler) {
        Log.d(ScraperServiceClient.class,
                "Calling AAScraperService with request: " + supportedRequest);

        // A new event per call, so concurrent requests never share counters; both overrides below
        // capture and record this same event.
        final MetricEvent isOriginSupportedMetricEvent =
                mAnonymousMetricsHelper.newAnonymousMetricEvent(
                        mContext, "IsOriginSupported");
        // The caller's handler is reached only through these two overrides, so the metric is
        // recorded before the caller is told of either outcome.
        final TimeBoundedInstrumentedCallbackBase instrumentedTimeoutCall =
                new TimeBoundedInstrumentedCallbackBase(mHandler,
                        isOriginSupportedMetricEvent,
                        "IsOriginSupported", mTimeoutInMs) {
                    @Override
                    public void handleTimeBoundedError(final Throwable throwable) {
                        Log.d(ScraperServiceClient.class,
                            "[IsOriginSupported] Got an exception when calling AAScraperService. The " +
                            "exception was: " + throwable);
                        mAnonymousMetricsHelper.recordAnonymousMetricEvent(mContext,
                                                                   isOriginSupportedMetricEvent);
                        // ResultHandler.onException accepts only ClientException, so whatever
                        // Throwable reached this path is wrapped.
                        handler.onException(new ClientException(throwable));
                    }

                    @Override
                    public void handleTimeBoundedSuccess(final Object result) {
                        // The callback base hands over an untyped Object, and the only value fed
                        // to its onSuccess below is the ClientOutput from invokeAsync.
                        final ClientOutput clientOutput = (ClientOutput) result;
                        Log.d(ScraperServiceClient.class,
                            "[IsOriginSupported] Verified the origin is supported");
                        mAnonymousMetricsHelper.recordAnonymousMetricEvent(mContext,
                                                                   isOriginSupportedMetricEvent);
                        handler.onSuccess(clientOutput);
                    }
                };

        // The inner handler does nothing itself; routing both outcomes into
        // instrumentedTimeoutCall keeps logging, metrics and delivery to the caller in one place.
        invokeAsync(supportedRequest, new SupportedRequestMarshaller(),
                new SupportedActivityUnmarshaller(), new ResultHandler() {
                    @Override
                    public void onException(final ClientException e) {
                        instrumentedTimeoutCall.onError(e);
                    }

                    @Override
                    public void onSuccess(final ClientOutput output) {
                        instrumentedTimeoutCall.onSuccess(output);
                    }
                });
    }

    /**
     * Responsible for issuing asynchronous call to the AAScraperSevice listeners endpoint
     * while wrapping the handler passed in with a time bounded handler.
     * See {@link AAScraperServiceClientImp#listenersAsync(ListenersRequest, ResultHandler)}.
     */
    @Override
    public void listenersAsync(@NonNull final ListenersRequest listenersRequest,
                               @NonNull final ResultHandler handler) {
        Log.d(ScraperServiceClient.class,
                "Calling AAScraperService with request: " + listenersRequest);

        final MetricEvent fetchScrapersMetricEvent =
                mAnonymousMetricsHelper.newAnonymousMetricEvent(
                        mContext, "FetchScrapers");
        // Same wrapping as the supported call, under the FetchScrapers metric name.
        final TimeBoundedInstrumentedCallbackBase instrumentedTimeoutCall =
                new TimeBoundedInstrumentedCallbackBase(mHandler,
                        fetchScrapersMetricEvent,
                        "FetchScrapers", mTimeoutInMs) {
                    @Override
                    public void handleTimeBoundedError(final Throwable throwable) {
                        Log.d(ScraperServiceClient.class,
                            "Got an exception when calling AAScraperService. The " +
                            "exception was: " + throwable);
                        mAnonymousMetricsHelper.recordAnonymousMetricEvent(mContext,
                                                                   fetchScrapersMetricEvent);
                        // The error path adds no scraper count, so the event is recorded with only
                        // what the callback base put on it.
                        handler.onException(new ClientException(throwable));
                    }

                    @Override
                    public void handleTimeBoundedSuccess(final Object result) {
                        final ClientOutput clientOutput = (ClientOutput) result;
                        // This cast relies on ListenersActivityUnmarshaller, passed to invokeAsync
                        // below, producing a ListenersResponse.
                        final ListenersResponse listenersResponse = (ListenersResponse) clientOutput;
                        // The count is the total of scraper specifications over all listeners: two
                        // listeners holding 3 and 2 specifications give 5, and an empty listener
                        // list gives 0.
                        int numberOfScrapers = 0;
                        Iterator<ListenerSpecificationWireType> iter =
                                listenersResponse.getListeners().iterator();
                        while (iter.hasNext()) {
                            numberOfScrapers += iter.next().getScraperSpecifications().size();
                        }

                        Log.d(ScraperServiceClient.class,
                            "Successfully called ScraperServiceClient " +
                                "and fetched " + numberOfScrapers + " scrapers");

                        // This counter is set only on the success path, so the metric records a
                        // fetched-scraper count only for calls that succeeded.
                        fetchScrapersMetricEvent.addCounter(
                                "FetchScrapers.NumOfScrapersFetched",
                                        numberOfScrapers);
                        mAnonymousMetricsHelper.recordAnonymousMetricEvent(mContext,
                                                                   fetchScrapersMetricEvent);
                        handler.onSuccess(clientOutput);
                    }
                };

        // Mirrors the supported call, but with the listeners marshaller and unmarshaller so the
        // service output decodes as a ListenersResponse.
        invokeAsync(listenersRequest, new ListenersRequestMarshaller(),
                new ListenersActivityUnmarshaller(), new ResultHandler() {
                    @Override
                    public void onException(final ClientException e) {
                        instrumentedTimeoutCall.onError(e);
                    }

                    @Override
                    public void onSuccess(final ClientOutput output) {
                        instrumentedTimeoutCall.onSuccess(output);
                    }
                });
    }
}
