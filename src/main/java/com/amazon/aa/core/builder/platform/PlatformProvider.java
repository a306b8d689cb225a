/*
 * Assembles a Platform object for the current Domain. Each shared service is fetched from that
 * domain through getOrRegister, with a key and a provider for that service. Two constructors
 * decide where the match notifier comes from: either it is passed in ready-made, or provide()
 * builds one around a WindowController. provide() obtains each dependency before anything that
 * consumes it: first the looper and handler, then the runtime, identity and settings, then the
 * notifier and clients, and last the workflow factory. It then hands the pieces to the Platform
 * constructor.
 */
package com.amazon.aa.core.builder.platform;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.builder.dossier.DossierProvider;
import com.amazon.aa.core.builder.identity.IdentityProvider;
import com.amazon.aa.core.builder.match.MatchNotifierProvider;
import com.amazon.aa.core.builder.scraper.ScraperClientProvider;
import com.amazon.aa.core.builder.settings.SettingsStoreProvider;
import com.amazon.aa.core.builder.titan.TitanProvider;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.device.DeviceConfigurationChangePublisher;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.comparison.model.XCompResultBuilder;
import com.amazon.aa.core.comparison.model.XCompResultBuilderProvider;
import com.amazon.aa.core.comparison.service.ComparisonHorizonteClient;
import com.amazon.aa.core.comparison.service.ComparisonHorizonteClientProvider;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.interfaces.Dossier;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.concepts.interfaces.MatchNotifier;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.concepts.interfaces.TimeFetcher;
import com.amazon.aa.core.concepts.time.ServerTimeFetcherProvider;
import com.amazon.aa.core.concepts.time.TimeTCPClientWrapper;
import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactory;
import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactoryProvider;
import com.amazon.aa.core.deeplink.DeepLinkIntentService;
import com.amazon.aa.core.deeplink.DeepLinkIntentServiceProvider;
import com.amazon.aa.core.dualscreen.DualScreenController;
import com.amazon.aa.core.dualscreen.DualScreenControllerProvider;
import com.amazon.aa.core.match.ui.window.WindowController;
import com.amazon.aa.core.metrics.LodestarMetricsWarmer;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.notifications.GetNotificationInfoHelper;
import com.amazon.aa.core.notifications.GetNotificationInfoHelperProvider;
import com.amazon.aa.core.platform.Platform;
import com.amazon.aa.core.platform.workflow.ContextualWorkflowFactory;
import com.amazon.aa.core.platform.workflow.FunnelReportFactory;
import com.amazon.aa.core.platform.workflow.SourceAppNormalizer;
import com.amazon.aa.core.platform.workflow.SourceAppNormalizerProvider;
import com.amazon.aa.core.scraper.ScraperClient;
import com.amazon.aa.core.settings.manager.PermissionsManager;
import com.amazon.aa.core.settings.notification.SettingsNotificationManager;
import com.amazon.aa.core.settings.notification.SettingsNotificationManagerProvider;
import com.amazon.aa.core.snooze.SnoozeManager;
import com.amazon.aa.core.titan.Titan;
import com.amazon.aa.core.wishlist.client.WishListServiceClient;
import com.amazon.aa.core.wishlist.client.WishListServiceClientProvider;
import com.google.common.util.concurrent.RateLimiter;

/**
 * Holds the inputs fixed at construction. All wiring happens in provide(), which reads the domain
 * that is current when it is called.
 */
public final class PlatformProvider implements Domain.Provider<Platform>
{
    public final Context mAppContext;
    public final Configuration mConfiguration;
    /**
     * Null only when the WindowController constructor was used; provide() tests this field to
     * choose how to get a notifier.
     */
    public final MatchNotifier mMatchNotifier;
    public final MetricsHelperFactory mMetricsHelperFactory;
    public final DeviceConfigurationChangePublisher mConfigurationChangePublisher;
    /**
     * Null only when a notifier was supplied. Across the two constructors, exactly one of this
     * field and mMatchNotifier is non-null.
     */
    public final WindowController mWindowController;

    /**
     * Used when the caller already has a MatchNotifier. Arguments are checked in parameter order,
     * and the first null throws a message-less NullPointerException before the later fields are
     * set.
     */
    public PlatformProvider(final Context appContext, final Configuration configuration,
                            final MetricsHelperFactory metricsHelperFactory,
                            final DeviceConfigurationChangePublisher configurationChangePublisher,
                            final MatchNotifier matchNotifier)
    {
        if (appContext == null) {
            throw new NullPointerException();
        }
        mAppContext = appContext;
        if (configuration == null) {
            throw new NullPointerException();
        }
        mConfiguration = configuration;
        if (metricsHelperFactory == null) {
            throw new NullPointerException();
        }
        mMetricsHelperFactory = metricsHelperFactory;
        if (configurationChangePublisher == null) {
            throw new NullPointerException();
        }
        mConfigurationChangePublisher = configurationChangePublisher;
        // Left null because the supplied notifier makes the window controller unnecessary;
        // provide() never reads it on this path.
        mWindowController = null;
        if (matchNotifier == null) {
            throw new NullPointerException();
        }
        mMatchNotifier = matchNotifier;
    }

    /**
     * Used when provide() must build the notifier itself, so a WindowController is required
     * instead of a notifier. Null checks follow the same order as the other constructor.
     */
    public PlatformProvider(final Context appContext, final Configuration configuration,
                            final MetricsHelperFactory metricsHelperFactory,
                            final DeviceConfigurationChangePublisher configurationChangePublisher,
                            final WindowController windowController)
    {
        if (appContext == null) {
            throw new NullPointerException();
        }
        mAppContext = appContext;
        if (configuration == null) {
            throw new NullPointerException();
        }
        mConfiguration = configuration;
        if (metricsHelperFactory == null) {
            throw new NullPointerException();
        }
        mMetricsHelperFactory = metricsHelperFactory;
        if (configurationChangePublisher == null) {
            throw new NullPointerException();
        }
        mConfigurationChangePublisher = configurationChangePublisher;
        if (windowController == null) {
            throw new NullPointerException();
        }
        mWindowController = windowController;
        // A null here is what makes provide() take the branch that builds a notifier from
        // mWindowController.
        mMatchNotifier = null;
    }

    /**
     * Reads Domain.sCurrent once into a local, so every lookup in one call goes to the same
     * domain. Later steps depend on earlier results, so reordering the lookups can pass an
     * unassigned variable to a provider.
     */
    @Override
    public Platform provide()
    {
        final Domain domain = Domain.sCurrent;

        final Context appContext = mAppContext;
        final Configuration configuration = mConfiguration;
        final MetricsHelperFactory metricsHelperFactory = mMetricsHelperFactory;

        final com.amazon.aa.core.concepts.interfaces.Runtime runtime;
        final Identity identity;
        final Dossier dossier;
        final WishListServiceClient wishListServiceClient;
        final SettingsStore settingsStore;
        final SettingsNotificationManager settingsNotificationManager;
        final DeepLinkIntentService deepLinkIntentService;
        final MatchNotifier matchNotifier;
        final ProductMatchHistoryFactory productMatchHistoryFactory;
        final ComparisonHorizonteClient comparisonHorizonteClient;
        final ScraperClient scraperClient;
        final TimeFetcher timeFetcher;
        final XCompResultBuilder xCompResultBuilder;
        final Titan titan;
        final ContextualWorkflowFactory contextualWorkflowFactory;
        final FunnelReportFactory funnelReportFactory;
        final ConnectivityManager connectivityManager;
        final SourceAppNormalizer sourceAppNormalizer;
        final SnoozeManager snoozeManager;
        final LodestarMetricsWarmer lodestarMetricsWarmer;
        final RateLimiter comparisonRateLimiter;
        final RateLimiter scraperRateLimiter;
        final MetricsHelperFactory scrapeMetricsHelperFactory;
        final Looper platformLooper;
        final Handler platformHandler;

        // The looper is registered under a plain string key rather than a class name. A new
        // Handler is created on each call, but every Handler targets whatever looper the domain
        // returns for that key.
        platformLooper = domain.getOrRegister("PlatformLooperProvider", new PlatformLooperProvider());
        platformHandler = new Handler(platformLooper);
        // The runtime is fetched early because both the wish list client provider and the
        // notification info helper provider take it.
        runtime = domain.getOrRegister(com.amazon.aa.core.concepts.interfaces.Runtime.class.getName(),
                new RuntimeProvider(appContext));
        identity = domain.getOrRegister(Identity.class.getName(),
                new IdentityProvider(appContext, configuration, metricsHelperFactory));
        dossier = domain.getOrRegister(Dossier.class.getName(), new DossierProvider(appContext, configuration));
        wishListServiceClient
                = domain.getOrRegister(WishListServiceClient.class.getName(),
                new WishListServiceClientProvider(appContext, metricsHelperFactory, runtime,
                        configuration.mWishListConfiguration));
        settingsStore = domain.getOrRegister(SettingsStore.class.getName(), new SettingsStoreProvider(appContext));

        // This configuration source is only used to build the notification info helper, so it
        // stays a local and is not given to Platform.
        final ConfigurationSource topLevelConfigurationSource
                = domain.getOrRegister(TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
                new TopLevelConfigurationSourceProvider(appContext));
        final GetNotificationInfoHelper getNotificationInfoHelper =
                domain.getOrRegister(GetNotificationInfoHelper.class.getName(),
                new GetNotificationInfoHelperProvider(runtime, topLevelConfigurationSource));
        // Needs settingsStore and getNotificationInfoHelper, so it must come after both lookups.
        settingsNotificationManager
                = domain.getOrRegister(SettingsNotificationManager.class.getName(),
                new SettingsNotificationManagerProvider(appContext, settingsStore, getNotificationInfoHelper,
                        metricsHelperFactory));
        deepLinkIntentService
                = domain.getOrRegister(DeepLinkIntentService.class.getName(),
                new DeepLinkIntentServiceProvider(appContext, configuration.mDossierConfiguration));
        // The same dualScreenController instance is given to both the notifier and the workflow
        // factory.
        final DualScreenController dualScreenController =
                domain.getOrRegister(DualScreenController.class.getName(), new DualScreenControllerProvider(appContext));
        // Without a supplied notifier, build one around the window controller.
        if (mMatchNotifier == null) {
            // This path calls provide() directly instead of going through the domain, so each call
            // to this method builds a fresh notifier. It depends on the wish list client, settings
            // notification manager, deep link service and dual screen controller, which is why
            // those are fetched above.
            matchNotifier = new MatchNotifierProvider(appContext, mConfigurationChangePublisher, mWindowController,
                    wishListServiceClient, settingsNotificationManager, deepLinkIntentService, dualScreenController).provide();
        }
        else {
            matchNotifier = mMatchNotifier;
        }
        productMatchHistoryFactory = domain.getOrRegister(ProductMatchHistoryFactory.class.getName(),
                new ProductMatchHistoryFactoryProvider(appContext));
        comparisonHorizonteClient
                = domain.getOrRegister(ComparisonHorizonteClient.class.getName(),
                new ComparisonHorizonteClientProvider(appContext,
                        identity,
                        configuration.mComparisonConfiguration,
                        configuration.mPDSOnXCompHorizonteConfiguration));
        // Keyed by a fixed string and bound to platformHandler, so the scraper client is tied to
        // the same looper as the Platform. It reads mConfiguration, the same object as the local
        // configuration.
        scraperClient
                = domain.getOrRegister("PlatformScraperClient",
                new ScraperClientProvider(appContext,
                        mConfiguration.mScraperConfiguration, platformHandler));
        // The TimeTCPClientWrapper and the anonymous metrics helper are created as arguments on
        // every call, whether or not the domain already holds a TimeFetcher.
        timeFetcher
                = domain.getOrRegister(
                        TimeFetcher.class.getName(),
                new ServerTimeFetcherProvider(appContext,
                        new TimeTCPClientWrapper(),
                        metricsHelperFactory.getAnonymousMetricsHelper()));
        xCompResultBuilder
                = domain.getOrRegister(XCompResultBuilder.class.getName(),
                new XCompResultBuilderProvider(appContext));
        titan = domain.getOrRegister(Titan.class.getName(), new TitanProvider(appContext, configuration));
        // Built fresh on each call rather than registered. It gathers the comparison client,
        // scraper, result builder, notifier, history factory, time fetcher and titan, so it must
        // follow all of their lookups. A new PermissionsManager is also created here each time.
        contextualWorkflowFactory = new ContextualWorkflowFactory(
                comparisonHorizonteClient, scraperClient, xCompResultBuilder, matchNotifier, productMatchHistoryFactory,
                settingsNotificationManager, timeFetcher, new PermissionsManager(appContext), settingsStore,
                dualScreenController,
                titan);
        // Fetched from the application context as a system service and cast. It is given straight
        // to Platform, not registered in the domain.
        connectivityManager = (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        sourceAppNormalizer
                = domain.getOrRegister(SourceAppNormalizer.class.getName(),
                new SourceAppNormalizerProvider(configuration.mSourceAppNormalizerConfiguration));
        // The snooze manager and metrics warmer are constructed directly, so each Platform gets
        // its own instances.
        snoozeManager = new SnoozeManager(mAppContext);
        lodestarMetricsWarmer = new LodestarMetricsWarmer(appContext);
        // Two separate Guava limiters are created at the same rate, so comparison and scrape
        // requests are throttled independently. For example, at a rate of 2, each allows about 2
        // permits per second, for up to 4 combined. RateLimiter.create rejects a rate that is not
        // positive.
        comparisonRateLimiter = RateLimiter.create(configuration.getPlatformRequestTps());
        scraperRateLimiter = RateLimiter.create(configuration.getPlatformRequestTps());
        // A new factory is created rather than reusing the injected metricsHelperFactory, so
        // scrape metrics come from a separate factory.
        scrapeMetricsHelperFactory = new MetricsHelperFactory();
        funnelReportFactory = new FunnelReportFactory(appContext,
                metricsHelperFactory.getAnonymousMetricsHelper());

        // The wish list, comparison, scraper, time, result builder, titan and history objects do
        // not appear here. They reach Platform only inside contextualWorkflowFactory or
        // matchNotifier.
        return new Platform(mAppContext, platformHandler, runtime, identity, dossier, snoozeManager,
                lodestarMetricsWarmer, matchNotifier, comparisonRateLimiter, scraperRateLimiter,
                scrapeMetricsHelperFactory, contextualWorkflowFactory, funnelReportFactory, connectivityManager,
                sourceAppNormalizer, settingsStore);
    }
}
