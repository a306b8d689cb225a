package com.amazon.aa.core.settings.notification;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.settings.SharedPreferencesSettingsStore;
import com.amazon.aa.core.match.metrics.EventNames;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.notifications.GetNotificationInfoHelper;
import com.amazon.aa.core.notifications.NotificationIdentifier;
import com.amazon.aa.core.notifications.NotificationInfo;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.lang.reflect.InvocationTargetException;

/**
 * Retrieves notification conditions from {@link GetNotificationInfoHelper} and
 * shows settings notifications to the customer.
 */
public class SettingsNotificationManager {

    /**
     * The GetNotificationInfoCallback is used for processing the notification
     * helper (GetNotificationInfoHelper) response in a few simple steps.
     */
    public class GetNotificationInfoCallback implements ResponseCallback {
        public final String mConciseText;
        public final String mExpandedText;
        public final Intent mIntent;
        public final NotificationIdentifier mNotificationIdentifier;
        public final MetricEvent mMetricEvent;

        /**
         * Constructs a GetNotificationInfoCallback
         *
         * @param conciseText The concise text for the notification.
         * @param expandedText The expanded text shown at the bottom of the notification.
         * @param intent The intent to be launched when the notification is tapped.
         * @param notificationIdentifier The NotificationIdentifier identifying the notification.
         * @param metricEvent The event to add metrics to.
         */
        public GetNotificationInfoCallback(final String conciseText,
                                           final String expandedText,
                                           final Intent intent,
                                           final NotificationIdentifier notificationIdentifier,
                                           final MetricEvent metricEvent) {
            mConciseText = conciseText;
            mExpandedText = expandedText;
            mIntent = intent;
            mNotificationIdentifier = notificationIdentifier;
            mMetricEvent = metricEvent;
        }

        @Override
        public void onSuccess(final Object notificationInfoResponse) {
            // The response is always treated as a NotificationInfo; any other type throws
            // ClassCastException here rather than reaching onError.
            final NotificationInfo notificationInfo = (NotificationInfo) notificationInfoResponse;
            // A disabled notification still records the event, so the zero counters set up in
            // notify() are reported and no show counter is incremented.
            if (!notificationInfo.mIsEnabled) {
                mMetricsHelperFactory.getAnonymousMetricsHelper().recordAnonymousMetricEvent(mContext, mMetricEvent);
                return;
            }
            // Each identifier gets its own counter, e.g. a name "X" is counted under the key
            // "NOTIFY_LIMIT.X", so limits are independent per notification.
            final String notificationKey = NOTIFY_LIMIT_KEY_PREFIX + mNotificationIdentifier.mNotificationName;
            // A missing key reads as 0, so a notification never shown before always passes a
            // positive limit; a limit of 0 or below blocks it on every call.
            final int shownCount = mSharedPreferences.getInt(notificationKey, 0);

            // Reaching the limit records the event without showing, e.g. with limit 3 the fourth
            // and later calls only publish the zeroed counters.
            if (shownCount >= notificationInfo.mNotifyLimit) {
                mMetricsHelperFactory.getAnonymousMetricsHelper().recordAnonymousMetricEvent(mContext, mMetricEvent);
                return;
            }
            // The count is written before showing, so a failure inside showNotification still uses
            // up one of the allowed showings. apply() writes asynchronously, and two callbacks
            // that both read the old value can each show before either write lands.
            mSharedPreferences.edit().putInt(notificationKey, shownCount + 1).apply();
            showNotification(mConciseText, mExpandedText, mIntent, mNotificationIdentifier, mMetricEvent);
        }

        @Override
        public void onError(final Throwable throwable) {
            // The event is recorded even on failure, so every notify() that passes the launch
            // check publishes exactly one event.
            mMetricsHelperFactory.getAnonymousMetricsHelper().recordAnonymousMetricEvent(mContext, mMetricEvent);
            Log.e(SettingsNotificationManager.class, "Failed to get notification info");
        }
    }

    /**
     * Prefix for the per-notification show counters kept in mSharedPreferences.
     */
    private static final String NOTIFY_LIMIT_KEY_PREFIX = "NOTIFY_LIMIT.";

    /**
     * The application context (retrieved from the constructor).
     */
    public final Context mContext;
    /**
     * The shared preferences for checking how many times each notification has appeared.
     */
    public final SharedPreferences mSharedPreferences;

    /**
     * The settings store holding the persisted user state.
     */
    public final SettingsStore mSettingsStore;

    /**
     * The helper class for retrieving notification state from configuration.
     */
    public final GetNotificationInfoHelper mGetNotificationInfoHelper;

    /**
     * The factory instance for obtaining metrics related objects.
     */
    public final MetricsHelperFactory mMetricsHelperFactory;

    /**
     * The NotificationManager takes care of displaying the notification.
     */
    public final NotificationManager mNotificationManager;

    /**
     * Constructor for SettingsNotificationManager.
     *
     * @param context The application context.
     * @param settingsStore The settings store to access the persisted user state.
     * @param getNotificationInfoHelper The helper to retrieve the notification info from config.
     * @param metricsHelperFactory The factory for obtaining metrics related objects.
     * @param sharedPreferences The shared preferences for checking how many times
     *  each notification has appeared.
     */
    public SettingsNotificationManager(final Context context,
                                       final SettingsStore settingsStore,
                                       final GetNotificationInfoHelper getNotificationInfoHelper,
                                       final MetricsHelperFactory metricsHelperFactory,
                                       final SharedPreferences sharedPreferences) {
        // Each argument is checked before its field is set, so construction fails fast with
        // NullPointerException on the first null.
        if (context == null) {
            throw new NullPointerException();
        }
        mContext = context;
        if (settingsStore == null) {
            throw new NullPointerException();
        }
        mSettingsStore = settingsStore;
        if (getNotificationInfoHelper == null) {
            throw new NullPointerException();
        }
        mGetNotificationInfoHelper = getNotificationInfoHelper;
        if (metricsHelperFactory == null) {
            throw new NullPointerException();
        }
        mMetricsHelperFactory = metricsHelperFactory;
        if (sharedPreferences == null) {
            throw new NullPointerException();
        }
        mSharedPreferences = sharedPreferences;

        // Taken once at construction; cancel() and showNotification() both use this instance.
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Cancel the notification with the specified identifier.
     *
     * @param notificationIdentifier The NotificationIdentifier identifying the notification.
     */
    public void cancel(final NotificationIdentifier notificationIdentifier) {
         // Notifications are posted with the identifier name as tag and one shared id, so
         // cancelling needs that same tag and id pair and affects only that identifier.
         mNotificationManager.cancel(notificationIdentifier.mNotificationName,
                                     NOTIFICATION_ID);
    }

    /**
     * Cancel both disclosure notifications.
     */
    public void cancelDisclosureNotification() {
        cancel(NotificationIdentifier.DISCLOSURE_UPDATED);
        cancel(NotificationIdentifier.DISCLOSURE_NOT_ACCEPTED);
    }

    /**
     * Create an event name to be used during notifications.
     *
     * @param notificationIdentifier The NotificationIdentifier identifying the notification.
     * @return A string containing the event name to be used during notifications.
     */
    public String createNotificationEventName(final NotificationIdentifier notificationIdentifier) {
        // The event name has three parts joined by ".": the notification view short name, the
        // identifier name and the show action short name.
        final String[] eventNameParts = {EventNames.PrimaryView.Notification.shortName,
                        notificationIdentifier.mNotificationName,
                        EventNames.Action.Show.shortName};
        return Joiner.on(".").join(eventNameParts);
    }

    /**
     * Figures out if launched from notification intent.
     *
     * @param intent The intent to check
     * @return true if launched from notification intent
     */
    public boolean didLaunchFromNotification(final Intent intent) {
        // True only when the intent carries the extra that showNotification() adds, so a null
        // intent or one without extras yields false.
        return intent != null && intent.getExtras() != null && intent.getExtras().containsKey(NOTIFICATION_ID_KEY);
    }

    /**
     * Requests the notification info and shows a notification with specified parameters
     * if it is enabled and below its limit.
     *
     * @param conciseText The concise text for the notification.
     * @param expandedText The expanded text shown at the bottom of the notification.
     * @param intent The intent to be launched when the notification is tapped.
     * @param notificationIdentifier The NotificationIdentifier identifying the notification.
     */
    public void notify(final String conciseText,
                       final String expandedText,
                       final Intent intent,
                       final NotificationIdentifier notificationIdentifier) {
        // Both texts must be non-empty, and the intent and identifier non-null; the checks run
        // before the launch check, so bad arguments fail even before the app has launched.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(conciseText));
        Preconditions.checkArgument(!Strings.isNullOrEmpty(expandedText));
        if (intent == null) {
            throw new NullPointerException();
        }
        if (notificationIdentifier == null) {
            throw new NullPointerException();
        }

        // Only notify once the app has been launched.
        if (!((SharedPreferencesSettingsStore) mSettingsStore).mSettingsSharedPreferences
                .getBoolean("HasAppLaunched", false)) { return; }

        // Every counter is first added at 0.0 so the recorded event always reports all identifiers
        // and the disabled counter, whichever path finishes it.
        final MetricEvent metricEvent = mMetricsHelperFactory.getAnonymousMetricsHelper().newAnonymousMetricEvent(
            new ContextualInput(mContext.getPackageName()), mContext, "SettingsNotification");
        metricEvent.addCounter(NOTIFICATION_DISABLED, 0.0);
        for (final NotificationIdentifier notificationIdentifier1 : NotificationIdentifier.values()) {
            metricEvent.addCounter(createNotificationEventName(notificationIdentifier1), 0.0);
        }

        final GetNotificationInfoCallback callback =
            new GetNotificationInfoCallback(conciseText,
                                            expandedText,
                                            intent,
                                            notificationIdentifier,
                                            metricEvent);
        // The work continues asynchronously; the callback decides whether to show and always ends
        // by recording metricEvent.
        mGetNotificationInfoHelper.mConfigurationSource.getConfiguration(
            mGetNotificationInfoHelper.new GetConfigurationCallback(callback,
                                                                    notificationIdentifier,
                                                                    mGetNotificationInfoHelper.mRuntime));
    }

    /**
     * Shows a notification to prompt the user that they need to accept the
     * disclosure.
     */
    public void showNotDisclosedNotification() {
        final Intent disclosureIntent =
            new Intent("com.amazon.aa.SHOW_DISCLOSURE");
        // NEW_TASK is needed to start an activity from a notification outside an activity context;
        // CLEAR_TASK starts the disclosure screen in a fresh task.
        disclosureIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                  Intent.FLAG_ACTIVITY_CLEAR_TASK);
        disclosureIntent.putExtra("ShouldSkipTutorial",
            ((SharedPreferencesSettingsStore) mSettingsStore).isDeprecatedDisclosureAccepted());
        // Limiting the implicit action to this package keeps other apps from receiving it.
        disclosureIntent.setPackage(mContext.getPackageName());
        notify(mContext.getString(R.string.lodestar_accept_disclosure_concise_text),
            mContext.getString(R.string.lodestar_accept_disclosure_expanded_text),
            disclosureIntent,
            NotificationIdentifier.DISCLOSURE_NOT_ACCEPTED);
    }

    /**
     * Shows a notification with specified parameters.
     *
     * @param conciseText The concise text for the notification.
     * @param expandedText The expanded text shown at the bottom of the notification.
     * @param intent The intent to be launched when the notification is tapped.
     * @param notificationIdentifier The NotificationIdentifier identifying the notification.
     * @param metricEvent The event to record the metrics towards.
     */
    public final void showNotification(final String conciseText,
                                       final String expandedText,
                                       final Intent intent,
                                       final NotificationIdentifier notificationIdentifier,
                                       final MetricEvent metricEvent) {
        // This extra is what didLaunchFromNotification() looks for; it also mutates the caller's
        // intent.
        intent.putExtra(NOTIFICATION_ID_KEY, notificationIdentifier.mNotificationName);
        // With one request code and FLAG_UPDATE_CURRENT, intents that match by filter equality
        // share a PendingIntent and the newest extras replace the older ones.
        final PendingIntent contentIntent = PendingIntent.getActivity(mContext,
                                                                      REQUEST_CODE,
                                                                      intent,
                                                                      PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final Notification.Builder notificationBuilder;
        // From API 26 a channel is required; its importance and vibration are fixed once it is
        // created, so later changes to these values do not affect an existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                mNotificationManager.getNotificationChannel(SETTINGS_NOTIFICATION_CHANNEL_ID);
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(SETTINGS_NOTIFICATION_CHANNEL_ID,
                                                     mContext.getString(R.string.lodestar_settings_notification_channel_name),
                                                     NotificationManager.IMPORTANCE_HIGH);
                // Settings notifications should not vibrate.
                notificationChannel.enableVibration(false);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            notificationBuilder = new Notification.Builder(mContext, SETTINGS_NOTIFICATION_CHANNEL_ID);
        } else {
            // Below API 26, priority and an empty vibration pattern on each notification stand in
            // for the channel settings.
            notificationBuilder = new Notification.Builder(mContext);
            notificationBuilder
                .setPriority(Notification.PRIORITY_HIGH)
                .setVibrate(new long[0]);
        }
        notificationBuilder
            .setSmallIcon(R.drawable.logo_amazon_a_white)
            .setContentTitle(mContext.getString(R.string.settings_notification_title));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setShowWhen(false);
        notificationBuilder.setContentText(conciseText)
                .setStyle(new Notification.BigTextStyle().bigText(expandedText))
                .setTicker(expandedText)
                .setContentIntent(contentIntent);

        // The identifier name is used as tag with a fixed id, so posting the same identifier again
        // replaces its earlier notification.
        mNotificationManager.notify(notificationIdentifier.mNotificationName,
                                    NOTIFICATION_ID,
                                    notificationBuilder.build());

        // Publish the metric event to state that the notification has been shown.
        final AnonymousMetricsHelper anonymousMetricsHelper = mMetricsHelperFactory.getAnonymousMetricsHelper();
        final String eventName = createNotificationEventName(notificationIdentifier);
        final NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mContext);
        // Whether notifications are enabled decides which counter is credited; the notification is
        // posted either way.
        boolean notificationsEnabled = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
        } else {
            // Before API 24, query the app op for posting notifications via reflection.
            final AppOpsManager appOpsManager =
                (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
            final ApplicationInfo applicationInfo = mContext.getApplicationInfo();
            final String packageName = mContext.getApplicationContext().getPackageName();
            final int uid = applicationInfo.uid;
            try {
                // Reflection is used because checkOpNoThrow and OP_POST_NOTIFICATION are not
                // public API on these versions.
                final Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                if (((Integer) appOpsClass.getMethod("checkOpNoThrow", int.class, int.class, String.class)
                        .invoke(appOpsManager,
                                Integer.valueOf(((Integer) appOpsClass.getDeclaredField("OP_POST_NOTIFICATION")
                                        .get(Integer.class)).intValue()),
                                Integer.valueOf(uid),
                                packageName)).intValue() == AppOpsManager.MODE_ALLOWED) {
                    // Only MODE_ALLOWED counts as enabled; any other mode credits the disabled
                    // counter.
                    notificationsEnabled = true;
                }
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException
                    | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                // If the op cannot be queried, notifications are assumed enabled, so the show
                // counter is credited.
                notificationsEnabled = true;
            }
        }
        // Exactly one of the two counters moves from 0 to 1 per shown notification.
        if (notificationsEnabled) {
            metricEvent.incrementCounter(eventName, 1.0);
        } else {
            metricEvent.incrementCounter(NOTIFICATION_DISABLED, 1.0);
        }
        anonymousMetricsHelper.recordAnonymousMetricEvent(mContext, metricEvent);
    }

    private static final String NOTIFICATION_ID_KEY = "NotificationId";
    private static final String NOTIFICATION_DISABLED = "NotificationDisabled";

    // Fixed notification ID; the notification tag distinguishes the identifiers.
    private static final int NOTIFICATION_ID = 100166066;

    // Unused but needed when PendingIntent.getActivity() called.
    private static final int REQUEST_CODE = 0;
    /**
     * Package-visible; the channel is created on first use by showNotification() and found by this
     * id afterwards.
     */
    static final String SETTINGS_NOTIFICATION_CHANNEL_ID =
        "com.amazon.aa.core.settings.notification.SETTINGS_NOTIFICATION_CHANNEL_ID";
}
