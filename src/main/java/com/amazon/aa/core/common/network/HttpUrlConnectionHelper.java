package com.amazon.aa.core.common.network;

import android.content.Context;
import android.os.Handler;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.callback.TimeBoundedInstrumentedCallbackBase;
import com.amazon.client.metrics.thirdparty.MetricEvent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

/**
 * Wrapper class that can take in a {@link HttpURLConnection} used similar to a
 * Thread Aware Callback Base.
 *
 */
@RequiredArgsConstructor
public class HttpUrlConnectionHelper {

    /**
     * Lombok generates a constructor that throws NullPointerException when either field is passed
     * as null.
     */
    public final @NonNull AnonymousMetricsHelper anonymousMetricsHelper;
    public final @NonNull Context context;

    /**
     * Wrapper to make {@link HttpURLConnection#getInputStream} behave
     * like a ThreadAwareCallback.
     *
     * @param connection The {@link HttpURLConnection} to get the input stream from.
     * @param responseCallback The callback to be used.
     * @param handler The handler to manage the interactions with.
     * @param operationName The metric operation name.
     * @param timeoutThresholdMs The timeout threshold in milliseconds.
     */
    public void getInputStreamWithTimeOut(final HttpURLConnection connection,
                                          final ResponseCallback<InputStream, Throwable> responseCallback,
                                          final Handler handler, final String operationName,
                                          final int timeoutThresholdMs) {
        // One metric event per call, recorded on either success or error below.
        final MetricEvent metricEvent = anonymousMetricsHelper.newAnonymousMetricEvent(context, operationName);

        // Success and error both record the metric before notifying the caller, and both go
        // through the time-bounded base with the given handler and threshold.
        final TimeBoundedInstrumentedCallbackBase<InputStream, Throwable> timeBoundedInstrumentedCallbackBase =
                new TimeBoundedInstrumentedCallbackBase<InputStream, Throwable>(
                        handler, metricEvent, "GetHttpInputStream", timeoutThresholdMs) {

            @Override
            public void handleTimeBoundedSuccess(final InputStream result) {
                Log.d(HttpUrlConnectionHelper.class, "Successfully got input stream");
                anonymousMetricsHelper.recordAnonymousMetricEvent(context, metricEvent);
                responseCallback.onSuccess(result);
            }

            @Override
            public void handleTimeBoundedError(final Throwable e) {
                Log.e(HttpUrlConnectionHelper.class, "Could not open input stream for reason : " + e);
                anonymousMetricsHelper.recordAnonymousMetricEvent(context, metricEvent);
                responseCallback.onError(e);
            }
        };

        try {
            // getInputStream blocks on the calling thread until the connection opens or fails, so
            // this method should not run on the main thread.
            InputStream inputStream = connection.getInputStream();
            timeBoundedInstrumentedCallbackBase.onSuccess(inputStream);
        } catch (IOException ioe) {
            Log.e(HttpUrlConnectionHelper.class, "Failed to get input stream for http connection");
            timeBoundedInstrumentedCallbackBase.onError(ioe);
        }
    }
}
