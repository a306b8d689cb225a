package com.amazon.aa.core.fetcher;

import android.content.Context;

import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.web.CustomW3CDom;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.SettableFuture;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import lombok.NonNull;

import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * PageFetcher - a general utility to fetch the page resource string and DOM for a url
 */
public class PageFetcher {
    public final ExecutorService executorService;

    public final CustomW3CDom mCustomW3CDom;
    public final AnonymousMetricsHelper anonymousMetricsHelper;
    @NonNull
    public final Context context;

    public PageFetcher(@NonNull ExecutorService executorService,
                       @NonNull CustomW3CDom mCustomW3CDom,
                       @NonNull AnonymousMetricsHelper anonymousMetricsHelper,
                       @NonNull Context context) {
        this.executorService = executorService;
        this.mCustomW3CDom = mCustomW3CDom;
        this.anonymousMetricsHelper = anonymousMetricsHelper;
        this.context = context;
    }

    /**
     * Fetch the page resource string and DOM for a url
     *
     * @param url target website url string
     */
    public void fetchPageDetails(final String url,
                                 final MetricEvent metric,
                                 final SettableFuture<PageDetails> future) {
        try {
            final Document document = fetchDocument(url);
            PageDetails pageDetails = createPageDetails(document);
            metric.addCounter("FetchPageHtml.Success", 1.0);
            future.set(pageDetails);
        } catch (Throwable throwable) {
            Log.e(PageFetcher.class, "[getPageDetail] failed with the reason", throwable);

            // Records one counter per exception class name, e.g.
            // "FetchPageHtml.SocketTimeoutException", alongside the generic error counter.
            metric.addCounter("FetchPageHtml." + throwable.getClass().getSimpleName(), 1.0);
            metric.addCounter("FetchPageHtml.Error", 1.0);
            future.setException(throwable);
        } finally {
            // The metric event is recorded on both success and failure paths.
            anonymousMetricsHelper.recordAnonymousMetricEvent(context, metric);
        }
    }

    /**
     * Builds PageDetails with a W3C DOM and, when found, the og:image URL as thumbnail; otherwise
     * the thumbnail is null.
     */
    public final PageDetails createPageDetails(Document document) {
        org.w3c.dom.Document w3cDocument = mCustomW3CDom.fromJsoup(document);
        PageDetails pageDetails = new PageDetails(null, w3cDocument);

        // Try to detect the OpenGraph image (og:image) meta tag in the document and if present
        // use it within the PageDetails
        Optional<String> thumbnailUrlOptional = Optional.absent();
        final Elements thumbnailUrlElements = document.select("meta[property=og:image]");
        if (thumbnailUrlElements != null) {
            String content = null;
            // Only the first og:image tag carrying a content attribute is used.
            for (final Element thumbnailUrlElement : thumbnailUrlElements) {
                if (thumbnailUrlElement.hasAttr("content")) {
                    content = thumbnailUrlElement.attr("content");
                    break;
                }
            }
            // content stays null when no og:image tag has a content attribute, so fromNullable
            // yields absent.
            thumbnailUrlOptional = Optional.fromNullable(content);
        }

        if (thumbnailUrlOptional.isPresent()) {
            pageDetails = new PageDetails(thumbnailUrlOptional.get(), w3cDocument);
        }

        return pageDetails;
    }

    public final Document fetchDocument(final String decodedUrl) throws IOException {
        org.jsoup.nodes.Document document;

        String url = decodedUrl;
        // For runs and tests here the setting aa.localServer names the local stand-in shop, which serves http only.
        final String localServer = System.getProperty("aa.localServer");
        if (url.startsWith("http://") && (localServer == null || !url.startsWith(localServer))) {
            url = url.replace("http://", "https://");
        }

        org.jsoup.Connection con = HttpConnection.connect(url);
        con.userAgent("Mozilla/5.0");
        con.referrer("https://www.google.com");
        // Content type is not checked and HTTP error statuses do not throw, so an error page such
        // as a 404 body is parsed and returned like any other document.
        con.ignoreContentType(true);
        con.ignoreHttpErrors(true);
        con.method(org.jsoup.Connection.Method.GET);

        // Network failures surface as IOException to the caller; fetchPageDetails turns them into
        // a failed future.
        HttpConnection.Response res = (HttpConnection.Response) con.execute();
        document = res.parse();

        return document;
    }

}
