package com.amazon.aa.core.common.web;

import outlined.util.text.builder.DomainLookup;

import android.content.Context;
import android.os.Handler;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.amazon.client.metrics.thirdparty.MetricEvent;

import java.io.StringReader;

import lombok.NonNull;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

/**
 * Parses raw HTML strings into W3C documents.
 */
public class HtmlHelper {
    public final Handler handler;
    public final AnonymousMetricsHelper anonymousMetricsHelper;
    public final Context context;
    public final CustomW3CDom customW3CDom;

    /**
     * Constructor.
     *
     * @param context context this {@code HtmlHelper} is created in.
     * @param customW3CDom The {@link CustomW3CDom} instance, non-null
     * @param handler {@link Handler} instance, non-null.
     * @param anonymousMetricsHelper {@link AnonymousMetricsHelper} instance.
     */
    public HtmlHelper(@NonNull final Context context, @NonNull final CustomW3CDom customW3CDom,
                      @NonNull final Handler handler,
                      @NonNull final AnonymousMetricsHelper anonymousMetricsHelper) {
        this.context = context;
        this.customW3CDom = customW3CDom;
        this.handler = handler;
        this.anonymousMetricsHelper = anonymousMetricsHelper;
    }

    /**
     * Parses the given HTML string on this helper's handler, recording its metrics, and hands the
     * W3C document to the callback.
     *
     * @param stringHtml HTML string.
     * @param callback   The callback used to return the result.
     */
    public void parseHtmlString(final String stringHtml,
                                final ResponseCallback<org.w3c.dom.Document, Throwable> callback) {
        final MetricEvent metricEvent =
                anonymousMetricsHelper.newAnonymousMetricEvent(context, "HtmlHelper");
        final MetricEvent htmlHelperMetricEvent =
                anonymousMetricsHelper.newAnonymousMetricEvent(context, "ParseHtmlString");
        handler.post(() -> parseHtml(stringHtml, new HtmlHelperCallback(this, handler, metricEvent,
                "ParseHtmlString", htmlHelperMetricEvent, callback), htmlHelperMetricEvent));
    }

    /**
     * Translates the given HTML string into a W3C document form.
     *
     * @param stringHtml                HTML string.
     * @param callback                  The callback used to return the result.
     * @param htmlHelperMetricsCallback The metric event used to record parse failures
     */
    public void parseHtml(final String stringHtml,
                          final InstrumentingCallbackBase<org.w3c.dom.Document, Throwable> callback,
                          final MetricEvent htmlHelperMetricsCallback) {
        try {
            // Java escapes such as \n and \" in the input are decoded before parsing.
            final String unescapedHtml = StringEscapeUtils.UNESCAPE_JAVA.translate(stringHtml);

            // Parsed with an empty base URI, so relative links are not resolved and convert does
            // not set a document URI.
            final Document jsoupDocument = Parser.htmlParser().parseInput(new StringReader(unescapedHtml), "");

            // Convert a JSoup doc the W3C DOM Document to enable Android Html parsing
            final org.w3c.dom.Document w3cDocument = customW3CDom.fromJsoup(jsoupDocument);
            // Success is called on this thread, while failure is posted through the callback's
            // handler.
            callback.onSuccess(w3cDocument);
        } catch (final Throwable t) {
            // The counter name includes the exception type, e.g.
            // "ParseHtmlString.IndexOutOfBoundsException" for a document with no root element.
            htmlHelperMetricsCallback.addCounter(DomainLookup.newStringBuilder("ParseHtmlString.")
                    .append(t.getClass().getSimpleName()).toString(), 1.0);
            callback.onError(t);
        }
    }
}
