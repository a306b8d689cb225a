/*
 * Builds a comparison workflow per request from a fixed set of collaborators supplied once at
 * construction. For each closure it looks up the product-match history for the closure's
 * marketplace locale. It then picks the plain ProductComparisonWorkflow when no instrumented
 * domains are configured, or InstrumentedProductComparisonWorkflow otherwise. That subclass also
 * records per-input-source counters for matching hosts when the workflow terminates.
 */
package com.amazon.aa.core.platform.workflow;

import com.amazon.aa.core.concepts.interfaces.Dossier;
import com.amazon.aa.core.concepts.interfaces.History;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.concepts.interfaces.MatchNotifier;
import com.amazon.aa.core.concepts.interfaces.PCompProvider;
import com.amazon.aa.core.concepts.interfaces.TimeFetcher;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.concepts.rscomp.RSCompConfiguration;
import com.amazon.aa.core.concepts.supporteddomains.SupportedDomainsConfiguration;
import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactory;
import com.amazon.aa.core.match.contents.builder.MatchViewContentsBuilderWrapper;
import com.amazon.aa.core.platform.workflow.provider.SupportedTitleRulesStore;
import com.amazon.aa.core.settings.manager.PermissionsManager;
import com.amazon.aa.core.settings.notification.SettingsNotificationManager;
import com.amazon.aa.core.wishlist.HTTPCookiesSetupHelper;
import com.google.common.base.Preconditions;

/**
 * A factory for creating instances of {@link ComparisonWorkflow}.
 */
public class ComparisonWorkflowFactory {

    /**
     * Each collaborator field is passed unchanged to every workflow this factory creates.
     */
    private final Identity mIdentity;
    private final PCompProvider mPCompProvider;
    private final Dossier mDossier;
    private final MatchViewContentsBuilderWrapper mMatchViewContentsBuilderWrapper;
    private final MatchNotifier mMatchNotifier;
    private final ProductMatchHistoryFactory mProductMatchHistoryFactory;
    private final RSCompConfiguration mRSCompConfiguration;
    private final SupportedDomainsConfiguration mSupportedDomainsConfiguration;
    private final SupportedTitleRulesStore mTitleRulesStore;
    private final SettingsNotificationManager mSettingsNotificationManager;
    private final TimeFetcher mTimeFetcher;
    private final HTTPCookiesSetupHelper mHTTPCookiesSetupHelper;
    private final PermissionsManager mPermissionsManager;

    public ComparisonWorkflowFactory(
            Identity identity,
            PCompProvider pCompProvider,
            Dossier dossier,
            MatchViewContentsBuilderWrapper matchViewContentsBuilderWrapper,
            MatchNotifier matchNotifier,
            ProductMatchHistoryFactory productMatchHistoryFactory,
            RSCompConfiguration rsCompConfiguration,
            SupportedDomainsConfiguration supportedDomainsConfiguration,
            SupportedTitleRulesStore titleRulesStore,
            SettingsNotificationManager settingsNotificationManager,
            TimeFetcher timeFetcher,
            HTTPCookiesSetupHelper httpCookiesSetupHelper,
            PermissionsManager permissionsManager
    ) {
        // A null argument throws NullPointerException here, so create can pass these fields on
        // without further checks.
        mIdentity = Preconditions.checkNotNull(identity);
        mPCompProvider = Preconditions.checkNotNull(pCompProvider);
        mDossier = Preconditions.checkNotNull(dossier);
        mMatchViewContentsBuilderWrapper = Preconditions.checkNotNull(matchViewContentsBuilderWrapper);
        mMatchNotifier = Preconditions.checkNotNull(matchNotifier);
        mProductMatchHistoryFactory = Preconditions.checkNotNull(productMatchHistoryFactory);
        mRSCompConfiguration = Preconditions.checkNotNull(rsCompConfiguration);
        mSupportedDomainsConfiguration = Preconditions.checkNotNull(supportedDomainsConfiguration);
        mTitleRulesStore = Preconditions.checkNotNull(titleRulesStore);
        mSettingsNotificationManager = Preconditions.checkNotNull(settingsNotificationManager);
        mTimeFetcher = Preconditions.checkNotNull(timeFetcher);
        mHTTPCookiesSetupHelper = Preconditions.checkNotNull(httpCookiesSetupHelper);
        mPermissionsManager = Preconditions.checkNotNull(permissionsManager);
    }

    /**
     * Returns a new workflow in NOT_STARTED state; the caller must call start exactly once. The
     * closure itself is not null-checked; a null closure throws on the getPlatformInfo call below.
     */
    public ComparisonWorkflow create(ComparisonWorkflowClosure workflowClosure) {
        // The history is fetched on every create, chosen by the closure's marketplace locale,
        // rather than cached in the factory.
        History<ProductMatchHistoryEntry> productMatchHistory = mProductMatchHistoryFactory.getHistory(
                workflowClosure.getPlatformInfo().marketplaceLocale
        );

        // If we have some reason to be instrumenting supported domains, then it's better to do this
        // instrumentation in a separated object so we don't clutter the main workflow with it.
        ComparisonWorkflow workflow;
        // An empty instrumented-domain collection selects the plain workflow. Any non-empty one,
        // e.g. a single host, selects the instrumented workflow for every origin. Counters are
        // still recorded only when the origin's host is in that collection.
        if (mSupportedDomainsConfiguration.getInstrumentedDomains().isEmpty()) {
            workflow =
                    new ProductComparisonWorkflow(
                            mIdentity,
                            mPCompProvider,
                            mDossier,
                            mMatchViewContentsBuilderWrapper,
                            mMatchNotifier,
                            productMatchHistory,
                            workflowClosure,
                            mRSCompConfiguration,
                            mTitleRulesStore,
                            mSettingsNotificationManager,
                            mTimeFetcher,
                            mHTTPCookiesSetupHelper,
                            mPermissionsManager);
        } else {
            // The instrumented constructor takes its arguments in a different order from the plain
            // one. rsCompConfiguration and supportedDomainsConfiguration come before
            // workflowClosure, so reordering parameters here needs care.
            workflow =
                    new InstrumentedProductComparisonWorkflow(
                            mIdentity,
                            mPCompProvider,
                            mDossier,
                            mMatchViewContentsBuilderWrapper,
                            mMatchNotifier,
                            productMatchHistory,
                            mRSCompConfiguration,
                            mSupportedDomainsConfiguration,
                            workflowClosure,
                            mTitleRulesStore,
                            mSettingsNotificationManager,
                            mTimeFetcher,
                            mHTTPCookiesSetupHelper,
                            mPermissionsManager);
        }

        return workflow;
    }
}
