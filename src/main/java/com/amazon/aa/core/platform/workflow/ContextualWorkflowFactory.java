/*
 * Holds the shared services needed to build ContextualWorkflow instances and builds one for each
 * ComparisonWorkflowClosure it is given. Each create call looks up a product-match history for the
 * closure's marketplace locale. It passes that history, the closure and the stored services to the
 * ContextualWorkflow constructor. Titan is optional: when absent,
 * ContextualWorkflow.NOOP_SCRAPE_CONTENT_LISTENER fills the final argument slot, and when present,
 * titan itself is passed there. Every other dependency is required and checked once in the
 * constructor, so create never needs to check them.
 */
package com.amazon.aa.core.platform.workflow;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import com.amazon.aa.core.comparison.model.XCompResultBuilder;
import com.amazon.aa.core.comparison.service.ComparisonHorizonteClient;
import com.amazon.aa.core.concepts.interfaces.History;
import com.amazon.aa.core.concepts.interfaces.MatchNotifier;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.concepts.interfaces.TimeFetcher;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactory;
import com.amazon.aa.core.dualscreen.DualScreenController;
import com.amazon.aa.core.scraper.ScraperClient;
import com.amazon.aa.core.settings.manager.PermissionsManager;
import com.amazon.aa.core.settings.notification.SettingsNotificationManager;
import com.amazon.aa.core.titan.Titan;

/**
 * Contextual workflow factory.
 */
public class ContextualWorkflowFactory {

    /**
     * The same service instances are passed to every workflow this factory creates.
     */
    public final ComparisonHorizonteClient comparisonHorizonteClient;
    public final ScraperClient scraperClient;
    public final XCompResultBuilder xCompResultBuilder;
    public final MatchNotifier matchNotifier;
    public final ProductMatchHistoryFactory productMatchHistoryFactory;
    public final SettingsNotificationManager settingsNotificationManager;
    public final TimeFetcher timeFetcher;
    public final PermissionsManager permissionsManager;
    public final SettingsStore settingsStore;
    public final DualScreenController dualScreenController;
    /**
     * This is the only optional dependency; the constructor stores it unchecked and create
     * branches on it.
     */
    @Nullable
    public final Titan titan;

    /**
     * Ten arguments are checked in declaration order, and the message names the first one that is
     * null; titan is not checked.
     */
    public ContextualWorkflowFactory(@Nonnull ComparisonHorizonteClient comparisonHorizonteClient,
            @Nonnull ScraperClient scraperClient, @Nonnull XCompResultBuilder xCompResultBuilder,
            @Nonnull MatchNotifier matchNotifier, @Nonnull ProductMatchHistoryFactory productMatchHistoryFactory,
            @Nonnull SettingsNotificationManager settingsNotificationManager, @Nonnull TimeFetcher timeFetcher,
            @Nonnull PermissionsManager permissionsManager, @Nonnull SettingsStore settingsStore,
            @Nonnull DualScreenController dualScreenController, @Nullable Titan titan) {
        if (comparisonHorizonteClient == null) {
            throw new NullPointerException("comparisonHorizonteClient is marked non-null but is null");
        }
        if (scraperClient == null) {
            throw new NullPointerException("scraperClient is marked non-null but is null");
        }
        if (xCompResultBuilder == null) {
            throw new NullPointerException("xCompResultBuilder is marked non-null but is null");
        }
        if (matchNotifier == null) {
            throw new NullPointerException("matchNotifier is marked non-null but is null");
        }
        if (productMatchHistoryFactory == null) {
            throw new NullPointerException("productMatchHistoryFactory is marked non-null but is null");
        }
        if (settingsNotificationManager == null) {
            throw new NullPointerException("settingsNotificationManager is marked non-null but is null");
        }
        if (timeFetcher == null) {
            throw new NullPointerException("timeFetcher is marked non-null but is null");
        }
        if (permissionsManager == null) {
            throw new NullPointerException("permissionsManager is marked non-null but is null");
        }
        if (settingsStore == null) {
            throw new NullPointerException("settingsStore is marked non-null but is null");
        }
        if (dualScreenController == null) {
            throw new NullPointerException("dualScreenController is marked non-null but is null");
        }
        // Fields are assigned only after all checks pass.
        this.comparisonHorizonteClient = comparisonHorizonteClient;
        this.scraperClient = scraperClient;
        this.xCompResultBuilder = xCompResultBuilder;
        this.matchNotifier = matchNotifier;
        this.productMatchHistoryFactory = productMatchHistoryFactory;
        this.settingsNotificationManager = settingsNotificationManager;
        this.timeFetcher = timeFetcher;
        this.permissionsManager = permissionsManager;
        this.settingsStore = settingsStore;
        this.dualScreenController = dualScreenController;
        this.titan = titan;
    }

    /**
     * The history is requested on each call using the closure's marketplaceLocale, so the history
     * a workflow gets depends on that closure's platform info.
     */
    public ContextualWorkflow create(final ComparisonWorkflowClosure closure) {
        final PlatformInfo platformInfo = closure.platformInfo;
        final History<ProductMatchHistoryEntry> productMatchHistoryEntryHistory =
                productMatchHistoryFactory.getHistory(platformInfo.marketplaceLocale);
        // Without Titan, use the no-op scrape content listener
        if (titan == null) {
            // The no-op listener takes the final argument position, the same slot that titan fills
            // in the other branch.
            return new ContextualWorkflow(comparisonHorizonteClient, scraperClient, xCompResultBuilder, matchNotifier,
                    productMatchHistoryEntryHistory, closure, settingsNotificationManager, timeFetcher,
                    permissionsManager, settingsStore, dualScreenController,
                    ContextualWorkflow.NOOP_SCRAPE_CONTENT_LISTENER);
        }

        // Reached only when titan is non-null, so it is safe to pass here.
        return new ContextualWorkflow(comparisonHorizonteClient, scraperClient, xCompResultBuilder, matchNotifier,
                productMatchHistoryEntryHistory, closure, settingsNotificationManager, timeFetcher, permissionsManager,
                settingsStore, dualScreenController, titan);
    }
}
