/*
 * Shows the screen for turning on the assistant in browsers: on creation it pulls its
 * collaborators from the shared Domain, places a BrowserPreferencesFragment in the layout and sets
 * up a hidden tap gesture on the logo that toasts a tag. Each resume re-runs a weblab check that
 * can send the user to a deprecation screen, records launch metrics and picks the header text from
 * whether the required runtime permissions are granted. onNewIntent keeps the stored intent
 * current, and onPause strips its NotificationId extra, so the launch-from-notification metric is
 * counted once per delivered intent. onCreateValidated must run before onResume, since onResume
 * reads the fields it fills.
 */
package com.amazon.aa.settings.browser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.aa.app.LodestarActivityBase;
import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.builder.settings.SettingsStoreProvider;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.dossier.DossierTagHelper;
import com.amazon.aa.core.dossier.DossierTagHelperProvider;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisherProvider;
import com.amazon.aa.core.match.metrics.EventNames;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.notifications.GetNotificationInfoHelper;
import com.amazon.aa.core.notifications.GetNotificationInfoHelperProvider;
import com.amazon.aa.core.settings.manager.ApplicationSettingsManager;
import com.amazon.aa.core.settings.manager.ApplicationSettingsManagerProvider;
import com.amazon.aa.core.settings.notification.SettingsNotificationManager;
import com.amazon.aa.core.settings.notification.SettingsNotificationManagerProvider;
import com.amazon.aa.core.weblab.WeblabHelper;
import com.amazon.aa.core.weblab.WeblabHelperProvider;
import com.amazon.aa.core.weblab.WeblabValue;
import com.amazon.aa.settings.provider.R;
import com.google.common.collect.ImmutableList;

/**
 * Activity used to allow users to enable assistant on various browsers.
 */
public class EnableBrowsersActivity extends LodestarActivityBase {

    //SettingsNotificationManager to check if activity was launched from a notification
    public SettingsNotificationManager mSettingsNotificationManager;

    // Engagement Metrics Publisher
    public EngagementMetricsPublisher mEngagementMetricsPublisher;

    /**
     * Read in onResume through areRequiredRuntimePermissionsGranted to decide which header text is
     * shown and whether the header is clickable.
     */
    public ApplicationSettingsManager mSettingsManager;

    // Text view at the top of the activity that describes why the user is being prompted.
    public TextView mActivityHeader;

    // Helper class to check if customers are part of weblabs.
    public WeblabHelper mWeblabHelper;

    /**
     * Shared, stateless listener attached to the header only while required permissions are
     * missing; on API levels below 23 (M) a tap does nothing, because the overlay permission
     * settings action exists only from that level on.
     */
    public static final View.OnClickListener MANAGE_OVERLAY_SETTINGS_LISTENER =
            new View.OnClickListener() {
                /**
                 * Opens the system screen where the user can allow this app to draw on top of
                 * other apps.
                 */
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        // NEW_TASK is set because the view's context is not guaranteed to be an
                        // Activity, and starting an activity from a non-Activity context requires
                        // this flag.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The package: URI makes the settings screen open on that one package's
                        // entry instead of the full list of apps.
                        intent.setData(Uri.parse("package:com.amazon.aa"));
                        try {
                            v.getContext().startActivity(intent);
                        } catch (final ActivityNotFoundException e) {
                            // If no activity handles the action, the failure is only logged and
                            // the tap has no visible effect.
                            Log.e(EnableBrowsersActivity.class, "[ManageOverlaySettings.onClick] Unable to start Manage Overlay Settings Activity", e);
                        }
                    }
                }
            };

    @Override
    public void onCreateValidated(Bundle savedInstanceState) {
        // Set content view layout
        setContentView(R.layout.lodestar_enable_browsers_activity);

        // Every collaborator below comes from this one Domain through getOrRegister, keyed either
        // by a Class object or by a class name string, each paired with a provider built from the
        // application context.
        final Domain domain = Domain.sCurrent;

        //Helper class used to publish analytics
        final MetricsHelperFactory metricsHelperFactory = new MetricsHelperFactory();
        final SettingsStore store;
        final ConfigurationSource configurationSource;
        final GetNotificationInfoHelper getNotificationInfoHelper;
        //Get ready to get the settings. First the runtime and configuration source is needed.
        //This is necessary to create the rest of the manager and callbacks.
        final Runtime runtime = domain.getOrRegister(
                Runtime.class,
                new RuntimeProvider(getApplicationContext()));

        // The configuration source is needed by both the settings manager provider and the
        // notification info helper provider, so it must be obtained before either of them is
        // built.
        configurationSource = domain.getOrRegister(TopLevelConfigurationSourceProvider
                        .TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
                new TopLevelConfigurationSourceProvider(getApplicationContext()));

        // Configure settings manager
        store = domain.getOrRegister(
                SettingsStore.class.getName(),
                new SettingsStoreProvider(getApplicationContext()));

        // Built from the configuration source, the package manager and the settings store obtained
        // just above.
        mSettingsManager = domain.getOrRegister(
                ApplicationSettingsManager.class.getName(),
                new ApplicationSettingsManagerProvider(getApplicationContext(),
                        configurationSource,
                        getPackageManager(),
                        store));

        // Engagement metrics
        mEngagementMetricsPublisher = domain.getOrRegister(
                EngagementMetricsPublisher.class.getName(),
                new EngagementMetricsPublisherProvider(getApplicationContext()));
        //Configure SettingsNotificationManager
        getNotificationInfoHelper = domain.getOrRegister(GetNotificationInfoHelper.class.getName(),
                new GetNotificationInfoHelperProvider(runtime, configurationSource));
        // This provider needs the store, the notification info helper and a new
        // MetricsHelperFactory, so it can only be built after all three exist.
        SettingsNotificationManagerProvider settingsNotificationManagerProvider = new SettingsNotificationManagerProvider(
                getApplicationContext(),
                store,
                getNotificationInfoHelper,
                metricsHelperFactory
        );

        // Used in onPause to tell whether the current intent came from a notification.
        mSettingsNotificationManager = domain.getOrRegister(
                SettingsNotificationManager.class.getName(),
                settingsNotificationManagerProvider
        );

        // Configure Weblab helper
        mWeblabHelper = domain.getOrRegister(
                WeblabHelper.class,
                new WeblabHelperProvider(getApplicationContext()));

        // Configure activity header
        mActivityHeader =
                (TextView) findViewById(R.id.enable_browsers_header_summary);

        // Only on first creation: after recreation the fragment manager restores the earlier
        // fragment, and replacing here again would swap it for a fresh instance.
        if (savedInstanceState == null) {
            BrowserPreferencesFragment fragment = new BrowserPreferencesFragment();
            getFragmentManager().beginTransaction()
                    .replace(R.id.browser_settings_fragment_placeholder, fragment)
                    .commit();
        }

        // Register click listener on Amazon Assistant Logo
        ((ImageView) findViewById(R.id.amazon_assistant_logo)).setOnClickListener(new View.OnClickListener() {
            // The counter lives in this anonymous listener, so it starts at 0 each time the
            // activity is created and is not kept across recreation.
            public int fiveTimesClickCounter = 0;

            @Override
            public void onClick(final View v) {
                // The check runs before the increment, so the first tag appears on the sixth tap:
                // taps one to five raise the counter to 5, the sixth sees 5, shows the tag and
                // resets it. That same tap then increments it to 1, so each later tag needs five
                // more taps (the eleventh, the sixteenth and so on).
                if (fiveTimesClickCounter >= 5) {
                    showTag();
                    fiveTimesClickCounter = 0;
                }
                fiveTimesClickCounter++;
            }
        });

    }

    /**
     * Replacing the stored intent lets onResume and onPause read the extras of the newest delivery
     * instead of those of the intent that first created the activity.
     */
    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onPause() {
        final Intent intent = getIntent();
        // Removing the extra means a later onResume on the same intent no longer finds
        // NotificationId, so LaunchFromNotification is recorded only on the first resume after a
        // notification launch.
        if (mSettingsNotificationManager.didLaunchFromNotification(intent)) {
            // If activity was launched from notification then remove notification id flag, since
            // for every new intent this flag should get reset
            intent.removeExtra("NotificationId");
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the callback reports the weblab as enabled, the deprecation screen is started with
        // NEW_TASK and CLEAR_TASK, which clears the task this activity belongs to.
        mWeblabHelper.isWebLabT1(WeblabValue.AA_MOBILE_DEPRECATION, "AAMobileDeprecation",
                enabled -> {
                    if (enabled) {
                        final Intent intent = new Intent("com.amazon.aa.home.DEPRECATION");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }
        );

        final Intent intent = getIntent();

        // Recorded on every resume, including each return from system settings, with the same
        // string used as method name and target name.
        recordClickStreamMetric(
                "EnableBrowsersActivity.Launch",
                EventType.View,
                "EnableBrowsersActivity.Launch");

        // Check if activity was launched from background notification
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("NotificationId")) {
            // Checks the raw extras for NotificationId directly, guarding first against a null
            // intent and null extras.
            recordClickStreamMetric(
                    "EnableBrowsersActivity.LaunchFromNotification",
                    EventType.View,
                    "EnableBrowsersActivity.LaunchFromNotification");
        }

        final int headerId;
        final View.OnClickListener onHeaderClick;
        // Re-evaluated on every resume, so granting the permission in system settings and coming
        // back switches the header.
        if (mSettingsManager.areRequiredRuntimePermissionsGranted()) {
            headerId = R.string.enable_browsers_activity_assistant_header_text;
            // A null listener replaces any listener set on an earlier resume, so the header stops
            // opening settings once the permissions are granted.
            onHeaderClick = null;
        } else {
            headerId = R.string.enable_browsers_activity_missing_permissions_header;
            onHeaderClick = MANAGE_OVERLAY_SETTINGS_LISTENER;
        }

        // findViewById returns null when the layout lacks the header id, and in that case the
        // header update is skipped.
        if (mActivityHeader != null) {
            // The string resource is parsed with Html.fromHtml, so simple HTML markup in it is
            // rendered as styled text.
            mActivityHeader.setText(Html.fromHtml(getString(headerId)));
            mActivityHeader.setOnClickListener(onHeaderClick);
        }
    }

    @Override
    public String getActivityName() {
        return "EnableBrowsersActivity";
    }

    /**
     * A helper method that records the clickstream events with the consistent types and parameters present.
     *
     * @param methodName Name of the method for which the click stream events are to be recorded.
     * @param eventType  EventType this click stream will be tagged to.
     * @param targetName The name/Id of the object the event is recorded for.
     */
    public final void recordClickStreamMetric(final String methodName,
                                              final EventType eventType,
                                              final String targetName) {
        // Every metric from this screen shares the notification primary view short name, the page
        // name EnableBrowsersActivity and the AppSettings feature; only the method name, event
        // type and target vary.
        mEngagementMetricsPublisher.recordEngagementMetric(
                EventNames.PrimaryView.Notification.shortName,
                methodName,
                "EnableBrowsersActivity",
                ImmutableList.of(Feature.AppSettings),
                eventType,
                targetName);
    }

    /**
     * Fetches the tag through a DossierTagHelper from the shared Domain and shows it as a long
     * toast.
     */
    public final void showTag() {
        final DossierTagHelper dossierTagHelper = Domain.sCurrent.getOrRegister(
                DossierTagHelper.class,
                new DossierTagHelperProvider(getApplicationContext()));
        dossierTagHelper.getTag(null, new ResponseCallback() {
            @Override
            public void onSuccess(final Object result) {
                // The result is cast to String; a result of any other type would throw
                // ClassCastException inside the callback.
                final String tag = (String) result;
                // The callback is not assumed to arrive on the main thread, so the toast is posted
                // with runOnUiThread.
                EnableBrowsersActivity.this.runOnUiThread(() -> Toast.makeText(EnableBrowsersActivity.this.getApplicationContext(), tag, Toast.LENGTH_LONG).show());
            }

            // Failures are ignored, so a failed lookup shows nothing.
            @Override
            public void onError(final Throwable error) {
                // no-op
            }
        });
    }
}
