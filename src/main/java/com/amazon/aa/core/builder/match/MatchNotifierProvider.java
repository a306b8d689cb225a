/*
 * Builds the MatchNotifier that shows match results as overlay views, assembling an
 * OverlayMatchViewNotifier from the seven collaborators given to the constructor plus ones fetched
 * from the current Domain. provide() first creates a Handler on the window controller's looper and
 * a ViewsFactory. It then obtains the metrics factory, the funnel engagement reporter and the
 * engagement metrics publisher from the Domain, and feeds them into an
 * OverlayMatchViewControllerFactory and an InsufficientPermissionsNotifier. The same Handler and
 * configuration change publisher go to both the controller factory and the final notifier, so work
 * posted by either runs on the window controller's looper.
 */
package com.amazon.aa.core.builder.match;

import app.domain.support.lookup.DomainLookup;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;

import com.amazon.aa.core.common.device.DeviceConfigurationChangePublisher;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.interfaces.MatchNotifier;
import com.amazon.aa.core.deeplink.DeepLinkIntentService;
import com.amazon.aa.core.dualscreen.DualScreenController;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisherProvider;
import com.amazon.aa.core.match.notifier.InsufficientPermissionsNotifier;
import com.amazon.aa.core.match.notifier.OverlayMatchViewNotifier;
import com.amazon.aa.core.match.ui.context.SharedPreferencesMarkerSource;
import com.amazon.aa.core.match.ui.controllers.provider.OverlayMatchViewControllerFactory;
import com.amazon.aa.core.match.ui.views.factory.ViewsFactory;
import com.amazon.aa.core.match.ui.window.WindowController;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.platform.workflow.FunnelEngagementEventReporter;
import com.amazon.aa.core.platform.workflow.FunnelEngagementEventReporterProvider;
import com.amazon.aa.core.settings.notification.SettingsNotificationManager;
import com.amazon.aa.core.wishlist.client.WishListServiceClient;

public class MatchNotifierProvider implements Domain.Provider<MatchNotifier> {

    public final Context context;
    public final DeviceConfigurationChangePublisher deviceConfigurationChangePublisher;
    public final WindowController windowController;
    public final WishListServiceClient wishListServiceClient;
    public final SettingsNotificationManager settingsNotificationManager;
    public final DeepLinkIntentService deepLinkIntentService;
    public final DualScreenController dualScreenController;

    public MatchNotifierProvider(final Context aContext,
                                 final DeviceConfigurationChangePublisher
                                         aDeviceConfigurationChangePublisher,
                                 final WindowController aWindowController,
                                 final WishListServiceClient aWishListServiceClient,
                                 final SettingsNotificationManager aSettingsNotificationManager,
                                 final DeepLinkIntentService aDeepLinkIntentService,
                                 final DualScreenController aDualScreenController) {

        // All seven arguments are checked before any field is assigned; a null one fails
        // construction with a NullPointerException naming that parameter.
        if (aContext == null) {
            throw new NullPointerException("context is marked non-null but is null");
        }

        if (aDeviceConfigurationChangePublisher == null) {
            throw new NullPointerException(
                    "deviceConfigurationChangePublisher is marked non-null but is null"
            );
        }

        if (aWindowController == null) {
            throw new NullPointerException("windowController is marked non-null but is null");
        }

        if (aWishListServiceClient == null) {
            throw new NullPointerException("wishListServiceClient is marked non-null but is null");
        }

        if (aSettingsNotificationManager == null) {
            throw new NullPointerException("settingsNotificationManager is marked non-null but is null");
        }

        if (aDeepLinkIntentService == null) {
            throw new NullPointerException("deepLinkIntentService is marked non-null but is null");
        }

        if (aDualScreenController == null) {
            throw new NullPointerException("dualScreenController is marked non-null but is null");
        }

        context = aContext;
        deviceConfigurationChangePublisher = aDeviceConfigurationChangePublisher;
        windowController = aWindowController;
        wishListServiceClient = aWishListServiceClient;
        settingsNotificationManager = aSettingsNotificationManager;
        deepLinkIntentService = aDeepLinkIntentService;
        dualScreenController = aDualScreenController;
    }

    @Override
    public MatchNotifier provide() {
        // Binding the Handler to the window controller's looper rather than to the calling thread
        // means messages posted through it run on the thread that owns that looper, so provide()
        // itself need not run there.
        Handler handler = new Handler(windowController.getLooper());
        Resources resources = context.getResources();

        // The inflater is derived from the same context passed alongside it, so inflated views
        // pick up that context's resources and theme.
        ViewsFactory viewsFactory =
                new ViewsFactory(
                        context,
                        windowController,
                        LayoutInflater.from(context),
                        resources
                );

        Domain domain = Domain.sCurrent;
        // DomainLookup fetches the MetricsHelperFactory from the current Domain; of the objects
        // built here, only the permissions notifier receives it.
        MetricsHelperFactory metricsHelperFactory = DomainLookup.get(
                domain, MetricsHelperFactory.class);

        FunnelEngagementEventReporterProvider funnelEngagementEventReporterProvider =
                new FunnelEngagementEventReporterProvider(context);

        // The reporter and the publisher below are obtained through getOrRegister with providers
        // built from the context, each keyed by its class name.
        FunnelEngagementEventReporter funnelEngagementEventReporter =
                domain.getOrRegister(
                        FunnelEngagementEventReporter.class.getName(),
                        funnelEngagementEventReporterProvider
                );

        EngagementMetricsPublisherProvider engagementMetricsPublisherProvider =
                new EngagementMetricsPublisherProvider(context);

        EngagementMetricsPublisher engagementMetricsPublisher =
                domain.getOrRegister(
                EngagementMetricsPublisher.class.getName(),
                engagementMetricsPublisherProvider
        );

        // The marker source is a SharedPreferencesMarkerSource over the context with the fixed
        // name FabHomeMarker; every other argument to the controller factory was either passed to
        // the constructor or built earlier in this method.
        OverlayMatchViewControllerFactory matchViewControllerFactory =
                new OverlayMatchViewControllerFactory(
                        context,
                        windowController,
                        context.getResources(),
                        deviceConfigurationChangePublisher,
                        handler,
                        viewsFactory,
                        new SharedPreferencesMarkerSource(context, "FabHomeMarker"),
                        wishListServiceClient,
                        deepLinkIntentService,
                        dualScreenController,
                        funnelEngagementEventReporter,
                        engagementMetricsPublisher);

        // The permissions notifier gets the Domain's metrics factory, the settings notification
        // manager and the window controller, and is then handed to the overlay notifier.
        InsufficientPermissionsNotifier insufficientPermissionsNotifier =
                new InsufficientPermissionsNotifier(
                        context,
                        metricsHelperFactory,
                        settingsNotificationManager,
                        windowController
                );

        // The overlay notifier reports through the static
        // MetricsHelperFactory.LazyFields.METRICS_HELPER rather than through a helper from the
        // factory looked up above.
        return new OverlayMatchViewNotifier(
                context,
                handler,
                deviceConfigurationChangePublisher,
                matchViewControllerFactory,
                insufficientPermissionsNotifier,
                MetricsHelperFactory.LazyFields.METRICS_HELPER
        );
    }
}
