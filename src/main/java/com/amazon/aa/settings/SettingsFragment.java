/*
 * Shows the settings preference screen inflated from an XML resource and handles clicks on its
 * entries. The lifecycle methods run in a fixed order. onCreate finds each preference by its
 * string key and makes the fragment its click listener. onViewCreated adds a footer with default
 * disclaimer text. onActivityCreated obtains the settings store, metrics publisher, snooze manager
 * and links provider, and builds the loader callbacks. onResume then loads the static marketplace
 * links, which updateStaticLinks writes into the about preference's intent and the footer.
 */
package com.amazon.aa.settings;

import app.base.util.lookup.DomainLookup;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.builder.settings.SettingsStoreProvider;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.concepts.links.StaticLinkConfiguration.LinkType;
import com.amazon.aa.core.concepts.links.StaticLinksLoader;
import com.amazon.aa.core.concepts.links.StaticLinksProvider;
import com.amazon.aa.core.concepts.links.StaticMarketplaceLinkData;
import com.amazon.aa.core.concepts.settings.SharedPreferencesSettingsStore;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisherProvider;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.snooze.SnoozeManager;
import com.amazon.aa.settings.feedback.FeedbackActivity;
import com.amazon.aa.settings.provider.R;
import com.google.common.collect.ImmutableList;

/**
 * Fragment containing user settings. The content is declared in {@code R.xml.lodestar_preferences}.
 */
public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    /**
     * Looked up in onCreate, so onPreferenceClick and onResume can rely on them being non-null; a
     * key missing from the XML would fail on the setOnPreferenceClickListener call.
     */
    public Preference mClearRecentFindsPreference;
    public Preference mClearBrowsingDataPreference;
    public Preference mFeedbackPreference;
    public Preference mAboutPreference;
    public ChooseMarketplacePreference mChooseMarketplacePreference;
    public Preference mContentPreference;
    public Preference mEnableBrowsersPreference;
    public Preference mSnoozePreference;
    /**
     * Set only in onViewCreated and stays null if the list view is absent, which is why
     * updateStaticLinks checks it.
     */
    public TextView mFooterText;

    /**
     * Assigned in onActivityCreated, which runs after onCreate and onViewCreated but before
     * onResume and any click, so they must not be used earlier.
     */
    public SettingsStore mSettingsStore;
    public EngagementMetricsPublisher mEngagementMetricsPublisher;
    public SnoozeManager mSnoozeManager;

    public StaticLinksProvider mStaticLinksProvider;
    /**
     * Holds the callbacks for loader id 1; onResume passes them to the LoaderManager, so this
     * field must be set by onActivityCreated first.
     */
    public LoaderManager.LoaderCallbacks<StaticMarketplaceLinkData> mStaticLinksLoaderCallback;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each service is fetched from the current domain under its class name or a named
        // constant, passing a provider built on the application context rather than the activity.
        Domain domain = Domain.sCurrent;
        Context applicationContext = getActivity().getApplicationContext();
        MetricsHelperFactory metricsHelperFactory = DomainLookup.findService(domain,
                MetricsHelperFactory.class);
        mSettingsStore = domain.getOrRegister(SettingsStore.class.getName(),
                new SettingsStoreProvider(applicationContext));
        EngagementMetricsPublisherProvider emp = new EngagementMetricsPublisherProvider(applicationContext);
        mEngagementMetricsPublisher = domain.getOrRegister(EngagementMetricsPublisher.class.getName(),
                emp);

        mSnoozeManager = new SnoozeManager(applicationContext);

        ConfigurationSource topLevelConfigSource = domain.getOrRegister(
                TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
                new TopLevelConfigurationSourceProvider(applicationContext));
        com.amazon.aa.core.concepts.interfaces.Runtime runtime = domain.getOrRegister(
                com.amazon.aa.core.concepts.interfaces.Runtime.class.getName(),
                new RuntimeProvider(applicationContext));
        // Combines the top-level configuration source and runtime; the loader below reads links
        // through this provider.
        mStaticLinksProvider = new StaticLinksProvider(topLevelConfigSource, runtime);
        // The callbacks are declared with raw types, so onLoadFinished receives an Object and
        // casts it back to StaticMarketplaceLinkData.
        mStaticLinksLoaderCallback =
                new LoaderManager.LoaderCallbacks() {
                    @Override
                    public Loader<StaticMarketplaceLinkData> onCreateLoader(int id, Bundle args) {
                        // Each new loader gets the application context plus the shared links
                        // provider.
                        return new StaticLinksLoader(getActivity().getApplicationContext(),
                                mStaticLinksProvider);
                    }

                    @Override
                    public void onLoadFinished(Loader loader, Object loadedLinkData) {
                        StaticMarketplaceLinkData linkData = (StaticMarketplaceLinkData) loadedLinkData;
                        // Results are applied on every load, including each reload started by
                        // restartLoader in onResume.
                        updateStaticLinks(linkData);
                    }

                    @Override
                    public void onLoaderReset(Loader loader) {
                        // Do nothing.
                    }
                };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be inflated before findPreference can return any of the entries
        // below.
        addPreferencesFromResource(R.xml.lodestar_preferences);

        mClearRecentFindsPreference = findPreference(
                getString(R.string.pref_lodestar_clear_history_key));
        mClearRecentFindsPreference.setOnPreferenceClickListener(this);

        mClearBrowsingDataPreference = findPreference(
                getString(R.string.pref_lodestar_clear_browsing_data_key));
        mClearBrowsingDataPreference.setOnPreferenceClickListener(this);

        mContentPreference = findPreference(
                getString(R.string.pref_lodestar_content_notifications_key));
        mContentPreference.setOnPreferenceClickListener(this);

        mEnableBrowsersPreference = findPreference(
                getString(R.string.pref_lodestar_enable_browsers_key));
        mEnableBrowsersPreference.setOnPreferenceClickListener(this);

        mSnoozePreference = findPreference(
                getString(R.string.pref_lodestar_snooze_key));
        mSnoozePreference.setOnPreferenceClickListener(this);

        mAboutPreference = findPreference(
                getString(R.string.pref_lodestar_about_key));
        mAboutPreference.setOnPreferenceClickListener(this);

        mFeedbackPreference = findPreference(
                getString(R.string.pref_lodestar_feedback_key));
        mFeedbackPreference.setOnPreferenceClickListener(this);

        // The cast requires the change-country entry in the XML to be declared as a
        // ChooseMarketplacePreference.
        mChooseMarketplacePreference = (ChooseMarketplacePreference) findPreference(
                getString(R.string.pref_lodestar_change_country_key));
        mChooseMarketplacePreference.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Feedback launches its activity here and then also takes the metric branch below.
        if (preference == mFeedbackPreference) {
            Log.d(SettingsFragment.class, "feedbackPreference selected, loading feedback form");
            Intent intent = new Intent(getActivity(), FeedbackActivity.class);
            startActivity(intent);
        }

        // Record the preference click on any of the About, Feedback,
        // Change Country, Enable Browsers and Content preferences.
        if (preference == mAboutPreference
                || preference == mFeedbackPreference
                || preference == mChooseMarketplacePreference
                || preference == mEnableBrowsersPreference
                || preference == mContentPreference) {
            // The metric name is the preference key with ".Click" appended, e.g. a key "about"
            // gives "about.Click".
            mEngagementMetricsPublisher.recordEngagementMetric("Settings",
                    preference.getKey() + ".Click", "Settings",
                    ImmutableList.of(Feature.AppSettings),
                    EventType.Click, preference.getKey());

            // Returning true consumes the click, so the framework does not start the preference's
            // intent; it returns true only when no activity resolves that intent. Returning false
            // lets the framework launch it.
            if (preference.getIntent() != null) {
                // Check whether there is an Activity that can handle this intent.
                return (getActivity().getPackageManager().resolveActivity(preference.getIntent(),
                        PackageManager.MATCH_DEFAULT_ONLY) == null);
            }
        } else if (preference == mSnoozePreference) {
            String metricName;
            String className;
            // Toggles snooze: an active snooze is cleared, otherwise a new one starts now.
            if (mSnoozeManager.isSnoozing(System.currentTimeMillis())) {
                mSnoozeManager.clearSnooze();
                metricName = "Snooze.Disable";
                className = "Snooze.Disable.Click";
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                // The end time is now plus the configured duration; with a duration of 3,600,000
                // ms and now at 1,000, the end time is 3,601,000.
                long snoozeEndTime = mSnoozeManager.mSnoozeDuration + currentTimeMillis;
                // Both timestamps go into one editor and are applied together, so the start and
                // end times are always written as a pair.
                mSnoozeManager.mSharedPreferences.edit().putLong("SnoozeStartTime", currentTimeMillis)
                        .putLong("SnoozeEndTime", snoozeEndTime).apply();
                metricName = "Snooze.Enable";
                className = "Snooze.Enable.Click";
            }
            // The summary is refreshed after the state change so it shows the new snooze state
            // right away.
            updateSnoozePreferenceSummary();
            mEngagementMetricsPublisher.recordEngagementMetric("Settings",
                    className, "Settings",
                    ImmutableList.of(Feature.AppSettings),
                    EventType.Click, metricName);
            // Snooze is fully handled here, so the dialog checks below are skipped.
            return true;
        }

        if (preference == mClearRecentFindsPreference) {
            // Both clear actions only show a confirmation dialog; the work happens in the dialog
            // fragments, each shown under its own tag.
            ClearHistoryDialogFragment removeHistory = new ClearHistoryDialogFragment();
            removeHistory.show(getFragmentManager(), "clearHistoryAlert");
            return true;
        }

        if (preference == mClearBrowsingDataPreference) {
            ClearBrowsingDataDialogFragment removeBrowsingData = new ClearBrowsingDataDialogFragment();
            removeBrowsingData.show(getFragmentManager(), "clearBrowsingDataAlert");
            return true;
        }

        // Any other preference returns false, leaving the framework to handle it.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        LoaderManager lm = getLoaderManager();
        // The first resume creates loader 1; later resumes restart it, so the links are fetched
        // again each time instead of reusing the earlier result.
        Loader<StaticMarketplaceLinkData> loader = lm.getLoader(1);
        if (loader == null) {
            lm.initLoader(1, null, mStaticLinksLoaderCallback);
        } else {
            lm.restartLoader(1, null, mStaticLinksLoaderCallback);
        }
        // Refreshes the shown marketplace on every resume.
        mChooseMarketplacePreference.updateDisplayedMarketplace();
        // The cast requires the store in the domain to be a SharedPreferencesSettingsStore; snooze
        // can only be toggled once the disclosure is accepted.
        mSnoozePreference.setEnabled(((SharedPreferencesSettingsStore)mSettingsStore).isDisclosureAccepted());
        updateSnoozePreferenceSummary();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (view == null) {
            return;
        }

        ListView listView = (ListView) view.findViewById(android.R.id.list);
        if (listView == null) {
            // Without the list there is nowhere to attach the footer, so mFooterText stays null.
            Log.e(SettingsFragment.class, "[onViewCreated] ListView not initialized yet");
            return;
        }

        View footerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.lodestar_settings_footer, null);
        mFooterText = (TextView) footerView
                .findViewById(R.id.settings_footer_text);
        // Shows the default disclaimer until updateStaticLinks replaces it with the loaded links;
        // LinkMovementMethod makes its HTML anchors clickable.
        mFooterText.setText(Html.fromHtml(getActivity()
                .getString(R.string.settings_disclaimer_default_text)));
        mFooterText.setMovementMethod(LinkMovementMethod.getInstance());
        // The footer is passed with no data and as not selectable, so tapping it outside a link
        // does nothing.
        listView.addFooterView(footerView, null, false);
    }

    /**
     * Reads the current time on each call, so the summary shows the snooze state at the moment it
     * is called.
     */
    public final void updateSnoozePreferenceSummary() {
        if (mSnoozeManager.isSnoozing(System.currentTimeMillis())) {
            mSnoozePreference.setSummary(R.string.pref_lodestar_snooze_enabled_summary);
        } else {
            mSnoozePreference.setSummary(R.string.pref_lodestar_snooze_disabled_summary);
        }
    }

    public final void updateStaticLinks(StaticMarketplaceLinkData linkData) {
        // Instead of checking availability of link for each LinkType, check for any unavailability
        // and log an error with the linkData if so.
        for (LinkType linkType : LinkType.values()) {
            // A link type that is absent or mapped to null stops the whole update, leaving the
            // about intent and the footer's default text unchanged.
            if (!linkData.containsLink(linkType) || (linkData.getLink(linkType) == null)) {
                Log.e(SettingsFragment.class, "[updateFooterText] All the static links for the Settings "
                        + "screen are not available", "linkData", linkData);
                return;
            }
        }

        // mAboutPreference and mFooterText computations depend on linkData.getLink(linkType) being
        // non-null for all LinkTypes, hence the check above.
        String aboutSummary = String.format(
                getActivity().getString(R.string.pref_lodestar_about_url),
                linkData.getLink(LinkType.ABOUT));
        // The ABOUT link is formatted into the about URL template and set as the about
        // preference's intent data; the preference must therefore declare an intent, or
        // getIntent() returns null.
        mAboutPreference.getIntent().setData(Uri.parse(aboutSummary));

        if (mFooterText != null) {
            // The three links fill the disclaimer template in this order: conditions of use,
            // privacy policy, then AA privacy policy.
            String footerText = String.format(getActivity().getString(R.string.settings_disclaimer_text),
                    linkData.getLink(LinkType.CONDITIONS_OF_USE),
                    linkData.getLink(LinkType.PRIVACY_POLICY),
                    linkData.getLink(LinkType.AA_PRIVACY_POLICY));
            mFooterText.setText(Html.fromHtml(footerText));
            // The movement method is set again so the links in the replaced text stay clickable.
            mFooterText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
