/*
 * Builds a settings screen that lists the browsers found by the application settings manager and
 * lets the user enable them. onActivityCreated fetches shared services from the current Domain,
 * and onResume then starts two loaders: id 1 runs SupportedBrowsersLoader, whose result
 * onLoadFinished turns into rows, and id 2 loads marketplace links whose Play Store entry replaces
 * the footer text inflated in onViewCreated. Apps that expose their own settings intent get a
 * plain row whose click listener saves them as enabled and lets the intent open. All other apps
 * get a switch whose listener saves the new state; both listeners record engagement metrics.
 */
package com.amazon.aa.settings.browser;

import shared.text.builder.util.DomainLookup;

import android.app.Activity;
import android.app.LoaderManager;
import android.app.LoaderManager.LoaderCallbacks;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.builder.settings.SettingsStoreProvider;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.concepts.links.StaticLinkConfiguration;
import com.amazon.aa.core.concepts.links.StaticLinksLoader;
import com.amazon.aa.core.concepts.links.StaticLinksProvider;
import com.amazon.aa.core.concepts.links.StaticMarketplaceLinkData;
import com.amazon.aa.core.concepts.settings.SharedPreferencesSettingsStore;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisherProvider;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.notifications.GetNotificationInfoHelper;
import com.amazon.aa.core.notifications.GetNotificationInfoHelperProvider;
import com.amazon.aa.core.notifications.NotificationIdentifier;
import com.amazon.aa.core.settings.manager.ApplicationSettingsManager;
import com.amazon.aa.core.settings.manager.ApplicationSettingsManagerProvider;
import com.amazon.aa.core.settings.manager.ApplicationViewInfo;
import com.amazon.aa.core.settings.notification.SettingsNotificationManager;
import com.amazon.aa.core.settings.notification.SettingsNotificationManagerProvider;
import com.amazon.aa.settings.provider.R;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.SettableFuture;

import java.util.Collections;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import lombok.NonNull;

/**
 * Shows settings for the lodestar provider (currently, the settings screen for an app is an
 * intent whose target is another package but we support "intent-less" modification of the
 * preference, in which case we are responsible for driving changes to the engine).
 */
public class BrowserPreferencesFragment extends PreferenceFragment
        implements LoaderCallbacks<Iterable<ApplicationViewInfo>> {
    /**
     * Loads the list of supported browsers off the UI thread.
     */
    public static class SupportedBrowsersLoader extends AsyncTaskLoader<Iterable<ApplicationViewInfo>> {

        /**
         * Supplied by the fragment from onActivityCreated; used only to request the application
         * list.
         */
        public final ApplicationSettingsManager mSettingsManager;
        /**
         * Last result handed to deliverResult; null means nothing has loaded yet, which makes
         * onStartLoading force a load.
         */
        public Iterable<ApplicationViewInfo> mCache;

        public SupportedBrowsersLoader(Context context, ApplicationSettingsManager manager) {
            super(context);
            mSettingsManager = manager;
            mCache = null;
        }

        @Override
        public void deliverResult(Iterable<ApplicationViewInfo> data) {
            // Results that arrive after a reset are dropped. Results that arrive while stopped are
            // still cached, so the next start redelivers them without loading again.
            if (!isReset()) {
                mCache = data;
                if (isStarted()) {
                    super.deliverResult(data);
                }
            }
        }

        @Override
        public Iterable<ApplicationViewInfo> loadInBackground() {
            // getAvailableApplications answers through a callback, but loadInBackground must
            // return a value on its worker thread, so the future turns the callback into a
            // blocking result.
            final SettableFuture<Iterable<ApplicationViewInfo>> future = SettableFuture.create();

            mSettingsManager.getAvailableApplications(new ResponseCallback<Iterable<ApplicationViewInfo>, Throwable>() {
                @Override
                public void onError(final Throwable throwable) {
                    future.setException(throwable);
                }

                @Override
                public void onSuccess(final Iterable<ApplicationViewInfo> result) {
                    future.set(result);
                }
            });

            try {
                // Waits at most 5000 ms. A timeout or an interrupt is caught by the Throwable
                // branch below, and any failure ends in an empty list, so onLoadFinished shows the
                // "no available browsers" row rather than failing.
                return future.get(5000L, TimeUnit.MILLISECONDS);
            } catch (final ExecutionException e) {
                // The ExecutionException wraps the throwable passed to onError, so the cause is
                // logged.
                Log.e(SupportedBrowsersLoader.class, "[loadInBackground] Error fetching available applications", e.getCause());
            } catch (final Throwable t) {
                Log.e(SupportedBrowsersLoader.class, "[loadInBackground] Error fetching available applications", t);
            }

            return Collections.emptyList();
        }

        @Override
        public void onReset() {
            super.onReset();
            // Ensure the loader is stopped
            cancelLoad();
            // Dropping the cache makes the next onStartLoading run a fresh load.
            mCache = null;
        }

        @Override
        public void onStartLoading() {
            // With nothing cached a background load is forced; otherwise the cached list is
            // delivered again without calling the manager.
            if (mCache == null) {
                forceLoad();
            } else if (!isReset()) {
                // Submit current data
                deliverResult(mCache);
            }
        }

        @Override
        public void onStopLoading() {
            // Attempt to cancel the current load task if possible
            cancelLoad();
        }
    }

    /**
     * Click handler for rows whose app has its own settings intent. The intent may lead anywhere,
     * so a click only records that the user chose this app and always leaves the intent to be
     * started.
     */
    public static class ExternalPreferenceClickListener implements OnPreferenceClickListener {
        public final ApplicationSettingsManager applicationSettingsManager;
        public final SettingsNotificationManager settingsNotificationManager;
        public final Activity activity;
        public final EngagementMetricsPublisher engagementMetricsPublisher;

        public ExternalPreferenceClickListener(@NonNull final ApplicationSettingsManager applicationSettingsManager,
                                                @NonNull final SettingsNotificationManager settingsNotificationManager,
                                                @NonNull final Activity activity,
                                                @NonNull EngagementMetricsPublisher engagementMetricsPublisher) {
            this.applicationSettingsManager = applicationSettingsManager;
            this.settingsNotificationManager = settingsNotificationManager;
            this.activity = activity;
            this.engagementMetricsPublisher = engagementMetricsPublisher;
        }

        @Override
        public boolean onPreferenceClick(final Preference preference) {
            // {@code true} marks this application as enabled for the user
            applicationSettingsManager.saveApplicationEnabled(preference.getKey(), true);

            // A browser has just been enabled, so the notification about no enabled browsers is
            // withdrawn.
            settingsNotificationManager.cancel(NotificationIdentifier.NO_BROWSERS_ENABLED);

            // Metric names are built from the preference key with outer whitespace removed and
            // spaces made underscores, e.g. " My Browser" becomes "My_Browser".
            String featureKey = preference.getKey().trim().replace(' ', '_');

            String metricActionName = DomainLookup.appendSuffix(featureKey, ".EnableDisable.Click");
            String metricAttributeName = DomainLookup.appendSuffix(featureKey, ".EnableDisable");

            // This general click metric is recorded on every click. The notification metric below
            // is recorded in addition, not instead.
            engagementMetricsPublisher.recordEngagementMetric("Settings", metricActionName, "Settings", ImmutableList.<Feature>of(Feature.AppSettings), EventType.Click, metricAttributeName);

            // Check to see if the user is coming from a notification prompting them to enable browsers
            // If so, we want to report a metric tailored for launches from notifications
            if (activity != null) {
                // The intent that launched the hosting activity shows whether the screen was
                // reached from a notification.
                Intent intent = activity.getIntent();
                if (settingsNotificationManager.didLaunchFromNotification(intent)) {
                    metricActionName = DomainLookup.appendSuffix(featureKey, ".EnableFromNotification.Click");
                    metricAttributeName = DomainLookup.appendSuffix(featureKey, ".EnableFromNotification");
                    // The feature list is built with the inferred type here, unlike the explicit
                    // ImmutableList.<Feature>of used above.
                    engagementMetricsPublisher.recordEngagementMetric("Settings", metricActionName, "BrowserPreferenceFragment", ImmutableList.of(Feature.AppSettings), EventType.Click, metricAttributeName);
                }
            }
            // {@code false} to indicate that this event does not consume so
            // {@code Preference.onTreeClick} is still invoked
            return false;
        }
    }

    /**
     * Click handler attached in onLoadFinished to the SwitchPreference rows, which are the apps
     * without their own settings intent.
     */
    public static class IntentBrowserPreferenceClickListener implements OnPreferenceClickListener {
        public final ApplicationSettingsManager applicationSettingsManager;
        public final EngagementMetricsPublisher engagementMetricsPublisher;

        public IntentBrowserPreferenceClickListener(@NonNull final ApplicationSettingsManager applicationSettingsManager, @NonNull EngagementMetricsPublisher engagementMetricsPublisher) {
            this.applicationSettingsManager = applicationSettingsManager;
            this.engagementMetricsPublisher = engagementMetricsPublisher;
        }

        @Override
        public boolean onPreferenceClick(final Preference preference) {
            String attributeName;
            String actionName;

            // Only switches carry an on/off state to save; any other preference is left to default
            // handling by returning false.
            if (!(preference instanceof SwitchPreference)) return false;
            final SwitchPreference switchPreference = (SwitchPreference) preference;
            // android.preference toggles a SwitchPreference before calling its click listener, so
            // isChecked is already the state the user just chose.
            applicationSettingsManager.saveApplicationEnabled(switchPreference.getKey(), switchPreference.isChecked());

            if (switchPreference.isChecked()) {
                // Key "com.example.browser" turned on yields "com.example.browser.Enable.Click"
                // and "com.example.browser.Enable". The ".Click" string goes in the second metric
                // argument and the plain one in the last, the same order as the other listener.
                attributeName = switchPreference.getKey().trim().replace(' ', '_') + ".Enable.Click";
                actionName = preference.getKey().trim().replace(' ', '_') + ".Enable";
            } else {
                attributeName = switchPreference.getKey().trim().replace(' ', '_') + ".Disable.Click";
                actionName = preference.getKey().trim().replace(' ', '_') + ".Disable";
            }
            engagementMetricsPublisher.recordEngagementMetric("Settings", attributeName, "Settings", ImmutableList.<Feature>of(Feature.AppSettings), EventType.Click, actionName);

            // {@code true} to indicate that this event consumes so
            // {@code Preference.onTreeClick} is not invoked
            return true;
        }
    }

    /**
     * Built in onActivityCreated and read by the footer loader created in onCreateLoader.
     */
    public StaticLinksProvider mStaticLinksProvider;
    /**
     * Callbacks for loader id 2, which fills the footer from static marketplace links.
     */
    public LoaderManager.LoaderCallbacks<StaticMarketplaceLinkData> mFooterLoaderCallback;
    /**
     * Set in onViewCreated; stays null if the list view was not found, which updateFooterText
     * checks.
     */
    public TextView mFooterText;
    /**
     * Shared with SupportedBrowsersLoader and the listeners. onLoadFinished also reads its
     * settings store to check disclosure.
     */
    public ApplicationSettingsManager mSettingsManager;
    /**
     * One instance shared by every intent-based row; created in onActivityCreated, before onResume
     * builds any rows.
     */
    public Preference.OnPreferenceClickListener mExternalPreferenceListener;
    public Preference.OnPreferenceClickListener mIntentBrowsersPreferenceListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each service is requested from the current Domain under its key, together with a
        // provider for building it, so later screens can share the same instance.
        final Domain domain = Domain.sCurrent;
        final MetricsHelperFactory mhf = new MetricsHelperFactory();
        final Runtime runtime = domain.getOrRegister(Runtime.class, new RuntimeProvider(getActivity().getApplicationContext()));
        final ConfigurationSource configurationSource = domain.getOrRegister(
                TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
                new TopLevelConfigurationSourceProvider(getActivity().getApplicationContext()));
        final SettingsStore settingsStore = domain.getOrRegister(SettingsStore.class.getName(), new SettingsStoreProvider(getActivity().getApplicationContext()));
        // Must be assigned here, because onResume (which runs after onActivityCreated) creates
        // loader 1 with this manager.
        mSettingsManager = domain.getOrRegister(
                ApplicationSettingsManager.class.getName(),
                new ApplicationSettingsManagerProvider(
                        getActivity().getApplicationContext(),
                        configurationSource,
                        getActivity().getApplicationContext().getPackageManager(),
                        settingsStore
                )
        );
        final GetNotificationInfoHelper getNotificationInfo = domain.getOrRegister(
                GetNotificationInfoHelper.class.getName(),
                new GetNotificationInfoHelperProvider(
                        runtime,
                        configurationSource
                )
        );
        final SettingsNotificationManager settingsNotificationManager = domain.getOrRegister(
                SettingsNotificationManager.class.getName(),
                new SettingsNotificationManagerProvider(
                        getActivity().getApplicationContext(),
                        settingsStore,
                        getNotificationInfo,
                        mhf
                )
        );

        final EngagementMetricsPublisher engagementMetricsPublisher = domain.getOrRegister(
                EngagementMetricsPublisher.class.getName(),
                new EngagementMetricsPublisherProvider(
                        getActivity().getApplicationContext()
                )
        );

        // Populate footer
        mStaticLinksProvider = new StaticLinksProvider(configurationSource, runtime);
        // A new loader is created only when id 2 has none; the callback just pushes the loaded
        // links into the footer.
        mFooterLoaderCallback = new LoaderCallbacks<StaticMarketplaceLinkData>() {
            @Override
            public Loader<StaticMarketplaceLinkData> onCreateLoader(int id, Bundle args) {
                return new StaticLinksLoader(getActivity().getApplicationContext(), mStaticLinksProvider);
            }

            @Override
            public void onLoadFinished(Loader<StaticMarketplaceLinkData> loader, StaticMarketplaceLinkData data) {
                updateFooterText(data);
            }

            /**
             * @param linkData Links loaded for the marketplace;
             *                 if the PLAY_STORE link is not available
             *                 then the default footer text stays.
             */
            private void updateFooterText(StaticMarketplaceLinkData linkData) {
                boolean isViewValid = (mFooterText != null);
                // The view check comes first, so a missing footer never reaches linkData. The link
                // must be both listed and non-null before the default text is replaced.
                boolean isPlayStoreLinkAvailable = (isViewValid && linkData.containsLink(StaticLinkConfiguration.LinkType.PLAY_STORE) && linkData.getLink(StaticLinkConfiguration.LinkType.PLAY_STORE) != null);

                if (isPlayStoreLinkAvailable) {
                    // PLAY_STORE link available, use it for footer link
                    String playStoreFooterText = String.format(
                            getActivity().getString(R.string.enable_browsers_footer_text),
                            linkData.getLink(StaticLinkConfiguration.LinkType.PLAY_STORE));
                    // The format string carries HTML with the link inserted; Html.fromHtml renders
                    // it and LinkMovementMethod makes the anchor clickable.
                    mFooterText.setText(Html.fromHtml(playStoreFooterText));
                    mFooterText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    // In this branch the default footer text set in onViewCreated stays in place;
                    // only the failure is logged.
                    Log.e(BrowserPreferencesFragment.class,
                            "[updateFooterText] Unable to update the Enable browsers screen footer",
                            "View", BrowserPreferencesFragment.this.mFooterText, "linkData", linkData);
                }
            }

            @Override
            public void onLoaderReset(Loader<StaticMarketplaceLinkData> loader) {
                // do nothing
            }
        };
        // The activity is stored so the listener can later check whether its launch intent came
        // from a notification.
        mExternalPreferenceListener = new ExternalPreferenceClickListener(mSettingsManager, settingsNotificationManager, getActivity(), engagementMetricsPublisher);
        mIntentBrowsersPreferenceListener = new IntentBrowserPreferenceClickListener(mSettingsManager, engagementMetricsPublisher);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The XML must define the category keyed pref_lodestar_available_browsers_key, which
        // onLoadFinished looks up and casts.
        addPreferencesFromResource(R.xml.lodestar_browser_preferences);
    }

    @Override
    public Loader<Iterable<ApplicationViewInfo>> onCreateLoader(final int id, final Bundle args) {
        return new SupportedBrowsersLoader(getActivity().getApplicationContext(), mSettingsManager);
    }

    @Override
    public void onLoadFinished(final Loader<Iterable<ApplicationViewInfo>> loader, final Iterable<ApplicationViewInfo> data) {
        final Iterable<ApplicationViewInfo> viewInfoList = data;

        // Every reload rebuilds the category from scratch, so removing the old rows first keeps
        // them from piling up on each resume.
        final PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference(getString(R.string.pref_lodestar_available_browsers_key));
        preferenceCategory.removeAll();

        // determine if disclosure has been accepted
        final SharedPreferencesSettingsStore settingsStore = (SharedPreferencesSettingsStore) mSettingsManager.mSettingsStore;
        // The cast assumes the manager's store is a SharedPreferencesSettingsStore. The flag gates
        // only the switch rows; intent-based rows stay clickable.
        boolean disclosureAccepted = settingsStore.isDisclosureAccepted();

        // Either show a UI indicating no supported browsers were located or populate the list with the available browsers.
        if (!viewInfoList.iterator().hasNext()) {
            // Placeholder row for an empty list; it cannot be selected and stores nothing.
            final Preference preference = new Preference(getActivity());
            preference.setKey(getString(R.string.pref_lodestar_no_available_browsers_key));
            preference.setTitle(R.string.pref_lodestar_no_available_browsers_title);
            preference.setSelectable(false);
            preference.setPersistent(false);
            preferenceCategory.addPreference(preference);
        } else {
            for (final ApplicationViewInfo appViewInfo : viewInfoList) {
                final Preference preference;
                // Apps that supply a settings action get a plain row that opens that action; the
                // rest get an on/off switch.
                if (appViewInfo.mLaunchSettingsAction.isPresent()) {
                    // If an ApplicationViewInfo includes a link to set settings via an intent we must handle it
                    // differently than all other applications as we have no way of knowing whatever to expect from the
                    // target.  For example we don't want to create a {@code SwitchPreference} because a clicking on
                    // the {@code SwitchPreference}, we may in fact be not manipulating the applications visibility
                    // (the preference may take the user to a different preference screen altogether).
                    final String packageName = appViewInfo.mPackageName;
                    final String applicationName = appViewInfo.mDisplayName;
                    // The action string becomes the intent. Because the external listener returns
                    // false, default preference handling starts this intent after the listener
                    // runs.
                    final Intent intent = new Intent(appViewInfo.mLaunchSettingsAction.get());

                    preference = new Preference(getActivity());
                    preference.setKey(packageName);
                    preference.setTitle(applicationName);
                    // Swaps the switch widget for a custom layout, since this row has no on/off
                    // state of its own.
                    preference.setWidgetLayoutResource(R.layout.lodestar_additional_preferences_widget_layout);
                    preference.setIntent(intent);
                    preference.setOnPreferenceClickListener(mExternalPreferenceListener);
                    preference.setSummary(getString(R.string.pref_lodestar_external_browsers_summary, applicationName));
                    // Enabled state is kept by the settings manager, not in the preference's own
                    // shared preferences.
                    preference.setPersistent(false);
                } else {
                    final String packageName = appViewInfo.mPackageName;
                    final String applicationName = appViewInfo.mDisplayName;
                    final boolean isApplicationActive = appViewInfo.mIsEnabled;

                    final OnPreferenceClickListener listener = mIntentBrowsersPreferenceListener;

                    final SwitchPreference secondaryPreference = new SwitchPreference(getActivity());
                    secondaryPreference.setKey(packageName);
                    secondaryPreference.setTitle(applicationName);
                    // The switch starts from the enabled state reported by the manager. It can
                    // only be toggled once the disclosure is accepted.
                    secondaryPreference.setChecked(isApplicationActive);
                    secondaryPreference.setEnabled(disclosureAccepted);
                    // Not persisted, so the switch state comes only from the manager's data and
                    // the listener's save.
                    secondaryPreference.setPersistent(false);
                    secondaryPreference.setOnPreferenceClickListener(listener);
                    preference = secondaryPreference;

                }
                preferenceCategory.addPreference(preference);
            }
        }
    }

    @Override
    public void onLoaderReset(final Loader<Iterable<ApplicationViewInfo>> loader) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another app's settings screen reloads both the
        // list and the footer.
        final LoaderManager lm = getLoaderManager();

        // Load the browser list and the footer links
        initOrRestartLoader(1, lm, this);
        initOrRestartLoader(2, lm, mFooterLoaderCallback);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null view means there is nothing to attach a footer to.
        if (null == view) return;

        // PreferenceFragment shows its rows in a ListView with the framework list id; without it
        // no footer can be added and mFooterText stays null.
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        if (null == listView) {
            Log.e(BrowserPreferencesFragment.class, "[onViewCreated] ListView not initialized yet");
            return;
        }

        // Add footer
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent because addFooterView attaches it below.
        View footerView = inflater.inflate(R.layout.lodestar_settings_footer, null);
        mFooterText = (TextView) footerView.findViewById(R.id.settings_footer_text);
        // Default footer shown until the footer loader supplies a Play Store link; it is rendered
        // as HTML with clickable links.
        mFooterText.setText(Html.fromHtml(getActivity().getString(R.string.enable_browsers_default_footer_text)));
        mFooterText.setMovementMethod(LinkMovementMethod.getInstance());
        // The footer is added as non-selectable, so tapping it does not act as a list click.
        // onViewCreated runs before onResume starts the loaders, so the footer exists when the
        // footer callback fires.
        listView.addFooterView(footerView, null, false);
    }

    /**
     * Helper to initialize a loader if there isn't one already or restart it if there is
     *
     * @param i  The id of the loader to init or restart
     * @param lm The loader manager
     */
    public static void initOrRestartLoader(int i, LoaderManager lm, LoaderManager.LoaderCallbacks<?> callback) {
        // The first call for an id creates its loader. Later calls restart it, which makes a new
        // loader and drops cached data; with SupportedBrowsersLoader this means a new instance
        // whose null cache forces a fresh fetch instead of re-sending the old list.
        if (null == lm.getLoader(i)) {
            lm.initLoader(i, null, callback);
        } else {
            lm.restartLoader(i, null, callback);
        }
    }

}
