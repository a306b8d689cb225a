/*
 * Runs the product-comparison steps that ComparisonWorkflowBase calls. The step signatures chain
 * the data along: getScrapers yields a ScraperSpec for getScrapedContent, the ScrapedContent goes
 * to getMatches, and the ProductMatch goes to buildDeepLinks. The match, deep links and
 * CustomerAttributes then go to buildViewContent, and displayMatches receives the resulting
 * MatchViewContents. Each step either hands workflowClosure() values and the caller's callback to
 * an injected collaborator, or ends the run through onWorkflowTerminate. The steps share the
 * closure's MetricEvent and funnel report, and its ContextualInput serves as the request context
 * in almost every delegate call.
 */
package com.amazon.aa.core.platform.workflow;

import android.os.Bundle;
import android.os.Trace;
import android.text.TextUtils;

import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.interfaces.Dossier;
import com.amazon.aa.core.concepts.interfaces.History;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.concepts.interfaces.MatchNotifier;
import com.amazon.aa.core.concepts.interfaces.MatchViewContents;
import com.amazon.aa.core.concepts.interfaces.PCompProvider;
import com.amazon.aa.core.concepts.interfaces.TimeFetcher;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.concepts.pcomp.PageType;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.concepts.pcomp.ScrapedContent;
import com.amazon.aa.core.concepts.pcomp.ScraperSpec;
import com.amazon.aa.core.concepts.rscomp.RSCompConfiguration;
import com.amazon.aa.core.concepts.workflow.WorkflowListType;
import com.amazon.aa.core.dossier.ProductMatchDeepLinks;
import com.amazon.aa.core.match.contents.builder.MatchViewContentsBuilderWrapper;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.amazon.aa.core.platform.Platform;
import com.amazon.aa.core.platform.workflow.provider.SupportedTitleRulesStore;
import com.amazon.aa.core.settings.manager.PermissionsManager;
import com.amazon.aa.core.settings.notification.SettingsNotificationManager;
import com.amazon.aa.core.wishlist.HTTPCookiesSetupHelper;
import com.amazon.client.metrics.MetricEvent;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Orchestrates all steps necessary for product comparison from a raw URI to
 * end result shown to user.
 */
public class ProductComparisonWorkflow extends ComparisonWorkflowBase {

    /**
     * Every collaborator below is final, and the constructor sets and null-checks it, so no step
     * ever needs a null guard before using one.
     */
    private final Identity mIdentity;
    private final PCompProvider mPCompProvider;
    private final Dossier mDossier;
    private final MatchViewContentsBuilderWrapper mMatchViewContentsBuilderWrapper;
    private final MatchNotifier mMatchNotifier;
    private final History<ProductMatchHistoryEntry> mMatchHistory;
    private final RSCompConfiguration mRSCompConfiguration;
    private final SupportedTitleRulesStore mTitleRulesStore;
    private final SettingsNotificationManager mSettingsNotificationManager;
    private final TimeFetcher mTimeFetcher;
    private final HTTPCookiesSetupHelper mHTTPCookiesSetupHelper;
    private final PermissionsManager mPermissionsManager;

    /**
     * Instantiates a new @c ProductComparisonWorkflow.
     */
    public ProductComparisonWorkflow(final Identity identity,
                                     final PCompProvider pCompProvider,
                                     final Dossier dossier,
                                     final MatchViewContentsBuilderWrapper matchViewContentsBuilderWrapper,
                                     final MatchNotifier matchNotifier,
                                     final History<ProductMatchHistoryEntry> matchHistory,
                                     final ComparisonWorkflowClosure workflowClosure,
                                     final RSCompConfiguration rsCompConfiguration,
                                     final SupportedTitleRulesStore titleRule,
                                     final SettingsNotificationManager settingsNotificationManager,
                                     final TimeFetcher timeFetcher,
                                     final HTTPCookiesSetupHelper httpCookiesSetupHelper,
                                     final PermissionsManager permissionsManager) {
        // Each step reads its context through workflowClosure(), so the closure is null-checked
        // before the base class keeps it.
        super(Preconditions.checkNotNull(workflowClosure));

        // Null-checking each argument makes a missing dependency fail at construction instead of
        // partway through an asynchronous workflow.
        mIdentity = Preconditions.checkNotNull(identity);
        mPCompProvider = Preconditions.checkNotNull(pCompProvider);
        mDossier = Preconditions.checkNotNull(dossier);
        mMatchViewContentsBuilderWrapper = Preconditions.checkNotNull(matchViewContentsBuilderWrapper);
        mMatchNotifier = Preconditions.checkNotNull(matchNotifier);
        mMatchHistory = Preconditions.checkNotNull(matchHistory);
        mRSCompConfiguration = Preconditions.checkNotNull(rsCompConfiguration);
        mTitleRulesStore = Preconditions.checkNotNull(titleRule);
        mSettingsNotificationManager = Preconditions.checkNotNull(settingsNotificationManager);
        mTimeFetcher = Preconditions.checkNotNull(timeFetcher);
        mHTTPCookiesSetupHelper = Preconditions.checkNotNull(httpCookiesSetupHelper);
        mPermissionsManager = Preconditions.checkNotNull(permissionsManager);
    }

    @Override
    protected String workflowName() {
        // This string prefixes every metric name built here, e.g.
        // "ProductComparisonWorkflow.VisitNodes" in getScrapedContent.
        return "ProductComparisonWorkflow";
    }

    @Override
    protected void getIsOriginSupported(final InstrumentingCallbackBase<WorkflowListType, Throwable> callback) {
        // The provider's answer goes straight to the caller's callback; this step records no
        // funnel event or metric.
        mPCompProvider.isOriginSupported(
                workflowClosure().getContext(),
                workflowClosure().getPlatformInfo(),
                workflowClosure().getContextualInput(),
                callback);
    }

    @Override
    protected void getScrapers(final InstrumentingCallbackBase<ScraperSpec, Throwable> callback) {
        // Reaching this step means the origin counted as supported, so the supported-domain hit
        // goes to both the deprecated and the contextual funnel before scrapers are requested.
        workflowClosure().getFunnelReport().onDeprecatedEvent(ProductFunnelStage.SupportDomainHits);
        workflowClosure().getFunnelReport().onContextualFunnelEvent(ContextualFunnelLevel.SupportedDomainHit);
        mPCompProvider.fetchScrapers(
                workflowClosure().getContext(),
                workflowClosure().getPlatformInfo(),
                workflowClosure().getContextualInput(),
                callback);
    }

    @Override
    protected void getScrapedContent(final ScraperSpec scraperSpec,
                                     final InstrumentingCallbackBase<ScrapedContent, Throwable> callback) {
        // With the name above, this yields the trace section and counter
        // "ProductComparisonWorkflow.VisitNodes" and the timer
        // "ProductComparisonWorkflow.VisitNodes.Time".
        final String metricsBaseName = workflowName() + ".VisitNodes";
        Trace.beginSection(metricsBaseName);
        final MetricEvent metricsEvent = workflowClosure().getMetricEvent();
        metricsEvent.incrementCounter(metricsBaseName, 1);
        metricsEvent.startTimer(metricsBaseName + ".Time");

        // Scraping runs synchronously on the calling thread, between Trace.beginSection and the
        // matching endSection calls.
        ScrapedContent scrapedContent = null;
        try {
            scrapedContent =
                    workflowClosure().getContentVisitor().scrape(
                            scraperSpec,
                            workflowClosure().getContextualInput());
        } catch (final Throwable t) {
            // The error path closes the trace section and stops the timer itself, because the
            // return below skips the shared cleanup after the try block.
            Trace.endSection();
            metricsEvent.stopTimer(metricsBaseName + ".Time");
            callback.onError(t);
            return;
        }

        Trace.endSection();
        metricsEvent.stopTimer(metricsBaseName + ".Time");

        // Add counters for the present data types
        final Iterator<ScrapedContent.ContentUnit> contentUnits = scrapedContent.iterator();
        final Set<String> contentNames = new HashSet<>();
        while (contentUnits.hasNext()) {
            final ScrapedContent.ContentUnit current = contentUnits.next();
            // Units with null or empty data are skipped, so a type whose units are all empty adds
            // no counter.
            if (TextUtils.isEmpty(current.data())) {
                continue;
            }

            // The set keeps a type from being counted twice: two "Title" units with data add
            // "ProductComparisonWorkflow.VisitNodes.Title" only once, with value 1.
            if (!contentNames.contains(current.contentType())) {
                contentNames.add(current.contentType());
                final String metricsName = metricsBaseName + "." + current.contentType();
                metricsEvent.addCounter(metricsName, 1);

                // For the page type, the value is also part of the name, e.g. data "Detail" adds
                // "ProductComparisonWorkflow.VisitNodes.PageType.Detail".
                if ("PageType".equals(current.contentType())) {
                    metricsEvent.addCounter(metricsName + "." + current.data(), 1);
                }
            }
        }

        // The callback runs only after the timer has stopped and the counters are added, so they
        // belong to this scrape's metric event.
        callback.onSuccess(scrapedContent);
    }

    @Override
    protected void getMatches(final ScrapedContent scrapedContent,
                              final InstrumentingCallbackBase<Optional<ProductMatch>, Throwable> callback) {
        workflowClosure().getFunnelReport().onDeprecatedEvent(ProductFunnelStage.ScrapeSuccess);
        // findMatch may end the workflow instead of invoking the callback; the counters below are
        // updated on every call regardless of that outcome.
        findMatch(scrapedContent, callback);

        final MetricEvent metrics = workflowClosure().getMetricEvent();
        metrics.incrementCounter(workflowName() + ".MatchContent.ProductCompass", 1);
        // PageTitleIndex is incremented by 0 and ProductCompass by 1 on each call.
        metrics.incrementCounter(workflowName() + ".MatchContent.PageTitleIndex", 0);
    }

    @Override
    protected void buildDeepLinks(final ProductMatch productMatch,
                                  final InstrumentingCallbackBase<ProductMatchDeepLinks, Throwable> callback) {
        // A ProductMatch arriving here means an ASIN was found, which is recorded in both funnels
        // before the deep links are built.
        workflowClosure().getFunnelReport().onDeprecatedEvent(ProductFunnelStage.ASINFound);
        workflowClosure().getFunnelReport().onContextualFunnelEvent(ContextualFunnelLevel.AsinFound);
        // The locale comes from the installation identity, whereas setupCookies uses the platform
        // info's marketplaceLocale.
        mDossier.buildProductDeepLinks(
                workflowClosure().getContext(),
                workflowClosure().getPlatformInfo(),
                workflowClosure().getInstallationIdentity().locale(),
                workflowClosure().getContextualInput(),
                productMatch,
                callback);
    }

    @Override
    protected void setupCookies(final InstrumentingCallbackBase<Bundle, Throwable> callback) {
        // Only the marketplace locale is taken from the closure; the helper delivers the MAP SDK
        // Bundle, or null if fetching cookies failed, to this callback.
        mHTTPCookiesSetupHelper.setupCookies(workflowClosure().getPlatformInfo().marketplaceLocale, callback);
    }

    @Override
    protected void getCustomerAttributes(final boolean refresh,
                                         final InstrumentingCallbackBase<CustomerAttributes, Throwable> callback) {
        // The refresh flag is passed through unchanged.
        mIdentity.getCustomerAttributes(
                workflowClosure().getContext(),
                workflowClosure().getPlatformInfo(),
                refresh,
                callback);
    }

    @Override
    protected void buildViewContent(final ProductMatch productMatch,
                                    final ProductMatchDeepLinks deepLinks,
                                    final CustomerAttributes customerAttributes,
                                    final InstrumentingCallbackBase<MatchViewContents, Throwable> callback) {
        // The funnel report is handed to the builder along with the request context, so the
        // builder can record funnel events of its own.
        mMatchViewContentsBuilderWrapper.buildViewContents(
                productMatch,
                deepLinks,
                customerAttributes,
                workflowClosure().getContextualInput(),
                workflowClosure().getContext(),
                workflowClosure().getPlatformInfo(),
                workflowClosure().getFunnelReport(),
                callback
        );
    }

    @Override
    protected void displayMatches(final ProductMatch productMatch,
                                  final MatchViewContents matchViewContents) {
        // Reaching display counts as success in both funnels, but OfferShown is recorded only when
        // the permissions manager allows showing the offer.
        workflowClosure().getFunnelReport().onContextualFunnelEvent(ContextualFunnelLevel.ProductDetailSuccess);
        workflowClosure().getFunnelReport().onDeprecatedEvent(ProductFunnelStage.MatchSuccess);
        if (mPermissionsManager.hasPermissionToShowOffer()) {
            workflowClosure().getFunnelReport().onContextualFunnelEvent(ContextualFunnelLevel.OfferShown);
        }

        // The match is shown first, then the settings manager is told, then a history entry is
        // stored with the contextual input and the time fetcher.
        mMatchNotifier.showMatch(workflowClosure().getContext(), matchViewContents);
        mSettingsNotificationManager.matchShown();
        final ProductMatchHistoryEntry entry =
                new ProductMatchHistoryEntry(
                        productMatch,
                        workflowClosure().getContextualInput(),
                        mTimeFetcher
                );

        mMatchHistory.add(entry);

        final ContextualInput contextualInput = workflowClosure().getContextualInput();
        final String fullUri = contextualInput.getFullUri();
        // sLastMatchedUriString is updated only for a non-empty full URI with an origin URI
        // present, and never when the input came from a page title or a content provider.
        if (!Strings.isNullOrEmpty(fullUri) &&
                contextualInput.isOriginUriPresent() &&
                !contextualInput.getInputSource().equals(InputSource.PAGE_TITLE) &&
                !contextualInput.getInputSource().equals(InputSource.CONTENT_PROVIDER)) {
            Platform.sLastMatchedUriString = fullUri;
        }

        // Display is the last step, so the run ends with the PcompMatchShown code.
        onWorkflowTerminate(ComparisonWorkflowTerminationCode.PcompMatchShown);
    }

    /**
     * Uses the @c pcompProvider to perform the matching.
     */
    private void findMatch(final ScrapedContent scrapedContent,
                           final InstrumentingCallbackBase<Optional<ProductMatch>, Throwable> callback) {
        // The page type is counted by name, e.g. Detail adds
        // "ProductComparisonWorkflow.MatchContent.Detail".
        final PageType pageType = scrapedContent.getPageType();
        workflowClosure().getMetricEvent().incrementCounter(workflowName() + ".MatchContent." + pageType.toString(), 1);
        // Only Detail pages reach matching; any other page type ends the workflow with
        // UnknownPageType.
        switch (pageType) {
            case Detail:
                workflowClosure().getFunnelReport().onContextualFunnelEvent(ContextualFunnelLevel.SupportedPageTypeSuccess);

                // Invalid content is checked before content holding only a page type, so content
                // that is both ends with InvalidScrapedContent; in either case the provider is
                // never called.
                if (scrapedContent.hasInvalidContent()) {
                    onWorkflowTerminate(ComparisonWorkflowTerminationCode.InvalidScrapedContent);
                } else if (scrapedContent.hasOnlyPageTypeContent()) {
                    onWorkflowTerminate(ComparisonWorkflowTerminationCode.ScrapedOnlyPageType);
                } else {
                    workflowClosure().getFunnelReport().onContextualFunnelEvent(ContextualFunnelLevel.ScrapeSuccess);
                    mPCompProvider.findProductMatch(
                            workflowClosure().getContext(),
                            workflowClosure().getPlatformInfo(),
                            workflowClosure().getContextualInput(),
                            scrapedContent,
                            callback);
                }
                break;
            default:
                onWorkflowTerminate(ComparisonWorkflowTerminationCode.UnknownPageType);
                break;
        }
    }
}
