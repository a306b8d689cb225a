/*
 * Handles start requests that carry a page URL and a source package: behind a remote feature flag,
 * it skips repeats of the last URL, fetches the top-level configuration asynchronously, and, if
 * the source package is configured, hands the page to a Platform built for that configuration.
 * Services and helpers are taken from the current Domain in onCreate and kept in fields for later
 * starts. mLastUrl and mIsSystemOverlay carry state between starts. Both the flag check and the
 * configuration fetch record anonymous metric events with success and error counters.
 */
package com.amazon.aa.contenthandler;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.device.ConfigurationChangePublisherThreadProvider;
import com.amazon.aa.core.builder.device.DeviceConfigurationChangePublisherProvider;
import com.amazon.aa.core.builder.metrics.MetricsHelperFactoryProvider;
import com.amazon.aa.core.builder.platform.PlatformProvider;
import com.amazon.aa.core.common.callback.SuccessCallback;
import com.amazon.aa.core.common.callback.ThreadAwareCallbackBase;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.device.DeviceConfigurationChangePublisher;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.evaluator.ScraperFactory;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.match.ui.window.ActivityWindowController;
import com.amazon.aa.core.match.ui.window.SystemOverlayWindowController;
import com.amazon.aa.core.match.ui.window.WindowController;
import com.amazon.aa.core.match.ui.window.WindowControllerFactory;
import com.amazon.aa.core.match.ui.window.WindowControllerFactoryProvider;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.nodevisitor.OriginNodeVisitor;
import com.amazon.aa.core.platform.Platform;
import com.amazon.aa.core.weblab.WeblabHelper;
import com.amazon.aa.core.weblab.WeblabHelperProvider;
import com.amazon.aa.core.weblab.WeblabValue;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Objects;

import java.util.UUID;

public class ContentHandlerService extends Service {
    /**
     * Chooses the window controller when a configuration arrives, and it is reset on each
     * processed start.
     */
    public boolean mIsSystemOverlay;
    public WeblabHelper mWeblabHelper;
    public ConfigurationSource<Configuration> mConfigurationSource;
    public DeviceConfigurationChangePublisher mConfigurationChangePublisher;
    /**
     * Last URL that was processed; null until the first start, so the first URL is always handled.
     */
    public Uri mLastUrl;
    public ScraperFactory mScraperFactory;
    public AnonymousMetricsHelper mAnonymousMetricsHelper;
    public MetricsHelperFactory mMetricsHelperFactory;

    @Override
    public void onCreate() {
        super.onCreate();
        Domain domain = Domain.sCurrent;
        // Each dependency is looked up in the shared Domain by key, with a provider supplied for
        // it.
        mConfigurationSource = domain.getOrRegister(TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME, new TopLevelConfigurationSourceProvider(this.getApplicationContext()));
        mConfigurationChangePublisher = domain.getOrRegister(DeviceConfigurationChangePublisher.class.getName(), new DeviceConfigurationChangePublisherProvider(domain.getOrRegister("ConfigurationChangePublisherThread", new ConfigurationChangePublisherThreadProvider())));
        mMetricsHelperFactory = domain.getOrRegister(MetricsHelperFactory.class.getName(), new MetricsHelperFactoryProvider());
        mAnonymousMetricsHelper = mMetricsHelperFactory.getAnonymousMetricsHelper();
        mScraperFactory = new ScraperFactory(this.getApplicationContext(), mAnonymousMetricsHelper);
        // Default to system overlay.
        mIsSystemOverlay = true;
        mWeblabHelper = domain.getOrRegister(WeblabHelper.class.getName(), new WeblabHelperProvider(this.getApplicationContext()));
    }
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // All start work happens inside this callback, so the command returns before the flag
        // result or any page handling.
        mWeblabHelper.isWebLabT1(WeblabValue.AA_MOBILE_DEPRECATION, "AAMobileDeprecation", new SuccessCallback<Boolean>() {
            @Override
            public void onSuccess(final Boolean deprecated) {
                final MetricEvent metricEvent = mAnonymousMetricsHelper.newAnonymousMetricEvent(
                        ContentHandlerService.this.getApplicationContext(), "ContentHandlerService.Start");
                // Both counters start at zero so every event carries both, and exactly one is then
                // raised to 1.
                metricEvent.addCounter("ContentHandlerService.Start.Error", 0);
                metricEvent.addCounter("ContentHandlerService.Start.Success", 0);
                try {
                    // A true flag skips all handling but still counts as success. A null flag
                    // throws on unboxing and is caught below as an error.
                    if (!deprecated) {
                        handleStartService(intent, metricEvent);
                    }
                } catch (final Throwable t) {
                    Log.e(ContentHandlerService.class, "[onStartCommand] Error starting content handler service", t);
                    metricEvent.addString("ContentHandlerService.Start.Error", t.toString());
                    metricEvent.incrementCounter("ContentHandlerService.Start.Error", 1.0);
                    mAnonymousMetricsHelper.recordAnonymousMetricEvent(ContentHandlerService.this
                            .getApplicationContext(), metricEvent);
                    // Returning here keeps the failed event from also being counted as a success.
                    return;
                }
                metricEvent.incrementCounter("ContentHandlerService.Start.Success", 1.0);
                mAnonymousMetricsHelper.recordAnonymousMetricEvent(ContentHandlerService.this
                        .getApplicationContext(), metricEvent);
            }
        });
        // START_NOT_STICKY means the system will not recreate the service after killing it unless
        // new start intents are pending.
        return Service.START_NOT_STICKY;
    }

    public final void handleStartService(final Intent intent, final MetricEvent startMetricEvent) {
        final String url = intent.getStringExtra("url");
        // A missing extra is parsed as an empty string, so the comparison below always has a Uri
        // to work with.
        final Uri newUrl = Uri.parse(url != null ? url : "");
        final boolean isContentRefreshed = intent.getBooleanExtra("content_refreshed", false);
        if (isContentRefreshed || !Objects.equal(newUrl, mLastUrl)) {
            mLastUrl = newUrl;
        } else {
            startMetricEvent.addCounter("DuplicateUrl", 1.0);
            return;
        }
        // This field is read later, when the configuration callback runs, so a start that follows
        // can change it before an earlier callback uses it.
        mIsSystemOverlay = !intent.getBooleanExtra("isIntegrationTest", false);
        // Every processed start gets a fresh random page id, which is passed on to onPageTurned.
        final String pageId = UUID.randomUUID().toString();
        final Uri domainUri = new Uri.Builder()
                .scheme(newUrl.getScheme())
                .encodedAuthority(newUrl.getEncodedAuthority())
                .build();
        final String originUri = domainUri.toString();
        final String packageName = intent.getStringExtra("source_package");
        ContextualInput input = new ContextualInput(packageName, originUri, InputSource.CONTENT_PROVIDER, newUrl.toString());
        final OriginNodeVisitor origin = new OriginNodeVisitor(mScraperFactory);
        // The no-arg Handler binds to the Looper of the thread running this method and throws if
        // that thread has none.
        final android.os.Handler callbackHandler = new android.os.Handler();
        final Context context = getApplicationContext();
        // A separate event times the configuration fetch; its timer is stopped and the event
        // recorded in exactly one of the two handlers.
        final MetricEvent metricEvent = mAnonymousMetricsHelper.newAnonymousMetricEvent(this, "ContentHandlerService.GetConfiguration");
        metricEvent.incrementCounter("ContentHandlerService.GetConfiguration", 1.0);
        metricEvent.startTimer("ContentHandlerService.GetConfiguration.Time");
        metricEvent.addCounter("ContentHandlerService.GetConfiguration.Error", 0);
        metricEvent.addCounter("ContentHandlerService.GetConfiguration.Success", 0);
        mConfigurationSource.getConfiguration(new ThreadAwareCallbackBase<Configuration, Throwable>(callbackHandler) {
            @Override
            public void handleError(Throwable t) {
                Log.e(ContentHandlerService.class, "[getConfiguration]", t);
                metricEvent.stopTimer("ContentHandlerService.GetConfiguration.Time");
                metricEvent.incrementCounter("ContentHandlerService.GetConfiguration.Error", 1.0);
                metricEvent.addString("ContentHandlerService.GetConfiguration.Error", t.toString());
                mAnonymousMetricsHelper.recordAnonymousMetricEvent(context, metricEvent);
            }

            @Override
            public void handleSuccess(Configuration configuration) {
                metricEvent.stopTimer("ContentHandlerService.GetConfiguration.Time");
                metricEvent.incrementCounter("ContentHandlerService.GetConfiguration.Success", 1.0);
                mAnonymousMetricsHelper.recordAnonymousMetricEvent(context, metricEvent);
                // the calling package might not be among the configured packages
                if (!configuration.mDossierConfiguration.mPackages.containsKey(packageName)) {
                    Log.d(ContentHandlerService.class, "[getConfiguration] The calling package is not authorized");
                    return;
                }

                // build a Platform for this newly configured situation
                Domain domain = Domain.sCurrent;
                WindowControllerFactory factory = domain.getOrRegister(WindowControllerFactory.class, new WindowControllerFactoryProvider(getApplicationContext()));
                WindowController controller = null;
                // Normal starts draw into a system overlay, and integration test starts use an
                // activity-hosted window instead.
                if (mIsSystemOverlay) {
                    controller = new SystemOverlayWindowController(factory.mContext);
                } else {
                    controller = new ActivityWindowController(factory.mContext);
                }
                PlatformProvider provider = new PlatformProvider(context, configuration, mMetricsHelperFactory, mConfigurationChangePublisher, controller);
                // The Platform is taken from the Domain by class name, and this provider carries
                // the configuration and controller just chosen.
                Platform platform = domain.getOrRegister(Platform.class.getName(), provider);
                platform.onPageTurned(context, pageId, input, origin);
            }
        });
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(ContentHandlerService.class, "[onConfigurationChanged]", newConfig);
        // Forwards device configuration changes only once onCreate has set the publisher.
        if (mConfigurationChangePublisher != null) {
            mConfigurationChangePublisher.publish(newConfig);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, and the service is driven only through start
        // intents.
        return null;
    }
}
