/*
 * Decides, each time the task runs, whether to show, cancel or leave alone the notification asking
 * the user to turn on accessibility. run first fetches platform capabilities from the runtime and
 * stops early when none of the three accessibility capabilities is present; otherwise it asks the
 * settings state manager for state infos and hands the result to GetInfosCallback. That callback
 * picks an action from the first state info and the recorded action history, records it, and only
 * then shows or cancels the notification. When recording fails it refetches the state through the
 * same handler, up to six fetches in all, before reporting an error.
 */
package com.amazon.aa.core.daemon;

import android.content.Context;
import android.os.Handler;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.callback.ThreadAwareCallbackBase;
import com.amazon.aa.core.common.service.Task;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.metrics.MetricsHelper;
import com.amazon.aa.core.notifications.NotificationIdentifier;
import com.amazon.aa.core.settings.notification.SettingsNotificationManager;
import com.amazon.aa.core.settings.state.AccessibilitySettingsStateManager;
import com.amazon.aa.core.settings.state.SettingsStateInfo;
import com.amazon.aa.core.settings.state.history.SettingsStateInfoHistory;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Set;

public class AccessibilityStateNotifierTask implements Task {
    /**
     * Shown on devices whose only accessibility capability is the standalone one and whose
     * accessibility service has never started; both ints are string resource ids.
     */
    private static final NotificationContent CHROME_NOW_SUPPORTED =
            new NotificationContent(
                    R.string.lodestar_aa_now_works_with_chrome,
                    R.string.lodestar_tap_to_learn_more);

    /**
     * Shown when the device has framework V1 or V2 support, or when the accessibility service has
     * already started once.
     */
    private static final NotificationContent ENABLE_ACCESSIBILITY_SERVICE =
            new NotificationContent(
                    R.string.lodestar_unable_to_display_offers_because_a11y_is_off,
                    R.string.lodestar_tap_to_enable);

    /**
     * Holds only the application context taken in the constructor, not the caller's context; used
     * to resolve notification strings and to record metrics.
     */
    private final Context mContext;
    private final MetricsHelper mMetricsHelper;
    private final ForegroundStatus mForegroundStatus;
    private final com.amazon.aa.core.concepts.interfaces.Runtime mRuntime;
    private final AccessibilitySettingsStateManager mAccessibilitySettingsStateManager;
    private final SettingsNotificationManager mSettingsNotificationManager;

    /**
     * Queried while choosing an action, so that a normal notification is not posted while the app
     * is visible.
     */
    public interface ForegroundStatus {
        /**
         * Returns {@code true} if the app is in the foreground.
         */
        boolean isInForeground();
    }

    public AccessibilityStateNotifierTask(final Context context,
                                          final MetricsHelper metricsHelper,
                                          final ForegroundStatus foregroundStatus,
                                          final com.amazon.aa.core.concepts.interfaces.Runtime runtime,
                                          final AccessibilitySettingsStateManager accessibilitySettingsStateManager,
                                          final SettingsNotificationManager settingsNotificationManager) {
        mContext = Preconditions.checkNotNull(context).getApplicationContext();
        mMetricsHelper = Preconditions.checkNotNull(metricsHelper);
        mForegroundStatus = Preconditions.checkNotNull(foregroundStatus);
        mRuntime = Preconditions.checkNotNull(runtime);
        mAccessibilitySettingsStateManager = Preconditions.checkNotNull(accessibilitySettingsStateManager);
        mSettingsNotificationManager = Preconditions.checkNotNull(settingsNotificationManager);
    }

    /**
     * Reports completion through callback with either onSuccess or onError; every success path
     * passes null.
     */
    @Override
    public void run(final Handler handler, final ResponseCallback<Void, Throwable> callback) {
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(callback);


        mRuntime.getPlatformInfo(new ThreadAwareCallbackBase<PlatformInfo, Throwable>(handler) {
            @Override
            protected void handleSuccess(final PlatformInfo response) {
                final Set<PlatformInfo.Capability> capabilities = response.capabilities;

                // Don't process notification logic on devices without an accessibility service to enable
                if (!capabilities.contains(PlatformInfo.Capability.ACCESSIBILITY_FRAMEWORK_V1) &&
                        !capabilities.contains(PlatformInfo.Capability.ACCESSIBILITY_FRAMEWORK_V2) &&
                        !capabilities.contains(PlatformInfo.Capability.STANDALONE_ACCESSIBILITY_V1)) {
                    callback.onSuccess(null);
                    return;
                }

                // Devices with an Accessibility Service need to run some state machine logic
                // to decide if notifications should be displayed to users to enable accessibility
                mAccessibilitySettingsStateManager.getSettingsStateInfos
                        (new GetInfosCallback(handler, callback, response));
            }

            @Override
            protected void handleError(final Throwable error) {
                // Platform info failures go straight to the caller, and no settings state is
                // fetched.
                callback.onError(error);
            }
        });
    }

    /**
     * Uses A11Y_NOT_ENABLED, the same identifier that showNotification posts under, so a cancel
     * removes what a notify put up.
     */
    private void cancelNotifications() {
        mSettingsNotificationManager.cancel(NotificationIdentifier.A11Y_NOT_ENABLED);
    }

    /**
     * Reached only through handleAction for NotifyNormally, which determineAction returns only for
     * AccessibilityShouldBeEnabled, so the check below holds on that path; any other state throws
     * IllegalArgumentException.
     */
    private void showNotification(final SettingsStateInfo stateInfo, final PlatformInfo platformInfo) {
        Preconditions.checkArgument(stateInfo.equals(SettingsStateInfo.AccessibilityShouldBeEnabled));

        final Set<PlatformInfo.Capability> capabilities = platformInfo.capabilities;
        // Leaves out STANDALONE_ACCESSIBILITY_V1; because run filters out devices that lack all
        // three capabilities, a false value here means the device has only the standalone
        // capability.
        boolean hasAccessibilityFramework = capabilities.contains(PlatformInfo.Capability.ACCESSIBILITY_FRAMEWORK_V1) ||
                capabilities.contains(PlatformInfo.Capability.ACCESSIBILITY_FRAMEWORK_V2);

        //Turn on notifications for newly supported ChromeOS devices
        String metricsName;
        NotificationContent notificationContent;
        // Example: a device with only the standalone capability whose service has never started
        // gets CHROME_NOW_SUPPORTED and the metric name ChromeNowSupported. Once the service has
        // started, or on any device with framework V1 or V2, it gets ENABLE_ACCESSIBILITY_SERVICE
        // and AccessibilityShouldBeEnabled.
        if (mAccessibilitySettingsStateManager.wasAccessibilityServiceStartedOnce()
                || hasAccessibilityFramework) {
            notificationContent = ENABLE_ACCESSIBILITY_SERVICE;
            metricsName = "AccessibilityShouldBeEnabled";
        } else {
            notificationContent = CHROME_NOW_SUPPORTED;
            metricsName = "ChromeNowSupported";
        }

        // The tap intent comes from the state info, and posting under the shared identifier keeps
        // a single notification of this kind.
        mSettingsNotificationManager.notify(
                mContext.getString(notificationContent.subTitle),
                mContext.getString(notificationContent.extraText),
                stateInfo.getNotificationIntent(),
                NotificationIdentifier.A11Y_NOT_ENABLED
        );

        // Counts one for each notification posted, under a metric name that matches the content
        // chosen above.
        mMetricsHelper.createAndRecordAnonymousCounterMetric(mContext, "AccessibilityStateNotifier",
                metricsName, 1);
    }

    /**
     * A pair of string resource ids, resolved through mContext when the notification is built.
     */
    private static final class NotificationContent {
        public final int subTitle;
        public final int extraText;

        public NotificationContent(final int subTitle, final int extraText) {
            this.subTitle = subTitle;
            this.extraText = extraText;
        }
    }

    /**
     * Handles one fetch of settings state infos; mAttemptCount starts at 1 through the public
     * constructor and rises by one on each retry.
     */
    private final class GetInfosCallback extends ThreadAwareCallbackBase<AccessibilitySettingsStateManager.GetInfosResponse, Throwable> {
        private final ResponseCallback<Void, Throwable> mDelegateCallback;
        private final PlatformInfo mPlatformInfo;
        private final int mAttemptCount;

        private GetInfosCallback(final Handler handler,
                                 final ResponseCallback<Void, Throwable> delegateCallback,
                                 final PlatformInfo platformInfo,
                                 final int attemptCount) {
            super(handler);
            mDelegateCallback = delegateCallback;
            mPlatformInfo = platformInfo;
            mAttemptCount = attemptCount;
        }

        public GetInfosCallback(final Handler handler,
                                final ResponseCallback<Void, Throwable> delegateCallback,
                                final PlatformInfo platformInfo) {
            this(handler, delegateCallback, platformInfo, 1);
        }

        /**
         * Fetch errors end the task without a retry; only a failed record triggers a retry.
         */
        @Override
        protected final void handleError(final Throwable error) {
            mDelegateCallback.onError(error);
        }

        @Override
        protected final void handleSuccess(final AccessibilitySettingsStateManager.GetInfosResponse response) {
            // No state infos means there is nothing to act on, so the task succeeds without
            // touching notifications.
            if (response.getSettingsStateInfos().isEmpty()) {
                mDelegateCallback.onSuccess(null);
                return;
            }

            // Only the first state info is considered; any later entries in the list are ignored.
            final SettingsStateInfo stateInfo = response.getSettingsStateInfos().get(0);
            final String action = determineAction(response.getRecordableActionHistory().getHistory(), stateInfo);

            // The explicit assumption here is that if we have a non-actionable SettingsStateInfo,
            // we may not choose to cancel a notification. This is because another notification type may have already
            // been generated. We only want to show one notification at a time, so we wait for the alternative
            // notification to be resolved instead of canceling it.
            if (Strings.isNullOrEmpty(action)) {
                mDelegateCallback.onSuccess(null);
            } else if (response.getRecordableActionHistory().record(action)) {
                // The action is applied only after record returns true, so each performed action
                // is also stored in the history; when record returns false, nothing is shown or
                // cancelled.
                handleAction(action, stateInfo);
                mDelegateCallback.onSuccess(null);
            } else {
                // Tries again with a fresh fetch, so the action is decided anew from newly read
                // state and history.
                retryOrError();
            }
        }

        /**
         * Returns NotifyNormally, the result of doActionOnce for CancelNotifications, or null.
         * Example: for AccessibilityShouldBeEnabled, with neither NotifyNormally nor NotifyInApp
         * in the history and the app in the background, it returns NotifyNormally; with the app in
         * the foreground it returns the cancel result instead. Once NotifyNormally is in the
         * history it returns null, so that notification is posted at most once. Any other state
         * gives the cancel result.
         */
        private String determineAction(final SettingsStateInfoHistory.ActionHistory actionHistory,
                                       final SettingsStateInfo settingsStateInfo) {
            if (settingsStateInfo.equals(SettingsStateInfo.AccessibilityShouldBeEnabled)) {
                if (!actionHistory.didDoAction("AccessibilityState.NotifyNormally")) {
                    if (actionHistory.didDoAction("AccessibilityState.NotifyInApp") ||
                            mForegroundStatus.isInForeground()) {
                        // If the user already acknowledged an in-app notification, don't show another notification.
                        // Don't show a normal notification if the app is in the foreground.
                        return actionHistory.doActionOnce("AccessibilityState.CancelNotifications");
                    }
                    return "AccessibilityState.NotifyNormally";
                }
            } else {
                return actionHistory.doActionOnce("AccessibilityState.CancelNotifications");
            }
            return null;
        }

        /**
         * Maps a recorded action to its effect; any value other than the two known actions throws
         * IllegalStateException.
         */
        private void handleAction(final String action, final SettingsStateInfo settingsStateInfo) {
            if ("AccessibilityState.CancelNotifications".equals(action)) {
                cancelNotifications();
            } else if ("AccessibilityState.NotifyNormally".equals(action)) {
                showNotification(settingsStateInfo, mPlatformInfo);
            } else {
                throw new IllegalStateException("Unknown action");
            }
        }

        /**
         * Attempts 1 through 5 post a new fetch with the count raised by one, and attempt 6
         * reports an error, so the state is fetched at most six times per run.
         */
        private void retryOrError() {
            if (mAttemptCount < 6) {
                // The action couldn't be recorded. Fetch the state again and retry.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mAccessibilitySettingsStateManager.getSettingsStateInfos
                                (new GetInfosCallback(getHandler(), mDelegateCallback, mPlatformInfo, mAttemptCount + 1));
                    }
                });
            } else {
                // No notification has been shown or cancelled on this path, because each earlier
                // attempt also failed to record its action.
                mDelegateCallback.onError(new RuntimeException("Unable to record action; retried too many times"));
            }
        }
    }
}
