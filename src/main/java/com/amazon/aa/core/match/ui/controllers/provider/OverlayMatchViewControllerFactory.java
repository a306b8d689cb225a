/*
 * Bundles twelve collaborators into one object whose public final fields callers read directly,
 * with no methods beyond the constructor. The constructor checks every argument for null in
 * parameter order and throws a NullPointerException naming the first missing one. Only after all
 * twelve checks pass does it copy each reference into its field, so an instance that exists never
 * holds a null.
 */
package com.amazon.aa.core.match.ui.controllers.provider;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.amazon.aa.core.common.device.DeviceConfigurationChangePublisher;
import com.amazon.aa.core.deeplink.DeepLinkIntentService;
import com.amazon.aa.core.dualscreen.DualScreenController;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.match.ui.context.MarkerSource;
import com.amazon.aa.core.match.ui.views.factory.ViewsFactory;
import com.amazon.aa.core.match.ui.window.WindowController;
import com.amazon.aa.core.platform.workflow.FunnelEngagementEventReporter;
import com.amazon.aa.core.wishlist.client.WishListServiceClient;

public class OverlayMatchViewControllerFactory {
    /**
     * Every field is public and final: it is set once in the constructor, never reassigned, and
     * read without getters.
     */
    public final Context context;
    public final WindowController windowController;
    public final Resources resources;
    public final DeviceConfigurationChangePublisher deviceConfigurationChangePublisher;
    /**
     * The Handler is stored exactly as given, and no looper is chosen here, so the thread it posts
     * to is decided by whoever built it.
     */
    public final Handler handler;
    public final ViewsFactory viewsFactory;
    public final MarkerSource fabHomeMarkerSource;
    public final WishListServiceClient wishListServiceClient;
    public final DeepLinkIntentService deepLinkIntentService;
    public final DualScreenController dualScreenController;
    public final FunnelEngagementEventReporter funnelEngagementEventReporter;
    public final EngagementMetricsPublisher engagementMetricsPublisher;

    /**
     * A new dependency needs a parameter, a matching null check and an assignment, and this
     * parameter order is the order every caller must pass arguments in.
     */
    public OverlayMatchViewControllerFactory(
            final Context context,
            final WindowController windowController,
            final Resources resources,
            final DeviceConfigurationChangePublisher deviceConfigurationChangePublisher,
            final Handler handler,
            final ViewsFactory viewsFactory,
            final MarkerSource fabHomeMarkerSource,
            final WishListServiceClient wishListServiceClient,
            final DeepLinkIntentService deepLinkIntentService,
            final DualScreenController dualScreenController,
            final FunnelEngagementEventReporter funnelEngagementEventReporter,
            final EngagementMetricsPublisher engagementMetricsPublisher
    ) {
        // The checks run before any field is assigned, and the first null aborts construction, so
        // a later null argument goes unreported until the earlier one is supplied.
        if (context == null) {
            throw new NullPointerException("context is marked non-null but is null");
        }
        if (windowController == null) {
            throw new NullPointerException("windowController is marked non-null but is null");
        }
        if (resources == null) {
            throw new NullPointerException("resources is marked non-null but is null");
        }
        if (deviceConfigurationChangePublisher == null) {
            throw new NullPointerException("deviceConfigurationChangePublisher is marked non-null but is null");
        }
        if (handler == null) {
            throw new NullPointerException("handler is marked non-null but is null");
        }
        if (viewsFactory == null) {
            throw new NullPointerException("viewsFactory is marked non-null but is null");
        }
        if (fabHomeMarkerSource == null) {
            throw new NullPointerException("fabHomeMarkerSource is marked non-null but is null");
        }
        if (wishListServiceClient == null) {
            throw new NullPointerException("wishListServiceClient is marked non-null but is null");
        }
        if (deepLinkIntentService == null) {
            throw new NullPointerException("deepLinkIntentService is marked non-null but is null");
        }
        if (dualScreenController == null) {
            throw new NullPointerException("dualScreenController is marked non-null but is null");
        }
        if (funnelEngagementEventReporter == null) {
            throw new NullPointerException("funnelEngagementEventReporter is marked non-null but is null");
        }
        if (engagementMetricsPublisher == null) {
            throw new NullPointerException("engagementMetricsPublisher is marked non-null but is null");
        }

        // This is reached only when all twelve arguments are non-null, and each field keeps the
        // same reference that was passed in.
        this.context = context;
        this.windowController = windowController;
        this.resources = resources;
        this.deviceConfigurationChangePublisher = deviceConfigurationChangePublisher;
        this.handler = handler;
        this.viewsFactory = viewsFactory;
        this.fabHomeMarkerSource = fabHomeMarkerSource;
        this.wishListServiceClient = wishListServiceClient;
        this.deepLinkIntentService = deepLinkIntentService;
        this.dualScreenController = dualScreenController;
        this.funnelEngagementEventReporter = funnelEngagementEventReporter;
        this.engagementMetricsPublisher = engagementMetricsPublisher;
    }
}
