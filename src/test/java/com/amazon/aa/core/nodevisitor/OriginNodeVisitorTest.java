package com.amazon.aa.core.nodevisitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.amazon.aa.core.common.web.CustomW3CDom;
import com.amazon.aa.core.concepts.evaluator.ScraperFactory;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.concepts.pcomp.ScrapedContent;
import com.amazon.aa.core.concepts.pcomp.ScraperSpec;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.google.common.collect.ImmutableList;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;

/** The scraper rules: URL regular expressions and XPath expressions over the page. */
@RunWith(RobolectricTestRunner.class)
public class OriginNodeVisitorTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final OriginNodeVisitor mVisitor = new OriginNodeVisitor(
            new ScraperFactory(mApp, new MetricsHelperFactory().getAnonymousMetricsHelper()));

    private static ScraperSpec spec(String[]... scrapers) {
        final ScraperSpec spec = new ScraperSpec();
        for (String[] scraper : scrapers) {
            spec.mScrapers.add(new ScraperSpec.Scraper("Test", scraper[0], scraper[1], scraper[2], "sig", "",
                    ImmutableList.<ScraperSpec.Constraint>of()));
        }
        return spec;
    }

    private static String data(ScrapedContent content, String contentType) {
        for (ScrapedContent.ContentUnit unit : content) {
            if (unit.mContentType.equals(contentType)) {
                return unit.mData;
            }
        }
        return null;
    }

    @Test
    public void urlRulesKeepTheSearchQueryOnlyOnSearchPages() {
        final ContextualInput input = new ContextualInput("com.android.chrome", "https://shop.example",
                InputSource.URL_FIELD, "https://shop.example/search?q=red+coffee%20mug&page=2");
        final String[] query = {"FilteredSearchQuery", "UrlJsRegex", "[?&]q=([^&#]*)\n$1"};
        final String[] pageType = {"PageType", "UrlJsRegex", "/search\nSearch"};

        final ScrapedContent searchPage = mVisitor.scrape(spec(query, pageType), input);
        assertEquals("red coffee mug", data(searchPage, "FilteredSearchQuery"));
        assertEquals("Search", data(searchPage, "PageType"));

        // Without a page type the page is not a search page, so its query is dropped.
        assertFalse(mVisitor.scrape(spec(query), input).iterator().hasNext());
        // A pattern without its replacement makes no scraper.
        assertFalse(mVisitor.scrape(spec(new String[] {"FilteredSearchQuery", "UrlJsRegex", "[?&]q=(.*)"}), input)
                .iterator().hasNext());
    }

    @Test
    public void xpathRulesReadThePageAndTheFirstNonEmptyAlternativeWins() throws Exception {
        final Document document = new CustomW3CDom().fromJsoup(Jsoup.parse(
                "<html><body><h1 id='productTitle'>Red Mug</h1><span id='sku'>B000LOCAL1</span></body></html>"));
        final ContextualInput input = new ContextualInput("com.amazon.aa", "https://shop.example",
                InputSource.IN_APP_WEB_BROWSER, "https://shop.example/product/1", document);

        final ScrapedContent content = mVisitor.scrape(spec(
                new String[] {"ProductTitle", "Xpath", "//h2/text()|//h1[@id='productTitle']/text()"},
                new String[] {"CMTSku", "Xpath", "//span[@id='sku']/text()"}), input);
        assertEquals("Red Mug", data(content, "ProductTitle"));
        assertEquals("B000LOCAL1", data(content, "CMTSku"));
    }

    @Test
    public void anAddressInAngleBracketsLeavesTheFollowingElementsInPlace() throws Exception {
        final Document document = new CustomW3CDom().fromJsoup(Jsoup.parse(
                "<html><body><div id='buybox'><p>Sold by Mug Co <sales@mugco.example></p>"
                + "<span id='sku'>B000LOCAL1</span></div></body></html>"));
        final ContextualInput input = new ContextualInput("com.amazon.aa", "https://shop.example",
                InputSource.IN_APP_WEB_BROWSER, "https://shop.example/product/1", document);

        final ScrapedContent content = mVisitor.scrape(spec(
                new String[] {"CMTSku", "Xpath", "//div[@id='buybox']/span[@id='sku']/text()"}), input);
        assertEquals("B000LOCAL1", data(content, "CMTSku"));
    }

    @Test
    public void aSearchQueryWithABarePercentSignIsKeptUndecoded() {
        final ContextualInput input = new ContextualInput("com.android.chrome", "https://shop.example",
                InputSource.URL_FIELD, "https://shop.example/search?q=50%+off+mugs");

        final ScrapedContent content = mVisitor.scrape(spec(
                new String[] {"FilteredSearchQuery", "UrlJsRegex", "[?&]q=([^&#]*)\n$1"},
                new String[] {"PageType", "UrlJsRegex", "/search\nSearch"}), input);
        assertEquals("50%+off+mugs", data(content, "FilteredSearchQuery"));
    }
}
