package com.amazon.aa.core.daemon;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.callback.ThreadAwareCallbackBase;
import com.amazon.aa.core.common.service.Task;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.settings.SharedPreferencesSettingsStore;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.notifications.NotificationIdentifier;
import com.amazon.aa.core.settings.manager.ApplicationSettingsManager;
import com.amazon.aa.core.settings.manager.ApplicationViewInfo;
import com.amazon.aa.core.settings.notification.SettingsNotificationManager;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Preconditions;

/**
 * Task that notifies the user when no supported browser is enabled.
 *
 */
public class SettingsStateNotifierTask implements Task {
    /**
     * Every collaborator is required and is checked for null in the constructor.
     */
    public final ForegroundStatus mForegroundStatus;
    public final ApplicationSettingsManager mApplicationSettingsManager;
    public final Context mContext;
    public final SettingsStore mSettingsStore;
    public final SettingsNotificationManager mSettingsNotificationManager;
    public final MetricEvent mMetricEvent;
    public final AnonymousMetricsHelper mAnonymousMetricsHelper;

    /**
     * SettingStateNotifierTask constructor.
     *
     * @param context                     context
     * @param foregroundStatus            foregroundStatus API
     * @param applicationSettingsManager  applicationSettingsManager
     * @param settingsStore               settingsStore
     * @param settingsNotificationManager Settings notification manager
     * @param metricsHelperFactory        Metrics helper factory
     */
    public SettingsStateNotifierTask(
        final Context context,
        final ForegroundStatus foregroundStatus,
        final ApplicationSettingsManager applicationSettingsManager,
        final SettingsStore settingsStore,
        final SettingsNotificationManager settingsNotificationManager,
        final MetricsHelperFactory metricsHelperFactory) {

        Preconditions.checkNotNull(context);
        // Only the application context is held, because this task can outlive any activity.
        mContext = context.getApplicationContext();

        Preconditions.checkNotNull(foregroundStatus);
        mForegroundStatus = foregroundStatus;

        Preconditions.checkNotNull(applicationSettingsManager);
        mApplicationSettingsManager = applicationSettingsManager;

        Preconditions.checkNotNull(settingsStore);
        mSettingsStore = settingsStore;

        Preconditions.checkNotNull(settingsNotificationManager);
        mSettingsNotificationManager = settingsNotificationManager;

        Preconditions.checkNotNull(metricsHelperFactory);
        // The factory argument is only checked for null. The helper always comes from the shared
        // lazy field.
        mAnonymousMetricsHelper = MetricsHelperFactory.LazyFields.METRICS_HELPER;

        // One metric event is created per task instance and reused for every counter this task
        // records.
        mMetricEvent = mAnonymousMetricsHelper
                       .newAnonymousMetricEvent(
                           new ContextualInput(mContext.getPackageName()), mContext,
                           "SettingsStateNotifierTask");
    }

    /**
     * Runs one check and always finishes by calling the callback exactly once, either with
     * onSuccess or onError.
     */
    @Override
    public void perform(final ResponseCallback<Void, Throwable> callback) {
        // Settings state notifications are not posted while the client is in the foreground
        if (mForegroundStatus.isInForeground()) {
            callback.onSuccess(null);
            return;
        }

        // Results are handed back to the thread that called perform, so this needs a thread with a
        // Looper. Looper.myLooper() returns null otherwise.
        final GetAvailableApplicationsCallback getAvailableApplicationsCallback =
            new GetAvailableApplicationsCallback(new Handler(Looper.myLooper()), callback);

        mApplicationSettingsManager
            .getAvailableApplications(getAvailableApplicationsCallback);
    }

    /**
     * The type Get available applications callback.
     */
    public final class GetAvailableApplicationsCallback extends ThreadAwareCallbackBase<Iterable<ApplicationViewInfo>, Throwable> {
        public final ResponseCallback<Void, Throwable> mDelegateCallback;

        /**
         * GetAvailableApplicationsCallback constructor.
         *
         * @param callerHandler    the callerHandler
         * @param delegateCallback delegateCallback
         */
        public GetAvailableApplicationsCallback(final Handler callerHandler,
                                                final ResponseCallback<Void, Throwable> delegateCallback) {
            super(callerHandler);
            this.mDelegateCallback = delegateCallback;
        }

        @Override
        public void handleSuccess(final Iterable<ApplicationViewInfo> applicationViewInfos) {
            // An empty result counts as success with no notification. Any existing notification is
            // left untouched on this path.
            if (!applicationViewInfos.iterator().hasNext()) {
                // If no supported browser app is installed, user should not see notifications
                incrementAndRecordMetrics("NoSupportedBorwserInstalled");
                mDelegateCallback.onSuccess(null);
            } else {
                // If there is an supported application, check if browsers are enabled
                final boolean areNoBrowsersEnabled = areNoBrowsersEnabled(applicationViewInfos);
                // If all the browsers are disabled, the user should see the notification to enable the browsers
                if (areNoBrowsersEnabled) {
                    // If user has disabled all the browsers, user should see EnableBrowsers notification
                    final Intent intent = new Intent("com.amazon.aa.settings.ENABLE_BROWSERS");
                    // Restrict the intent to this application's package
                    intent.setPackage(mContext.getPackageName());
                    // The intent is limited to this package, so only this app's enable-browsers
                    // screen can handle the notification tap.
                    mSettingsNotificationManager
                        .notify(mContext.getString(R.string.lodestar_enable_browser_concise_text),
                            mContext.getString(R.string.lodestar_enable_browser_expanded_text),
                            intent,
                            NotificationIdentifier.NO_BROWSERS_ENABLED);
                } else {
                    // If there are supported browsers, and also some of them are enabled, user should not see
                    // the EnableBrowsers notification even if there were a notification already available to
                    // the user
                    mSettingsNotificationManager.cancel(NotificationIdentifier.NO_BROWSERS_ENABLED);
                }
                // Success is reported whether the notification was posted or cancelled.
                mDelegateCallback.onSuccess(null);
            }
        }

        @Override
        public void handleError(final Throwable error) {
            // The failure is passed on so that the job service still finishes the job.
            incrementAndRecordMetrics("GetAvailableApplcations.Error");
            mDelegateCallback.onError(error);
        }
    }

    /**
     * Checks whether none of the given browsers is enabled.
     *
     * @param applicationViewInfos applicationViewInfo
     * @return true if no browser is enabled
     */
    public final boolean areNoBrowsersEnabled(final Iterable<ApplicationViewInfo> applicationViewInfos) {
        // Stops at the first enabled browser and returns true only if every entry is disabled. An
        // empty iterable also returns true.
        for (final ApplicationViewInfo applicationViewInfo : applicationViewInfos) {
            if (applicationViewInfo.mLaunchSettingsAction.isPresent()) {
                // This assumes the store is a SharedPreferencesSettingsStore; any other
                // implementation throws ClassCastException. Only the presence of the enabled key
                // is tested, not its value.
                final boolean hasEnabledSetting = ((SharedPreferencesSettingsStore) mSettingsStore)
                    .mSettingsSharedPreferences
                    .contains(SharedPreferencesSettingsStore
                        .getIsEnabledKey(applicationViewInfo.mPackageName));
                if (hasEnabledSetting) {
                    incrementAndRecordMetrics("ExternalBrowserEnabled");
                    return false;
                }
            } else {
                // Content provider browsers always count as enabled
                incrementAndRecordMetrics("ContentProviderBrowserEnabled");
                // An entry without a launch settings action counts as enabled without consulting
                // the store.
                return false;
            }
        }
        return true;
    }

    /**
     * Increments the given counter and records the metric event.
     *
     * @param metricCounter metricCounter
     */
    public final void incrementAndRecordMetrics(final String metricCounter) {
        // The shared event accumulates counts, and it is recorded again after each increment.
        mMetricEvent.incrementCounter(metricCounter, 1.0);
        mAnonymousMetricsHelper.recordAnonymousMetricEvent(mContext, mMetricEvent);
    }

    /**
     * Tells whether the client is currently in the foreground.
     */
    public interface ForegroundStatus {
        /**
         * Is in foreground boolean.
         *
         * @return the boolean
         */
        boolean isInForeground();
    }
}
