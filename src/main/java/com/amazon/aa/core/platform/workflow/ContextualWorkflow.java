package com.amazon.aa.core.platform.workflow;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.code.StateGuard;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.comparison.model.PCompResult;
import com.amazon.aa.core.comparison.model.RSCompResult;
import com.amazon.aa.core.comparison.model.XCompResult;
import com.amazon.aa.core.comparison.model.XCompResultBuilder;
import com.amazon.aa.core.comparison.service.ComparisonHorizonteClient;
import com.amazon.aa.core.comparison.service.ComparisonHorizonteRequest;
import com.amazon.aa.core.concepts.interfaces.History;
import com.amazon.aa.core.concepts.interfaces.MatchNotifier;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.concepts.interfaces.TimeFetcher;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.concepts.pcomp.PageType;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.concepts.pcomp.ScrapedContent;
import com.amazon.aa.core.concepts.pcomp.ScraperSpec;
import com.amazon.aa.core.concepts.workflow.WorkflowListType;
import com.amazon.aa.core.dossier.AssociatesSubtagBuilder;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.dualscreen.DualScreenController;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.amazon.aa.core.platform.Platform;
import com.amazon.aa.core.product.model.AmazonProductDetails;
import com.amazon.aa.core.scraper.ScraperClient;
import com.amazon.aa.core.settings.manager.PermissionsManager;
import com.amazon.aa.core.settings.notification.SettingsNotificationManager;
import com.amazon.aa.productcompass.ui.data.model.MobileResponse;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

import java.util.HashSet;

/**
 * The contextual comparison workflow of one page: checks that the page's origin is supported,
 * scrapes the page with the origin's scrapers, asks for the matching products, builds the result
 * and shows it, then adds the match to the history. Each step runs in a callback on the closure's
 * handler; a cancelled workflow ends with ContentChanged at its next step, and every outcome ends
 * in the closure's termination callback.
 */
public class ContextualWorkflow {

    public enum WorkflowStates {
        NOT_STARTED,
        STARTED,
        CANCELLED,
        MATCH_READY_TO_SHOW,
        COMPLETED,
        ERROR,
    }

    /**
     * Listens to the content the workflow scrapes.
     */
    public interface ScrapeContentListener {
        void onScrapedContent(ComparisonWorkflowClosure closure, ScrapedContent scrapedContent);
    }

    public static final ScrapeContentListener NOOP_SCRAPE_CONTENT_LISTENER = new ScrapeContentListener() {
        @Override
        public void onScrapedContent(final ComparisonWorkflowClosure closure, final ScrapedContent scrapedContent) {
        }
    };

    private static final String WORKFLOW_NAME = "ContextualWorkflow";

    public final ComparisonHorizonteClient mComparisonHorizonteClient;
    public final ScraperClient mScraperClient;
    public final XCompResultBuilder mXCompResultBuilder;
    public final MatchNotifier mMatchNotifier;
    public final History<ProductMatchHistoryEntry> mMatchHistory;
    public final ComparisonWorkflowClosure mClosure;
    public final SettingsNotificationManager mSettingsNotificationManager;
    public final TimeFetcher mTimeFetcher;
    public final PermissionsManager mPermissionsManager;
    public final SettingsStore mSettingsStore;
    public final DualScreenController mDualScreenController;
    public final ScrapeContentListener mScrapeContentListener;
    public final StateGuard<WorkflowStates> mStateGuard;

    public ContextualWorkflow(final ComparisonHorizonteClient comparisonHorizonteClient,
                              final ScraperClient scraperClient,
                              final XCompResultBuilder xCompResultBuilder,
                              final MatchNotifier matchNotifier,
                              final History<ProductMatchHistoryEntry> matchHistory,
                              final ComparisonWorkflowClosure closure,
                              final SettingsNotificationManager settingsNotificationManager,
                              final TimeFetcher timeFetcher,
                              final PermissionsManager permissionsManager,
                              final SettingsStore settingsStore,
                              final DualScreenController dualScreenController,
                              final ScrapeContentListener scrapeContentListener) {
        if (comparisonHorizonteClient == null || scraperClient == null || xCompResultBuilder == null
                || matchNotifier == null || matchHistory == null || closure == null
                || settingsNotificationManager == null || timeFetcher == null || permissionsManager == null
                || settingsStore == null || dualScreenController == null || scrapeContentListener == null) {
            throw new NullPointerException();
        }
        mComparisonHorizonteClient = comparisonHorizonteClient;
        mScraperClient = scraperClient;
        mXCompResultBuilder = xCompResultBuilder;
        mMatchNotifier = matchNotifier;
        mMatchHistory = matchHistory;
        mClosure = closure;
        mSettingsNotificationManager = settingsNotificationManager;
        mTimeFetcher = timeFetcher;
        mPermissionsManager = permissionsManager;
        mSettingsStore = settingsStore;
        mDualScreenController = dualScreenController;
        mScrapeContentListener = scrapeContentListener;
        mStateGuard = new StateGuard<>();
        // Every workflow starts in NOT_STARTED.
        mStateGuard.apply(WorkflowStates.NOT_STARTED);
    }

    /**
     * Starts the workflow; it can start only once, and not after it was cancelled.
     */
    public void start() {
        // This runs outside the try below, so a second start or a start after cancel throws to the
        // caller rather than reaching the termination callback.
        synchronized (mStateGuard) {
            mStateGuard.deny(WorkflowStates.CANCELLED).applyOnce(WorkflowStates.STARTED);
        }
        // Failures that happen while the first request is being issued end the workflow through
        // the termination callback.
        try {
            mScraperClient.isOriginSupported(mClosure.platformInfo, contextualInput(), new OriginSupportedCallback());
        } catch (final Throwable error) {
            onWorkflowError(error);
        }
    }

    private ContextualInput contextualInput() {
        return mClosure.preWorkflowInfo.contextualInput;
    }

    private void onWorkflowError(final Throwable error) {
        // ERROR is applied before the callback, so the callback sees the final state.
        mStateGuard.apply(WorkflowStates.ERROR);
        mClosure.workflowTerminationCallback.onError(error);
    }

    private void onWorkflowTerminate(final ComparisonWorkflowTerminationCode code) {
        mStateGuard.apply(WorkflowStates.COMPLETED);
        mClosure.workflowTerminationCallback.onSuccess(code);
    }

    /**
     * @return true when the workflow was cancelled, which it then ends.
     */
    private boolean terminateIfCancelled() {
        // Cancellation is checked only at the start of each step. A request already in flight
        // still completes, and its callback ends the workflow with ContentChanged.
        if (mStateGuard.applied(WorkflowStates.CANCELLED)) {
            onWorkflowTerminate(ComparisonWorkflowTerminationCode.ContentChanged);
            return true;
        }
        return false;
    }

    private class OriginSupportedCallback extends InstrumentingCallbackBase<WorkflowListType, Throwable> {
        OriginSupportedCallback() {
            super(mClosure.handler, mClosure.metricEvent, WORKFLOW_NAME + ".IsOriginSupported");
        }

        @Override
        public void handleInstrumentedSuccess(final WorkflowListType listType) {
            try {
                if (terminateIfCancelled()) {
                    return;
                }
                // A greylisted origin ends the workflow exactly like an unsupported one.
                if (listType == WorkflowListType.UNSUPPORTED || listType == WorkflowListType.GREYLIST) {
                    onWorkflowTerminate(ComparisonWorkflowTerminationCode.UnsupportedOrigin);
                    return;
                }
                // Funnel events are recorded only for supported origins.
                mClosure.funnelReport.onDeprecatedEvent(ProductFunnelStage.SupportDomainHits);
                mClosure.funnelReport.onSupportedDomainHit();
                mScraperClient.fetchScrapers(mClosure.platformInfo, contextualInput(), new ScrapersCallback());
            } catch (final Throwable error) {
                onWorkflowError(error);
            }
        }

        @Override
        public void handleInstrumentedError(final Throwable error) {
            Log.e(ContextualWorkflow.class, "Error checking is origin supported", error);
            onWorkflowError(error);
        }
    }

    private class ScrapersCallback extends InstrumentingCallbackBase<ScraperSpec, Throwable> {
        ScrapersCallback() {
            super(mClosure.handler, mClosure.metricEvent, WORKFLOW_NAME + ".FetchScrapers");
        }

        @Override
        public void handleInstrumentedSuccess(final ScraperSpec scraperSpec) {
            try {
                if (terminateIfCancelled()) {
                    return;
                }
                // An empty spec ends the workflow before anything is scraped.
                if (!scraperSpec.iterator().hasNext()) {
                    onWorkflowTerminate(ComparisonWorkflowTerminationCode.NoScrapersAvailable);
                    return;
                }
                final ScrapedContent scrapedContent = mClosure.nodeVisitor.scrape(scraperSpec, contextualInput());
                // The listener gets the scraped content even when it is empty, because it is
                // notified before the emptiness check.
                mScrapeContentListener.onScrapedContent(mClosure, scrapedContent);
                if (!scrapedContent.iterator().hasNext()) {
                    onWorkflowTerminate(ComparisonWorkflowTerminationCode.NoScrapedContent);
                    return;
                }
                final PageType pageType = scrapedContent.getPageType();
                // An Unknown page type skips both the enabled check and the page type report, and
                // still goes on to matching.
                if (pageType != PageType.Unknown) {
                    if (!mSettingsStore.isWorkflowEnabled(pageType)) {
                        onWorkflowTerminate(ComparisonWorkflowTerminationCode.WorkflowTypeDisabled);
                        return;
                    }
                    mClosure.funnelReport.onSupportedPageType(scrapedContent);
                }
                mClosure.funnelReport.onDeprecatedEvent(ProductFunnelStage.ScrapeSuccess);
                mClosure.funnelReport.onScrapeSuccess();
                // Exceptions thrown while the request is built or sent are caught below and end
                // the workflow with an error.
                findMatches(scrapedContent);
            } catch (final Throwable error) {
                onWorkflowError(error);
            }
        }

        @Override
        public void handleInstrumentedError(final Throwable error) {
            Log.e(ContextualWorkflow.class, "Error fetching scrapers", error);
            onWorkflowError(error);
        }
    }

    private void findMatches(final ScrapedContent scrapedContent) {
        final AssociatesSubtagBuilder subtagBuilder = new AssociatesSubtagBuilder()
                .withPlatformInfo(mClosure.platformInfo)
                .withFeatureName(SubtagFeatureComponents.FeatureName.PComp)
                .withInstallerLocale(mClosure.platformInfo.marketplaceLocale.toLowerCase());
        final SubtagFeatureComponents.SourceAppName sourceAppName =
                SubtagFeatureComponents.SourceAppName.fromAppPackageName(contextualInput().appPackageName);
        // As in the deep links, an unknown source app is left out of the subtag.
        if (sourceAppName != SubtagFeatureComponents.SourceAppName.Unknown) {
            subtagBuilder.withSourceAppName(sourceAppName);
        }
        final String subtag = subtagBuilder.buildSubtag();
        final ComparisonHorizonteRequest request = new ComparisonHorizonteRequest(mClosure.platformInfo,
                scrapedContent, contextualInput().originUri, mClosure.preWorkflowInfo.workflowId,
                mClosure.installationIdentity, null, null, mClosure.tag, subtag);
        // The answer comes back on the closure's handler, like every other step.
        mComparisonHorizonteClient.findMatches(request, new MatchCallback(scrapedContent), mClosure.handler);
    }

    private class MatchCallback extends InstrumentingCallbackBase<Optional<MobileResponse>, Throwable> {
        private final ScrapedContent mScrapedContent;

        MatchCallback(final ScrapedContent scrapedContent) {
            super(mClosure.handler, mClosure.metricEvent, WORKFLOW_NAME + ".MatchContent");
            mScrapedContent = scrapedContent;
        }

        @Override
        public void handleInstrumentedSuccess(final Optional<MobileResponse> mobileResponse) {
            try {
                if (terminateIfCancelled()) {
                    return;
                }
                // An absent response means no match, not a failure: the notifier is told, and the
                // workflow ends successfully with MatchNotFound.
                if (!mobileResponse.isPresent()) {
                    mMatchNotifier.handleNoMatch();
                    onWorkflowTerminate(ComparisonWorkflowTerminationCode.MatchNotFound);
                    return;
                }
                final WorkflowInfo workflowInfo = new WorkflowInfo(mClosure.preWorkflowInfo,
                        new EngagementFunnelGate(new HashSet<EngagementFunnelLevel>()), mClosure.customerAttributes,
                        mClosure.tag, mClosure.platformInfo, mobileResponse.get());
                mClosure.funnelReport.onDeprecatedEvent(ProductFunnelStage.ASINFound);
                mClosure.funnelReport.onMatchSuccess(workflowInfo, mobileResponse.get());
                mXCompResultBuilder.buildXCompResult(mScrapedContent, mobileResponse.get(), workflowInfo,
                        new ResultBuiltCallback());
            } catch (final Throwable error) {
                onWorkflowError(error);
            }
        }

        @Override
        public void handleInstrumentedError(final Throwable error) {
            Log.e(ContextualWorkflow.class, "Error finding matches", error);
            // The notifier hears of the error before the workflow ends.
            mMatchNotifier.handleError(error);
            onWorkflowError(error);
        }
    }

    private class ResultBuiltCallback extends InstrumentingCallbackBase<XCompResult, Throwable> {
        ResultBuiltCallback() {
            super(mClosure.handler, mClosure.metricEvent, WORKFLOW_NAME + ".BuildResult");
        }

        @Override
        public void handleInstrumentedSuccess(final XCompResult result) {
            try {
                // Holding the guard makes showing and cancelling exclusive: a cancelled workflow
                // shows nothing.
                synchronized (mStateGuard) {
                    if (terminateIfCancelled()) {
                        return;
                    }
                    // MATCH_READY_TO_SHOW is applied first; showMatch then ends the workflow in
                    // COMPLETED.
                    mStateGuard.apply(WorkflowStates.MATCH_READY_TO_SHOW);
                    showMatch(result);
                }
            } catch (final Throwable error) {
                onWorkflowError(error);
            }
        }

        @Override
        public void handleInstrumentedError(final Throwable error) {
            Log.e(ContextualWorkflow.class, "Error building the match result", error);
            onWorkflowError(error);
        }
    }

    private void showMatch(final XCompResult result) {
        mClosure.funnelReport.onDeprecatedEvent(ProductFunnelStage.MatchSuccess);
        // Only the metric depends on the permission; the match is shown either way.
        if (mPermissionsManager.hasPermissionToShowOffer()) {
            mClosure.funnelReport.onOfferShown();
        }
        mMatchNotifier.showMatch(mClosure.context, result);
        mDualScreenController.showSearchView(contextualInput(), mClosure.platformInfo);

        final ComparisonWorkflowTerminationCode code;
        // An RSComp result adds one history entry per product. Any other result is cast to
        // PCompResult, so another subtype would throw and end the workflow with an error.
        if (result instanceof RSCompResult) {
            for (AmazonProductDetails details : ((RSCompResult) result).mAmazonProductDetailList) {
                mMatchHistory.add(new ProductMatchHistoryEntry(details.mProductMatch, contextualInput(), mTimeFetcher));
            }
            code = ComparisonWorkflowTerminationCode.RScompMatchShown;
        } else {
            mMatchHistory.add(new ProductMatchHistoryEntry(
                    ((PCompResult) result).mAmazonProductDetails.mProductMatch, contextualInput(), mTimeFetcher));
            code = ComparisonWorkflowTerminationCode.PcompMatchShown;
        }

        final ContextualInput contextualInput = contextualInput();
        // The last matched URI is recorded only for a non-empty full URI with an origin, and never
        // for page title or content provider input.
        if (!Strings.isNullOrEmpty(contextualInput.fullUri)
                && contextualInput.isOriginUriPresent()
                && !InputSource.PAGE_TITLE.equals(contextualInput.inputSource)
                && !InputSource.CONTENT_PROVIDER.equals(contextualInput.inputSource)) {
            Platform.sLastMatchedUriString = contextualInput.fullUri;
        }
        // Termination is reported last, after the history and the last matched URI are updated.
        onWorkflowTerminate(code);
    }
}
