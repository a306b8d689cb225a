/*
 * Shows the content-control settings screen: one switch each for detail and retail-search pages
 * and, where the marketplace requires it, one switch per cookie-compliance data type. onCreate
 * inflates the preference XML; onActivityCreated then resolves the shared services from
 * Domain.sCurrent, rebuilds the category, and fetches the top-level configuration before it wires
 * the cookie-compliance manager and the Titan cookie-deletion handler. Switches are not persisted
 * by the preference framework. Their click listeners write the new state to the settings store or
 * the cookie-compliance manager and record an engagement metric. All switches stay disabled until
 * the disclosure has been accepted.
 */
package com.amazon.aa.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.TextView;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.settings.SettingsStoreProvider;
import com.amazon.aa.core.builder.titan.TitanProvider;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.concepts.pcomp.PageType;
import com.amazon.aa.core.concepts.settings.SharedPreferencesSettingsStore;
import com.amazon.aa.core.cookiecompliance.CookieComplianceConfiguration;
import com.amazon.aa.core.cookiecompliance.CookieComplianceDataType;
import com.amazon.aa.core.cookiecompliance.CookieComplianceManager;
import com.amazon.aa.core.cookiecompliance.CookieComplianceManagerProvider;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisherProvider;
import com.amazon.aa.core.titan.Titan;
import com.amazon.aa.settings.provider.R;
import com.google.common.collect.ImmutableList;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Fields are filled in onActivityCreated, so buildContentPreference and the listeners rely on that
 * method having run first.
 */
public class ContentControlFragment extends PreferenceFragment {
    public SettingsStore mSettingsStore;
    public EngagementMetricsPublisher mEngagementMetricsPublisher;
    public Context mContext;
    public CookieComplianceManager mCookieComplianceManager;

    /**
     * Shared by both page-type switches; it needs each switch's key to be a PageType name, as
     * buildContentPreference sets it.
     */
    public static class ContentPreferenceClickListener implements Preference.OnPreferenceClickListener {

        public final SettingsStore mSettingsStore;
        public final EngagementMetricsPublisher mEngagementMetricsPublisher;

        public ContentPreferenceClickListener(final Context context,
                                              final SettingsStore settingsStore,
                                              final EngagementMetricsPublisher engagementMetricsPublisher) {
            // Each argument is checked eagerly, so a missing dependency fails at construction
            // rather than on the first click.
            if (context == null) {
                throw new NullPointerException();
            }
            context.getApplicationContext();
            if (settingsStore == null) {
                throw new NullPointerException();
            }
            mSettingsStore = settingsStore;
            if (engagementMetricsPublisher == null) {
                throw new NullPointerException();
            }
            mEngagementMetricsPublisher = engagementMetricsPublisher;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Returning false for anything but a switch leaves the click to the framework's
            // default handling.
            if (!(preference instanceof SwitchPreference)) {
                return false;
            } else {
                // In SwitchPreference the state toggles before this listener runs, so isChecked()
                // is already the new value. PageType.valueOf throws if the key is not a PageType
                // name, and the cast requires the SharedPreferencesSettingsStore implementation.
                SwitchPreference switchPreference = ((SwitchPreference) preference);
                ((SharedPreferencesSettingsStore) mSettingsStore).saveWorkflowEnabled(PageType.valueOf(switchPreference.getKey()), switchPreference.isChecked());
                String clickEventSuffix;
                String dimensionSuffix;
                // For key "Detail" turned on, this records event "Detail.Enable.Click" with
                // dimension "Detail.Enable"; turned off gives "Detail.Disable.Click" and
                // "Detail.Disable".
                if (switchPreference.isChecked()) {
                    clickEventSuffix = ".Enable.Click";
                    dimensionSuffix = ".Enable";
                } else {
                    clickEventSuffix = ".Disable.Click";
                    dimensionSuffix = ".Disable";
                }
                mEngagementMetricsPublisher.recordEngagementMetric(
                        "ContentControlSettings",
                        switchPreference.getKey() + clickEventSuffix,
                        "ContentControlSettings",
                        ImmutableList.of(Feature.AppSettings),
                        EventType.Click,
                        switchPreference.getKey() + dimensionSuffix);
                // True marks the click as handled.
                return true;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onActivityCreated looks up the category that this resource defines.
        addPreferencesFromResource(R.xml.lodestar_content_control_preferences);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Domain currentDomain = Domain.sCurrent;
        mContext = getActivity().getApplicationContext();
        mEngagementMetricsPublisher = currentDomain.getOrRegister(
                EngagementMetricsPublisher.class,
                new EngagementMetricsPublisherProvider(mContext));
        mSettingsStore = currentDomain.getOrRegister(
                SettingsStore.class.getName(),
                new SettingsStoreProvider(mContext));
        final ConfigurationSource<Configuration> topLevelConfigurationSource =
                currentDomain.getOrRegister(TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
                        new TopLevelConfigurationSourceProvider(mContext));

        final PreferenceCategory contentControlCategory = (PreferenceCategory) findPreference(getString(R.string.pref_lodestar_content_control_preferences_key));
        // Clearing first keeps a re-run of onActivityCreated from adding duplicate switches.
        contentControlCategory.removeAll();

        // Read once and applied to both page switches; they only change enabled state when the
        // screen is rebuilt.
        final boolean canChangeSetting = ((SharedPreferencesSettingsStore) mSettingsStore).isDisclosureAccepted();
        final Preference.OnPreferenceClickListener contentPreferenceClickListener =
                new ContentPreferenceClickListener(mContext, mSettingsStore, mEngagementMetricsPublisher);

        final Preference perceiveDetailPage = buildContentPreference(
                PageType.Detail,
                getString(R.string.pref_lodestar_pcomp_killswitch_display_name),
                getString(R.string.pref_lodestar_pcomp_killswitch_summary),
                canChangeSetting,
                contentPreferenceClickListener);
        contentControlCategory.addPreference(perceiveDetailPage);

        final Preference perceiveRSPage = buildContentPreference(
                PageType.RetailSearch,
                getString(R.string.pref_lodestar_rscomp_killswitch_display_name),
                getString(R.string.pref_lodestar_rscomp_killswitch_summary),
                canChangeSetting,
                contentPreferenceClickListener);
        contentControlCategory.addPreference(perceiveRSPage);

        final Configuration topLevelConfiguration;
        // Waits at most 5000 ms. On interruption, failure or timeout the screen keeps only the two
        // page switches, with no cookie switches or Titan registration.
        try {
            topLevelConfiguration = topLevelConfigurationSource.getConfiguration()
                    .get(5000, TimeUnit.MILLISECONDS);
        } catch (final InterruptedException | ExecutionException | TimeoutException e) {
            Log.e(ContentControlFragment.class, "[onActivityCreated] Failed to fetch configuration" + e.toString());
            return;
        }

        final TitanProvider titanProvider;
        titanProvider = new TitanProvider(mContext, topLevelConfiguration);
        final Titan titan = currentDomain.getOrRegister(
                Titan.class.getName(),
                titanProvider);
        // Registers Titan's cookie-deletion handler under the TITAN data type with the
        // cookie-compliance manager Titan holds.
        titan.mCookieComplianceManager.registerEvent(CookieComplianceDataType.TITAN, "DeleteTitanCookies", eventData -> titan.handleCookieDeletion(eventData));

        CookieComplianceConfiguration cookieComplianceConfiguration = topLevelConfiguration.mCookieComplianceConfiguration;
        final CookieComplianceManagerProvider cookieComplianceManagerProvider = new CookieComplianceManagerProvider(mContext, cookieComplianceConfiguration);
        mCookieComplianceManager = currentDomain.getOrRegister(
                CookieComplianceManager.class.getName(),
                cookieComplianceManagerProvider);
        // In marketplaces without cookie compliance the screen ends with only the page switches.
        if (!mCookieComplianceManager.doesMarketplaceRequireCookieCompliance()) {
            return;
        }

        /*
         * Adds Switch preferences for all cookie compliance data types.
         */
        for (final CookieComplianceDataType type : CookieComplianceDataType.values()) {
            // Uses the subclass so long compliance summaries are not truncated.
            SwitchPreference preference = new CookieSwitchPreference(
                    getActivity());

            // Prefixing keeps these keys apart from PageType keys; for TITAN the key is
            // "CookieCompliance.TITAN".
            preference.setKey("CookieCompliance." + type.name());
            preference.setTitle(mContext.getResources().getString(type.toggleTitleTextResourceId));
            preference.setSummary(mContext.getResources().getString(type.toggleSummaryTextResourceId));
            // The stored state is read under the bare type name, not the prefixed key, and
            // defaults to on when nothing is saved.
            preference.setChecked(mCookieComplianceManager.sharedPreferences.getBoolean(type.name(), true));
            preference.setEnabled(((SharedPreferencesSettingsStore) mSettingsStore).isDisclosureAccepted());
            // The framework must not write the value; the listener saves it through the compliance
            // manager instead.
            preference.setPersistent(false);
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    if (!(preference instanceof SwitchPreference)) {
                        return false;
                    } else {
                        final SwitchPreference switchPreference = ((SwitchPreference) preference);
                        mCookieComplianceManager.saveToggleStatus(type,
                                switchPreference.isChecked(),
                                true);
                        String clickEventSuffix;
                        String dimensionSuffix;
                        // Metrics reuse the prefixed key, e.g.
                        // "CookieCompliance.TITAN.Disable.Click" with dimension
                        // "CookieCompliance.TITAN.Disable".
                        if (switchPreference.isChecked()) {
                            clickEventSuffix = ".Enable.Click";
                            dimensionSuffix = ".Enable";
                        } else {
                            clickEventSuffix = ".Disable.Click";
                            dimensionSuffix = ".Disable";
                        }
                        mEngagementMetricsPublisher.recordEngagementMetric(
                                "ContentControlSettings",
                                switchPreference.getKey() + clickEventSuffix,
                                "ContentControlSettings",
                                ImmutableList.of(Feature.AppSettings),
                                EventType.Click,
                                switchPreference.getKey() + dimensionSuffix);
                        return true;
                    }
                }
            });

            contentControlCategory.addPreference(preference);
        }
    }

    /**
     * Reads mSettingsStore, so it must only be called after onActivityCreated has set it. The key
     * is the PageType name, which ContentPreferenceClickListener converts back with valueOf.
     */
    public final Preference buildContentPreference(final PageType pageType,
                                                   final String displayName,
                                                   final String summary,
                                                   final boolean enabled,
                                                   final Preference.OnPreferenceClickListener onPreferenceClickListener) {
        final SwitchPreference newPreference = new SwitchPreference(getActivity());
        newPreference.setKey(pageType.name());
        newPreference.setTitle(displayName);
        newPreference.setSummary(summary);
        // Initial state comes from the store's page-type enabled key and defaults to on when
        // nothing has been saved.
        newPreference.setChecked(((SharedPreferencesSettingsStore) mSettingsStore).mSettingsSharedPreferences
                .getBoolean(SharedPreferencesSettingsStore.getIsEnabledKey(pageType), true));
        newPreference.setEnabled(enabled);
        // Not persisted by the framework; the click listener saves the value through the settings
        // store.
        newPreference.setPersistent(false);
        newPreference.setOnPreferenceClickListener(onPreferenceClickListener);
        return newPreference;
    }

    /**
     * SwitchPreference extension to increase the number of lines shown for the summary.
     */
    public static class CookieSwitchPreference extends SwitchPreference {

        public CookieSwitchPreference(final Context context) {
            super(context);
        }

        @Override
        public void onBindView(final View view) {
            super.onBindView(view);
            // Lookup is guarded because a layout may lack a summary view; the cap of 100 lines
            // lets long summaries show in full.
            if (view.findViewById(android.R.id.summary) != null) {
                View summary = view.findViewById(android.R.id.summary);
                if (summary instanceof TextView) {
                    ((TextView) summary).setMaxLines(100 /* summaryLines */);
                }
            }
        }
    }
}
