package com.amazon.aa.core.titan;

import com.amazon.aa.core.concepts.pcomp.ScrapedContent;
import com.amazon.aa.core.concepts.pcomp.ScraperSpec;
import com.amazon.bit.titan.models.Constraint;
import com.amazon.bit.titan.models.Content;
import com.amazon.bit.titan.models.ContextualInput;
import com.amazon.bit.titan.models.PageTurnEvent;
import com.amazon.bit.titan.models.PlatformInfo;
import com.amazon.bit.titan.models.ScrapeContents;
import com.amazon.bit.titan.models.ScraperSpecification;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Turns the app's models into the models Titan's JavaScript process reads.
 */
public class ModelFactory {
    public final String mAppVersion;

    public ModelFactory(final String appVersion) {
        if (appVersion == null) {
            throw new NullPointerException();
        }
        mAppVersion = appVersion;
    }

    public PlatformInfo createPlatformInfo(final com.amazon.aa.core.concepts.platform.PlatformInfo platformInfo) {
        // The app version comes from this factory, not from the platform info.
        return new PlatformInfo(platformInfo.device, platformInfo.marketplaceLocale, mAppVersion);
    }

    public ContextualInput createContextualInput(final com.amazon.aa.core.concepts.pcomp.ContextualInput input) {
        return new ContextualInput(input.appPackageName, input.originUri,
                input.inputSource == null ? "" : input.inputSource.mJSON, input.fullUri, pageTitle(input.document));
    }

    /**
     * The text of the document's title element; empty without a document or a title.
     */
    private static String pageTitle(final Document document) {
        // Without a document, or without a title element, the title is empty; when there are
        // several titles, the first wins.
        final NodeList titles = document == null ? null : document.getElementsByTagName("title");
        return titles == null || titles.getLength() == 0 ? "" : titles.item(0).getTextContent();
    }

    /**
     * Groups the scraped units by the scraper that produced them.
     */
    public Set<ScrapeContents> createScrapeContents(final ScrapedContent scrapedContent) {
        // A LinkedHashMap keeps scrapers in the order of their first unit and keeps each scraper's
        // contents in scrape order. E.g. units A1, B1, A2 give A:[A1, A2] and then B:[B1].
        final Map<ScraperSpec.Scraper, Set<Content>> contentsBySpec = new LinkedHashMap<>();
        for (ScrapedContent.ContentUnit unit : scrapedContent) {
            final ScraperSpec.Scraper spec = unit.mScraper.spec;
            if (!contentsBySpec.containsKey(spec)) {
                contentsBySpec.put(spec, new LinkedHashSet<Content>());
            }
            // The contents form a set, so a content equal to one already added for the same
            // scraper is dropped.
            contentsBySpec.get(spec).add(new Content(unit.mContentType, unit.mData));
        }
        final Set<ScrapeContents> scrapeContents = new LinkedHashSet<>();
        for (Map.Entry<ScraperSpec.Scraper, Set<Content>> entry : contentsBySpec.entrySet()) {
            final ScraperSpec.Scraper spec = entry.getKey();
            final Set<Constraint> constraints = new LinkedHashSet<>();
            // A scraper without constraints is sent with an empty constraint set.
            if (spec.mConstraints != null) {
                for (ScraperSpec.Constraint constraint : spec.mConstraints) {
                    constraints.add(new Constraint(constraint.mType, constraint.mPattern));
                }
            }
            scrapeContents.add(new ScrapeContents(
                    new ScraperSpecification(spec.mScraperType, spec.mContentType, spec.mPattern, constraints),
                    entry.getValue()));
        }
        return scrapeContents;
    }

    public PageTurnEvent createPageTurnEvent(final com.amazon.aa.core.concepts.platform.PlatformInfo platformInfo,
                                             final com.amazon.aa.core.concepts.pcomp.ContextualInput input,
                                             final ScrapedContent scrapedContent,
                                             final String installationLocale) {
        // The installation locale is passed through unchanged.
        return new PageTurnEvent(createPlatformInfo(platformInfo), createContextualInput(input),
                createScrapeContents(scrapedContent), installationLocale);
    }
}
