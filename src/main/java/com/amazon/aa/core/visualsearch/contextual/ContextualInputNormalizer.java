/*
 * Turns an Android share intent into a ContextualInput and hands it to a callback, choosing its
 * shape from the intent's action, MIME type and extras. An image share keeps the stream URI. A
 * plain-text share is scanned for web URLs; when one is found, the page is fetched on the page
 * fetcher's executor while the calling thread blocks for up to the configured timeout. The URL is
 * also reduced to scheme and authority by getSanitizedUrl. Every call that returns normally ends
 * by calling onSuccess once, on the calling thread.
 */
package com.amazon.aa.core.visualsearch.contextual;

import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.fetcher.PageDetails;
import com.amazon.aa.core.fetcher.PageFetcher;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

/**
 * ContextualInputNormalizer turns a share intent into a {@link ContextualInput}, fetching the
 * shared page's details when the shared text contains a web URL.
 */
public class ContextualInputNormalizer {

    public final PageFetcher pageFetcher;

    public final ExecutorService executorService;

    /**
     * Longest time normalizeInput waits for the page fetch, in milliseconds.
     */
    public final long pageFetchTimeOutInMillis;

    public ContextualInputNormalizer(PageFetcher pageFetcher,
                                     ExecutorService executorService,
                                     long timeOutInMillis) {
        this.pageFetcher = pageFetcher;
        this.executorService = executorService;
        this.pageFetchTimeOutInMillis = timeOutInMillis;
    }

    /**
     * Returns a ContextualInput based on the given intent, explicitSearchTerms
     * and ResponseCallback
     *
     * @param intent                        the intent containing either a web URL that may contain a
     *                                      product or an image
     * @param explicitSearchTerms           the params passed into ContextualInput
     * @param responseCallback              the response callback
     */
    public void normalizeInput(Intent intent, String explicitSearchTerms,
                               ResponseCallback responseCallback) {
        final String action = intent.getAction();
        final String type = intent.getType();
        // Starts as a ContextualInput holding only the explicit search terms. This is what reaches
        // the callback when the intent is neither an image share nor a text share, for example a
        // SEND with type text/html.
        ContextualInput contextualInput =
                new ContextualInput(explicitSearchTerms);
        // An image share needs ACTION_SEND, a type starting with image/ (such as image/jpeg) and a
        // non-null EXTRA_STREAM parcelable; that parcelable's toString form is kept as the image
        // URI.
        if (Intent.ACTION_SEND.equals(action) && type != null && type.startsWith("image/") &&
                intent.hasExtra(Intent.EXTRA_STREAM) &&
                (intent.getParcelableExtra(Intent.EXTRA_STREAM) != null)) {
            String intentImgURI = intent.getParcelableExtra(Intent.EXTRA_STREAM).toString();
            contextualInput = ContextualInput.createImageShareContextualInput(explicitSearchTerms,
                    InputSource.IMAGE_SHARE, intentImgURI);
        } else if (Intent.ACTION_SEND.equals(action) && "text/plain".equals(type) &&
                intent.hasExtra(Intent.EXTRA_TEXT) &&
                intent.getStringExtra(Intent.EXTRA_TEXT) != null) {

            // check the intent to find the url and any explicit search terms from the share intent
            String intentText = intent.getStringExtra(Intent.EXTRA_TEXT);
            final Matcher matcher = Patterns.WEB_URL.matcher(intentText);
            List<String> urls = new ArrayList<>();
            while (matcher.find()) {
                urls.add(matcher.group());
            }
            // With no URL found, the whole shared text is kept in the ContextualInput, with no URL
            // or page fields set.
            if (urls.isEmpty()) {
                contextualInput = new ContextualInput(explicitSearchTerms, null, InputSource.SHARE,
                        null, null, null, intentText, null);
            } else {
                // Trimming strips surrounding whitespace before both the fetch and the sanitizing
                // step use this string.
                String intentString = urls.get(0).trim();
                final String sanitizedUrl = getSanitizedUrl(intentString);

                // fetch the shared page on the fetcher's executor and wait up to the configured timeout
                final MetricEvent metricEvent = pageFetcher.anonymousMetricsHelper.newAnonymousMetricEvent(
                        pageFetcher.context, "PageFetcher");
                metricEvent.addCounter("FetchPageHtml", 1.0);
                // The fetcher is handed this future to complete from the executor thread, which is
                // how the result reaches the caller blocked on get below.
                final SettableFuture<PageDetails> pageDetailsFuture = SettableFuture.create();
                pageFetcher.executorService.execute(
                        () -> pageFetcher.fetchPageDetails(intentString, metricEvent, pageDetailsFuture));
                Optional<PageDetails> pageDetailsOptional;
                try {
                    // A timeout, an interruption or a failed future all land in the catch and
                    // count as no page details. Optional.of throws if the future yields null,
                    // which takes the same path.
                    pageDetailsOptional = Optional.of(
                            pageDetailsFuture.get(pageFetchTimeOutInMillis, TimeUnit.MILLISECONDS));
                } catch (Throwable e) {
                    Log.e(ContextualInputNormalizer.class, "[fetchPageDetails] failed to fetch page details", e);
                    pageDetailsOptional = Optional.absent();
                }
                // Three outcomes follow. A page with an image URL keeps the document and the image
                // URL, a page without one keeps only the document, and no page keeps just the
                // sanitized and original URLs.
                if (pageDetailsOptional.isPresent()) {
                    final PageDetails pageDetails = pageDetailsOptional.get();
                    if (pageDetails.getPageImageUrlOptional().isPresent()) {
                        contextualInput = new ContextualInput(explicitSearchTerms, sanitizedUrl,
                                InputSource.SHARE, intentString, null, pageDetails.getDocument(), null,
                                pageDetails.getPageImageUrlOptional().get());
                    } else {
                        contextualInput = new ContextualInput(explicitSearchTerms, sanitizedUrl,
                                InputSource.SHARE, intentString, pageDetails.getDocument());
                    }
                } else {
                    contextualInput = new ContextualInput(explicitSearchTerms, sanitizedUrl,
                            InputSource.SHARE, intentString);
                }
            }
        }

        responseCallback.onSuccess(contextualInput);
    }

    /**
     * Reduces the webUrl to its scheme and authority
     * @param webUrl web page url
     * @return Site's sanitized url
     */
    public final String getSanitizedUrl(String webUrl) {
        final Uri uri = Uri.parse(webUrl);
        return new Uri.Builder().scheme(uri.getScheme())
                .encodedAuthority(uri.getEncodedAuthority())
                .build()
                .toString();
    }
}
