package com.amazon.aa.core.common.web;

import android.os.Handler;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.amazon.client.metrics.thirdparty.MetricEvent;

import org.w3c.dom.Document;

/**
 * Callback used with {@link HtmlHelper} that records a metric event before forwarding the result.
 */
public class HtmlHelperCallback extends InstrumentingCallbackBase<Document, Throwable> {
    public final HtmlHelper htmlHelper;
    public final MetricEvent metricEvent;
    public final ResponseCallback<Document, Throwable> callback;

    /**
     * Callback for htmlhelper.
     *
     * @param htmlHelper - htmlHelper object.
     * @param handler - handler that handles the callback.
     * @param metricEvent - metrics event object.
     * @param methodName - name of the method from which it is used.
     * @param htmlHelperMetricsCallback - metric event recorded when the callback completes.
     * @param callback - the callback that receives the result.
     */
    public HtmlHelperCallback(final HtmlHelper htmlHelper,
                                 final Handler handler,
                                 final MetricEvent metricEvent,
                                 final String methodName,
                                 final MetricEvent htmlHelperMetricsCallback,
                                 final ResponseCallback<Document, Throwable> callback) {
        super(handler, metricEvent, methodName);
        this.htmlHelper = htmlHelper;
        // The stored event is htmlHelperMetricsCallback, while metricEvent goes to the base class.
        this.metricEvent = htmlHelperMetricsCallback;
        this.callback = callback;
    }

    @Override
    public void handleInstrumentedError(final Throwable throwable) {
        // record metrics when there is error in parsing html string into Document
        htmlHelper.anonymousMetricsHelper.recordAnonymousMetricEvent(htmlHelper.context, metricEvent);
        callback.onError(throwable);
    }

    @Override
    public void handleInstrumentedSuccess(final Document doc) {
        // record metrics when there is success in parsing html string into Document
        htmlHelper.anonymousMetricsHelper.recordAnonymousMetricEvent(htmlHelper.context, metricEvent);
        // Metrics are recorded before the inner callback runs, so an exception thrown by the
        // callback does not prevent recording.
        callback.onSuccess(doc);
    }

}
