package com.amazon.aa.core.input;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.amazon.aa.core.accessibility.AccessibilityServiceInfoManager;
import com.amazon.aa.core.accessibility.processor.AccessibilityEventProcessor;
import com.amazon.aa.core.accessibility.processor.EventDetectors;
import com.amazon.aa.core.accessibility.processor.EventProcessingAction;
import com.amazon.aa.core.accessibility.processor.EventProcessorActionHandler;
import com.amazon.aa.core.accessibility.processor.detector.SignalDetector;
import com.amazon.aa.core.accessibility.processor.detector.StateDetector;
import com.amazon.aa.core.accessibility.processor.machine.EventProcessingContext;
import com.amazon.aa.core.accessibility.processor.machine.StateProcessor;
import com.amazon.aa.core.accessibility.wrappers.AccessibilityEvent;
import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.device.ConfigurationChangePublisherThreadProvider;
import com.amazon.aa.core.builder.device.DeviceConfigurationChangePublisherProvider;
import com.amazon.aa.core.builder.metrics.MetricsHelperFactoryProvider;
import com.amazon.aa.core.builder.platform.PlatformProvider;
import com.amazon.aa.core.builder.settings.SettingsStoreProvider;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.device.DeviceConfigurationChangePublisher;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.accessibility.AccessibilityConfiguration;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.evaluator.ScraperFactory;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.concepts.pcomp.ContentUri;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.match.ui.window.WindowController;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.nodevisitor.OriginNodeVisitor;
import com.amazon.aa.core.platform.Platform;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensions;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensionsProvider;
import com.amazon.aa.core.settings.provider.ApplicationSettingsProvider;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.RateLimiter;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Turns the accessibility events of the supported apps into page turns of the {@link Platform}.
 * <p>
 * Each event is processed against the per-app rules of the accessibility configuration: the URL
 * an enabled browser shows becomes a {@link ContextualInput}, and a new URL starts the comparison
 * workflow. Events of the system platforms (the home screen) mean the content is hidden, which
 * cancels the workflow and hides its matches. Events are handled on the main looper, at most
 * "accessibilityEventsPerSecond" of them a second.
 */
public class AccessibilityServiceInputHandler
        implements AccessibilityEventProcessor, EventProcessorActionHandler, StateProcessor {
    public final Context mContext;
    public final AccessibilityServiceInfoManager mAccessibilityServiceInfoManager;
    @Nullable
    public final AccessibilityService mAccessibilityService;
    public final WindowController mWindowController;
    public final ConfigurationSource<Configuration> mConfigurationSource;
    public final DeviceConfigurationChangePublisher mConfigurationChangePublisher;
    public final MetricsHelperFactory mMetricsHelperFactory;
    public final ScraperFactory mScraperFactory;
    public final Handler mHandler;

    /**
     * Everything below is set on the main looper only.
     */
    public Configuration mConfiguration;
    public List<StateDetector> mSystemPlatformDetectors;
    public EventDetectors mEventDetectors;
    public RateLimiter mEventRateLimiter;
    public EventProcessingContext mProcessingContext;

    public AccessibilityServiceInputHandler(final Context context,
                                            final AccessibilityServiceInfoManager accessibilityServiceInfoManager,
                                            @Nullable final AccessibilityService accessibilityService,
                                            final WindowController windowController) {
        mContext = Preconditions.checkNotNull(context).getApplicationContext();
        mAccessibilityServiceInfoManager = Preconditions.checkNotNull(accessibilityServiceInfoManager);
        mAccessibilityService = accessibilityService;
        mWindowController = Preconditions.checkNotNull(windowController);

        final Domain domain = Domain.getCurrent();
        mConfigurationSource = (ConfigurationSource<Configuration>) domain.getOrRegister(
                TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
                new TopLevelConfigurationSourceProvider(mContext));
        mConfigurationChangePublisher = domain.getOrRegister(DeviceConfigurationChangePublisher.class.getName(),
                new DeviceConfigurationChangePublisherProvider(domain.getOrRegister(
                        "ConfigurationChangePublisherThread", new ConfigurationChangePublisherThreadProvider())));
        mMetricsHelperFactory = domain.getOrRegister(MetricsHelperFactory.class.getName(),
                new MetricsHelperFactoryProvider());
        mScraperFactory = new ScraperFactory(mContext, mMetricsHelperFactory.getAnonymousMetricsHelper());
        mHandler = new Handler(Looper.getMainLooper());
        mProcessingContext = EventProcessingContext.EMPTY;
        mSystemPlatformDetectors = ImmutableList.<StateDetector>of(
                new EventDetectors.PackageStateDetector(getHomePackageNames(mContext)));
    }

    /**
     * Subscribes the service to the window events of the configured apps.
     */
    public void onServiceConnected() {
        withConfiguration(new Runnable() {
            @Override
            public void run() {
                final AccessibilityConfiguration configuration = mConfiguration.getAccessibilityConfiguration();
                final AccessibilityServiceInfo info = mAccessibilityServiceInfoManager.get();
                info.eventTypes = android.view.accessibility.AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                        | android.view.accessibility.AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED;
                info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
                info.flags |= AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS
                        | AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS;
                info.notificationTimeout = configuration.getNotificationTimeoutMillis();
                info.packageNames = configuration.getPackages().keySet().toArray(new String[0]);
                mAccessibilityServiceInfoManager.set(info);
            }
        });
    }

    @Override
    public void onAccessibilityEvent(@Nonnull final AccessibilityEvent event) {
        // The framework recycles its event once this call returns.
        final AccessibilityEvent clone = event.obtainClone();
        withConfiguration(new Runnable() {
            @Override
            public void run() {
                if (!mEventRateLimiter.tryAcquire()) {
                    return;
                }
                mProcessingContext = processEvent(mEventDetectors, mProcessingContext.withoutAction(), clone);
                if (mProcessingContext.mAction.isPresent()) {
                    handleAction(mProcessingContext.mAction.get());
                }
            }
        });
    }

    @Override
    public void onContentHidden() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleAction(new EventProcessingAction(EventProcessingAction.Type.CONTENT_HIDDEN,
                        mProcessingContext.mPackageName, mProcessingContext.mContentUri));
                mProcessingContext = EventProcessingContext.EMPTY;
            }
        });
    }

    @Override
    public void onSystemPackagesChanged(final List<StateDetector> systemPlatformsDetectors) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSystemPlatformDetectors = ImmutableList.copyOf(systemPlatformsDetectors);
                if (mEventDetectors != null) {
                    mEventDetectors = mEventDetectors.withSystemPlatformDetectors(mSystemPlatformDetectors);
                }
            }
        });
    }

    public void onConfigurationChanged(final android.content.res.Configuration newConfig) {
        mConfigurationChangePublisher.publish(newConfig);
    }

    public void onDestroy() {
        onContentHidden();
    }

    /**
     * A system platform event hides the content last seen; a new URL of a supported app turns the
     * page; any other event leaves the state as it is.
     */
    @Nonnull
    @Override
    public EventProcessingContext processEvent(@Nonnull final EventDetectors stateDetectorFactory,
                                               @Nonnull final EventProcessingContext currentContext,
                                               @Nonnull final AccessibilityEvent event) {
        if (stateDetectorFactory.isSystemPlatform(event)) {
            if (!currentContext.mContentUri.isPresent()) {
                return currentContext;
            }
            return new EventProcessingContext("", Optional.<ContentUri>absent(), Optional.of(
                    new EventProcessingAction(EventProcessingAction.Type.CONTENT_HIDDEN,
                            currentContext.mPackageName, currentContext.mContentUri)));
        }

        final SignalDetector<ContentUri> detector = stateDetectorFactory.getContentUriDetector(event.getPackageName());
        if (detector == null) {
            return currentContext;
        }
        final ContentUri contentUri = detector.detect(event, currentContext.mContentUri);
        if (contentUri == null) {
            return currentContext;
        }
        final String packageName = event.getPackageName().toString();
        if (packageName.equals(currentContext.mPackageName) && currentContext.mContentUri.isPresent()
                && currentContext.mContentUri.get().getInputSource() == contentUri.getInputSource()
                && Objects.equals(currentContext.mContentUri.get().getOriginUri(), contentUri.getOriginUri())) {
            return currentContext;
        }
        return new EventProcessingContext(packageName, Optional.of(contentUri), Optional.of(
                new EventProcessingAction(EventProcessingAction.Type.PAGE_TURNED, packageName,
                        Optional.of(contentUri))));
    }

    @Override
    public void handleAction(@Nonnull final EventProcessingAction action) {
        if (mConfiguration == null) {
            return;
        }
        switch (action.mType) {
            case PAGE_TURNED:
                if (!isApplicationEnabled(action.mPackageName)) {
                    Log.d(AccessibilityServiceInputHandler.class, "[handleAction] Application not enabled", action.mPackageName);
                    return;
                }
                final ContentUri contentUri = action.mContentUri.get();
                final Uri uri = contentUri.getOriginUri();
                final String originUri = new Uri.Builder()
                        .scheme(uri.getScheme())
                        .encodedAuthority(uri.getEncodedAuthority())
                        .build()
                        .toString();
                final ContextualInput input = new ContextualInput(action.mPackageName, originUri,
                        contentUri.getInputSource(), uri.toString());
                getPlatform().onPageTurned(mContext, UUID.randomUUID().toString(), input,
                        new OriginNodeVisitor(mScraperFactory));
                break;
            case CONTENT_HIDDEN:
                getPlatform().cancelWorkflow(mContext);
                break;
            default:
                break;
        }
    }

    public final boolean isApplicationEnabled(final String packageName) {
        final Domain domain = Domain.getCurrent();
        final PackageManagerExtensions packageManagerExtensions = domain.getOrRegister(
                PackageManagerExtensions.class, new PackageManagerExtensionsProvider(mContext));
        final SettingsStore settingsStore = domain.getOrRegister(SettingsStore.class.getName(),
                new SettingsStoreProvider(mContext));
        return new ApplicationSettingsProvider(mConfiguration, packageManagerExtensions, settingsStore)
                .isApplicationEnabled(packageName);
    }

    public final Platform getPlatform() {
        return Domain.getCurrent().getOrRegister(Platform.class.getName(), new PlatformProvider(mContext,
                mConfiguration, mMetricsHelperFactory, mConfigurationChangePublisher, mWindowController));
    }

    /**
     * Runs the task on the main looper once the configuration is loaded.
     */
    private void withConfiguration(final Runnable task) {
        if (mConfiguration != null) {
            mHandler.post(task);
            return;
        }
        mConfigurationSource.getConfiguration(new ResponseCallback<Configuration, Throwable>() {
            @Override
            public void onSuccess(final Configuration configuration) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mConfiguration == null) {
                            final AccessibilityConfiguration accessibilityConfiguration =
                                    configuration.getAccessibilityConfiguration();
                            mEventDetectors = EventDetectors.create(accessibilityConfiguration, mSystemPlatformDetectors);
                            mEventRateLimiter = RateLimiter.create(accessibilityConfiguration.getAccessibilityEventsPerSecond());
                            mConfiguration = configuration;
                        }
                        task.run();
                    }
                });
            }

            @Override
            public void onError(final Throwable error) {
                Log.e(AccessibilityServiceInputHandler.class, "[getConfiguration]", error);
            }
        });
    }

    private static ImmutableSet<String> getHomePackageNames(final Context context) {
        final ImmutableSet.Builder<String> builder = ImmutableSet.builder();
        final Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(homeIntent, 0)) {
            builder.add(resolveInfo.activityInfo.packageName);
        }
        return builder.build();
    }
}
