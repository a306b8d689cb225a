/*
 * Builds a scraper from a ScraperSpec.Scraper by switching on its type string. "UrlJsRegex" needs
 * a pattern of exactly two newline-separated lines: a regex and a replacement format. "Xpath"
 * compiles each '|'-separated alternative as its own XPath expression. Compile failures are logged
 * and sent as one anonymous metric event per call. Every failure path, including an unrecognised
 * type, returns Optional.absent() instead of throwing.
 */
package com.amazon.aa.core.concepts.evaluator;

import android.content.Context;

import com.amazon.aa.core.common.collections.PatternCache;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.pcomp.ScraperSpec;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import lombok.NonNull;

/**
 * ScraperFactory creates the different types of scrapers based on scraper type and delivers them to the user.
 */
public class ScraperFactory {
    /**
     * The context and metrics helper are used only for the XPath metric event.
     */
    @NonNull
    public final Context context;
    @NonNull
    public final AnonymousMetricsHelper anonymousMetricsHelper;

    public ScraperFactory(@NonNull final Context context,
                          @NonNull final AnonymousMetricsHelper anonymousMetricsHelper) {
        this.context = context;
        this.anonymousMetricsHelper = anonymousMetricsHelper;
    }

    /**
     * This is a factory function to get scraper.
     *
     * @param scraper that will be used as prototype to create a scraper.
     * @return Optional<Scraper> that can blindly compare whether the computation was successful.
     * Only {@code Present} can guarantee there is a value.
     * Calling the {@code get} method on any {@code Absent} instance will throw.
     */
    public Optional<Scraper> getScraper(final ScraperSpec.Scraper scraper) {

        final String scraperType = scraper.mScraperType;

        // Type names are matched exactly and are case-sensitive.
        if ("UrlJsRegex".equals(scraperType)) {
            final Optional<UrlScraper> urlScraper = createUrlScraper(scraper);
            if (urlScraper.isPresent()) {
                // Optional is invariant, so the subtype value is re-wrapped to fit
                // Optional<Scraper>.
                return Optional.of(urlScraper.get());
            }
        } else if ("Xpath".equals(scraperType)) {
            final Optional<XPathScraper> pathScraper = createXPathScraper(scraper);
            if (pathScraper.isPresent()) {
                return Optional.of(pathScraper.get());
            }
            return Optional.absent();
        }
        // Reached for unknown types and also when a "UrlJsRegex" spec cannot be built, because
        // that branch has no return of its own.
        Log.w(ScraperFactory.class, "Unknown scraper type: " + scraperType);
        return Optional.absent();
    }

    private Optional<XPathScraper> createXPathScraper(final ScraperSpec.Scraper scraper) {
        // The split happens only on a '|' that is not followed by ')' before the next '(' or ')',
        // which keeps a union inside parentheses intact. For example, "//div[(@a|@b)]|//span"
        // splits into "//div[(@a|@b)]" and "//span".
        final String[] xPathPatterns = scraper.mPattern.split("\\|(?![^()]*\\))");

        final XPathFactory xPathfactory = XPathFactory.newInstance();
        final ImmutableList.Builder<XPathExpression> builder = ImmutableList.builder();
        // Holds only the most recent failure text, so with several bad patterns the event's string
        // reflects the last one.
        String createXPathScraperErrorMetricString = null;

        // The event is created on every call but recorded only when at least one pattern failed.
        final MetricEvent createXPathScraperMetricEvent = anonymousMetricsHelper.newAnonymousMetricEvent(
                context, "ScraperFactory");

        // A failing pattern is skipped and the others still compile, so the scraper may carry
        // fewer expressions than there were patterns.
        for (final String xPathPattern: xPathPatterns) {
            try {
                builder.add(xPathfactory.newXPath().compile(xPathPattern));
            } catch (Exception e) {
                createXPathScraperErrorMetricString = new StringBuilder()
                        .append("[createXPathScraper] xPathPattern: ")
                        .append(scraper.mPattern)
                        .append(", exception: ")
                        .append(e.toString())
                        .toString();
                Log.e(XPathScraper.class, createXPathScraperErrorMetricString);

                // The counter grows by one per failed pattern, which records every failure even
                // though the string keeps only the last.
                createXPathScraperMetricEvent.incrementCounter("CreateXPathScraper.Error", 1.0);
            }
        }
        if (createXPathScraperErrorMetricString != null) {
            createXPathScraperMetricEvent.addString("CreateXPathScraper.Error", createXPathScraperErrorMetricString);
            anonymousMetricsHelper.recordAnonymousMetricEvent(context, createXPathScraperMetricEvent);
        }

        final List<XPathExpression> xPathExpressions = builder.build();
        // Absent only when every pattern failed. An empty mPattern splits to [""], which fails to
        // compile and ends here.
        if (xPathExpressions.isEmpty()) {
            return Optional.absent();
        }

        return Optional.of(new XPathScraper(scraper, xPathExpressions));
    }

    private Optional<UrlScraper> createUrlScraper(final ScraperSpec.Scraper scraper) {
        UrlScraper urlScraper = null;
        if (scraper.mPattern != null) {
            // String.split drops trailing empty strings, so "regex\n" gives one element and yields
            // absent, as does "a\nb\nc" with three.
            final String[] patterns = scraper.mPattern.split("\n");
            if (patterns.length == 2) {
                // The regex comes from PatternCache and the second line is used as the replacement
                // format.
                urlScraper = new UrlScraper(
                        scraper,
                        PatternCache.getPattern(patterns[0]),
                        patterns[1],
                        scraper.mContentType);
            }
        }

        return urlScraper == null ? Optional.<UrlScraper>absent() : Optional.of(urlScraper);
    }
}
