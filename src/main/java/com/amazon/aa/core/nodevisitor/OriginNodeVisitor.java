/*
 * Extracts content from an input for a ScraperSpec: each spec entry is turned into a scraper by
 * the factory, URL scrapers run against the input's full URI and XPath scrapers against its DOM
 * document, and their content units are gathered into one result. Content types in
 * SINGLE_USE_SCRAPER_LIST are taken only from the first entry of that type that yields units,
 * tracked in a per-call set. The gathered content is then filtered by page type: Search and
 * RetailSearch pages keep only PageType and non-blank FilteredSearchQuery units and return empty
 * content when no such query remains, while other pages drop FilteredSearchQuery units.
 */
package com.amazon.aa.core.nodevisitor;

import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.evaluator.Scraper;
import com.amazon.aa.core.concepts.evaluator.ScraperFactory;
import com.amazon.aa.core.concepts.evaluator.UrlScraper;
import com.amazon.aa.core.concepts.evaluator.XPathScraper;
import com.amazon.aa.core.concepts.interfaces.NodeVisitor;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.ScrapedContent;
import com.amazon.aa.core.concepts.pcomp.ScraperSpec;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.xpath.XPathExpression;

import org.w3c.dom.Document;

/**
 * Class implements visitor pattern for Origin app to grab content.
 */
public class OriginNodeVisitor implements NodeVisitor {

    /**
     * Scraper factory to create corresponding scraper
     */
    public final ScraperFactory mScraperFactory;

    // Content types that are scraped at most once per call
    public static final Set<String> SINGLE_USE_SCRAPER_LIST = Sets.newHashSet();
    static {
        // Static and mutable, shared by every instance; CMTSku is the only entry added here.
        SINGLE_USE_SCRAPER_LIST.add("CMTSku");
    }

    public OriginNodeVisitor(ScraperFactory scraperFactory) {
        if (scraperFactory == null) {
            throw new NullPointerException();
        }
        mScraperFactory = scraperFactory;
    }

    @Override
    public ScrapedContent scrape(ScraperSpec spec, ContextualInput input) {

        final Set<String> scrapedTypes = new HashSet<String>();
        // A null or empty spec returns the shared empty content without reading the input at all.
        if (spec == null || !spec.iterator().hasNext()) {
            return ScrapedContent.EMPTY_SCRAPED_CONTENT;
        }

        // An empty URI is turned into null, so the single null check below skips URL scrapers
        // whether the URI is missing or empty.
        final String uri = Strings.isNullOrEmpty(input.fullUri) ? null : input.fullUri;
        Optional<Document> document = Optional.fromNullable(input.document);

        ScrapedContent.Builder sbBuilder = ScrapedContent.builder();

        for (ScraperSpec.Scraper innerSpec : spec) {
            // Entries the factory cannot build a scraper for come back absent and are skipped
            // below.
            final Optional<Scraper> optionalScraper = mScraperFactory.getScraper(innerSpec);

            // grab content type for future usage
             final String contentType = innerSpec.mContentType;

            // Make sure scraper exists and it should not be registered in SINGLE_USE_SCRAPER_LIST
            // or it hasn't been scraped
            if (!optionalScraper.isPresent()
                || (SINGLE_USE_SCRAPER_LIST.contains(contentType) && scrapedTypes.contains(contentType))) {
                // Skips an entry with no scraper, or a single-use type already added in this call;
                // e.g. with two CMTSku entries where the first yields units, the second is never
                // run.
                continue;
            }

            Scraper scraper = optionalScraper.get();
            ScrapedContent content = null;

            // UrlScraper
            if (scraper instanceof UrlScraper) {
                final UrlScraper urlScraper = (UrlScraper) scraper;
                if (uri == null) continue;
                content = urlScraper.getMatches(uri);
            }
            // XpathScraper
            else if (scraper instanceof XPathScraper) {
                final XPathScraper xpathScraper = (XPathScraper) scraper;
                if (!document.isPresent()) continue;
                final Document dom = document.get();

                // the first expression with a non-empty result wins
                String data = "";
                // Tries each expression in order and keeps the first non-empty string; if every
                // one is empty or throws, data stays empty.
                for (XPathExpression expression : xpathScraper.mXPathExpressionList) {
                    try {
                        data = expression.evaluate(dom);
                        if (!data.isEmpty()) {
                            break;
                        }
                    } catch (Exception e) {
                        // A failing expression is logged and the next one tried, so one bad
                        // expression does not abort the scrape.
                        Log.d(XPathScraper.class, "[getMatches] fail to parse", e);
                    }
                }
                ImmutableList.Builder<ScrapedContent.ContentUnit> unitBuilder = ImmutableList.builder();
                // Exactly one unit is produced here even when data is empty, so an XPath entry
                // always passes the check below and marks its type as scraped.
                unitBuilder.add(new ScrapedContent.ContentUnit(xpathScraper.spec.mContentType, data, xpathScraper));
                content = new ScrapedContent(unitBuilder.build());
            }
            // Unknown Scraper type
            else {
                // Scrapers that are neither URL nor XPath scrapers contribute nothing.
                continue;
            }

            // grab content and add it to return
            final Iterator<ScrapedContent.ContentUnit> matches = content.iterator();
            // An entry with no units is skipped before its type is recorded, so a later entry of
            // the same single-use type can still be tried.
            if (!matches.hasNext()) continue;
            while (matches.hasNext()) {
                sbBuilder.addContent(matches.next());
            }

            // add content type into visited list
            scrapedTypes.add(contentType);
        }

        // post processing scraping logic

        // Build the scraped content and check its page type
        ScrapedContent sc = sbBuilder.build();
        // Assigned on both switch branches; the Search branch may instead return early.
        ScrapedContent postProcessedContent;

        // for these page types keep only the page type and non-empty filtered search queries
        switch (sc.getPageType()) {
            case Search:
            case RetailSearch:
                ImmutableList.Builder<ScrapedContent.ContentUnit> contentBuilder = ImmutableList.builder();
                for (ScrapedContent.ContentUnit cu : sc) {
                    // PageType units are kept as they are, FilteredSearchQuery units only if
                    // non-blank after trimming, and all other types are dropped.
                    if (cu.mContentType.equals("PageType")) {
                        contentBuilder.add(
                            new ScrapedContent.ContentUnit(cu.mContentType, cu.mData, cu.mScraper)
                        );
                    } else if (cu.mContentType.equals("FilteredSearchQuery")
                        && !cu.mData.trim().isEmpty()
                    ) {
                        contentBuilder.add(
                            new ScrapedContent.ContentUnit(cu.mContentType, cu.mData, cu.mScraper)
                        );
                    }
                }
                postProcessedContent = new ScrapedContent(contentBuilder.build());

                // without a filtered search query the result is empty
                boolean hasFilter = false;
                // Example: units PageType=Search and a FilteredSearchQuery holding only spaces
                // filter down to PageType alone, so no query is found and empty content is
                // returned.
                for (ScrapedContent.ContentUnit cu : postProcessedContent) {
                    if (cu.mContentType.equals("FilteredSearchQuery")) {
                        hasFilter = true;
                        break;
                    }
                }
                if (hasFilter == false) {
                    return ScrapedContent.EMPTY_SCRAPED_CONTENT;
                }
                break;
            // Every other page type keeps all units except FilteredSearchQuery, e.g. PageType,
            // FilteredSearchQuery and Price become PageType and Price.
            default:
                // for other case we should remove all filtered search query
                contentBuilder = ImmutableList.builder();
                for (ScrapedContent.ContentUnit cu : sc) {
                    if (!cu.mContentType.equals("FilteredSearchQuery")) {
                        contentBuilder.add(
                            new ScrapedContent.ContentUnit(cu.mContentType, cu.mData, cu.mScraper)
                        );
                    }
                }
                postProcessedContent = new ScrapedContent(contentBuilder.build());
                break;
        }
        return postProcessedContent;
    }
}
