/*
 * Builds the list of browser apps the settings screen can show and saves whether each one is
 * enabled. getAvailableApplications(callback) asks the configuration source for a Configuration;
 * GetAvailableApplicationsCallback.onSuccess then runs the synchronous
 * getAvailableApplications(configuration), which keeps installed packages at supported versions
 * through filterInvalidPackages, keeps only browser entries, and sorts them by display name.
 * Enabled flags are read and written in the SharedPreferences behind the SettingsStore, under the
 * key from SharedPreferencesSettingsStore.getIsEnabledKey. The constructor needs this app's own
 * package info, because its versionCode is part of the version check.
 */
package com.amazon.aa.core.settings.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.configuration.PackageInfoBase;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.concepts.settings.SharedPreferencesSettingsStore;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensions;
import com.amazon.aa.core.settings.provider.ApplicationSettingsProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Manages aspects of ApplicationSettings such as listing available Applications.
 */
public class ApplicationSettingsManager {

    /**
     * Compares {@link ApplicationViewInfo} instances by display name.
     */
    public static final Comparator<ApplicationViewInfo> AVAILABLE_APPLICATIONS_COMPARATOR =
            (o1, o2) -> o1.mDisplayName.compareTo(o2.mDisplayName);

    public final Context mContext;
    public final ConfigurationSource<Configuration> mConfigurationSource;
    public final PackageManager mPackageManager;
    public final SettingsStore mSettingsStore;
    public final PackageManagerExtensions mPackageManagerExtensions;
    /**
     * This app's own package info; filterInvalidPackages checks its versionCode against each
     * configured package's supported Lodestar versions.
     */
    public final PackageInfo mApplicationPackageInfo;

    public ApplicationSettingsManager(
            final Context context,
            final ConfigurationSource<Configuration> configurationSource,
            final PackageManager packageManager,
            final SettingsStore settingsStore,
            final PackageManagerExtensions packageManagerExtensions) {
        // Each dependency is checked before it is stored, so a null argument throws
        // NullPointerException with no message and no manager is built.
        if (context == null) { throw new NullPointerException(); }
        // The application context is kept rather than the caller's, so this manager does not hold
        // on to an activity or other short-lived context.
        mContext = context.getApplicationContext();

        if (configurationSource == null) { throw new NullPointerException(); }
        mConfigurationSource = configurationSource;

        if (packageManager == null) { throw new NullPointerException(); }
        mPackageManager = packageManager;

        if (settingsStore == null) { throw new NullPointerException(); }
        mSettingsStore = settingsStore;

        if (packageManagerExtensions == null) { throw new NullPointerException(); }
        mPackageManagerExtensions = packageManagerExtensions;

        // This should never be null; fail hard if it is.
        PackageInfo packageInfo = mPackageManagerExtensions.getPackageInfo(mContext.getPackageName());
        // If the lookup for this app's own package finds nothing, construction logs and throws
        // RuntimeException, because the version check cannot run without that versionCode.
        if (packageInfo == null) {
            final String message = "If the package manager can't find our package then something is really wrong";
            Log.e(ApplicationSettingsProvider.class, message);
            throw new RuntimeException("Cannot get package info for this application");
        }
        mApplicationPackageInfo = packageInfo;
    }

    /**
     * Check whether required runtime permissions for Application Settings are granted.
     * @return whether or not runtime permissions are required and granted.
     */
    public boolean areRequiredRuntimePermissionsGranted() {
        boolean areRequiredRuntimePermissionsGranted;
        // The overlay permission has been a runtime check since API 23 (M); older releases report
        // true here, as if it were granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            areRequiredRuntimePermissionsGranted = android.provider.Settings.canDrawOverlays(mContext);
        } else {
            areRequiredRuntimePermissionsGranted = true;
        }
        return areRequiredRuntimePermissionsGranted;
    }

    /**
     * Filter out all packages that are not present on the device or whose versions are not supported.
     * @param packages all of the packages defined in Configuration as a map.
     * @return available packages as a list.
     */
    public final List<PackageInfoPair> filterInvalidPackages(final Map<String, ? extends PackageInfoBase> packages) {
        // Entries keep the map's iteration order; getAvailableApplications sorts them later.
        final List<PackageInfoPair> packageInfoPairs = new LinkedList<>();

        for (Map.Entry<String, ? extends PackageInfoBase> entry : packages.entrySet()) {
            final String currentPackageName = entry.getKey();
            final PackageInfoBase configurationPackageInfoBase = entry.getValue();
            final PackageInfo devicePackageInfo = mPackageManagerExtensions.getPackageInfo(currentPackageName);

            final PackageInfoPair packageInfoPair;
            // A package is skipped if it is not installed (null info), if its device versionCode
            // is not a supported package version, or if this app's versionCode is not a supported
            // Lodestar version. For example, supported versions {100, 101} and an installed
            // versionCode of 102 means the package is skipped.
            if (devicePackageInfo == null) {
                packageInfoPair = null;
            } else if (!configurationPackageInfoBase.getSupportedPackageVersions().contains(devicePackageInfo.versionCode)) {
                packageInfoPair = null;
            } else if (!configurationPackageInfoBase.getSupportedLodestarVersions().contains(mApplicationPackageInfo.versionCode)) {
                packageInfoPair = null;
            } else {
                packageInfoPair = new PackageInfoPair(devicePackageInfo, configurationPackageInfoBase);
            }
            if (packageInfoPair == null) {
                continue;
            }
            packageInfoPairs.add(packageInfoPair);
        }

        return packageInfoPairs;
    }

    /**
     * Get the available applications from the current configuration.
     *
     * @param callback Callback to invoke with all available app sources
     */
    public void getAvailableApplications(final ResponseCallback<Iterable<ApplicationViewInfo>, Throwable> callback) {
        // The empty braces create an anonymous subclass, needed because
        // GetAvailableApplicationsCallback is abstract; the configuration source calls it back
        // later, and the result or error goes on to the caller's callback.
        mConfigurationSource.getConfiguration(new GetAvailableApplicationsCallback(callback) {
        });
    }

    /**
     * Writes the flag under the same key that getAvailableApplications reads, then commits it at
     * once. If the commit reports failure, it logs an IllegalStateException that is never thrown
     * and returns false. The store must be a SharedPreferencesSettingsStore, or the cast throws
     * ClassCastException.
     */
    public boolean saveApplicationEnabled(final String packageName, final boolean enabled) {
        boolean didSaveApplicationEnabled;
        final SharedPreferences preferences = ((SharedPreferencesSettingsStore) mSettingsStore).mSettingsSharedPreferences;
        final SharedPreferences.Editor editor = preferences.edit()
                                                           .putBoolean(
                                                                   SharedPreferencesSettingsStore.getIsEnabledKey(packageName),
                                                                   enabled);
        if (editor.commit()) {
            didSaveApplicationEnabled = true;
        } else {
            final IllegalStateException illegalStateException = new IllegalStateException("Unable to save application enabled");
            Log.e(ApplicationSettingsManager.class, String.format("[saveApplicationEnabled] unable to save application enabled for: %s", packageName), illegalStateException);
            didSaveApplicationEnabled = false;
        }
        return didSaveApplicationEnabled;
    }

    /**
     * It is an inner, non-static class, so onSuccess can call the outer manager's
     * getAvailableApplications(configuration).
     */
    public abstract class GetAvailableApplicationsCallback implements ResponseCallback<Configuration, Throwable> {
        public ResponseCallback<Iterable<ApplicationViewInfo>, Throwable> mCallback;

        public GetAvailableApplicationsCallback(
                final ResponseCallback<Iterable<ApplicationViewInfo>, Throwable> callback) {
            this.mCallback = callback;
        }

        @Override
        public void onError(Throwable error) {
            // The error is logged and then passed to the caller's callback unchanged.
            Log.e(
                    GetAvailableApplicationsCallback.class,
                    "[onError] unable to load available application sources",
                    error);
            mCallback.onError(error);
        }

        @Override
        public void onSuccess(final Configuration configuration) {
            // getAvailableApplications catches every Throwable and returns an empty list, so a
            // failure while building rows still arrives here as success with no items, not through
            // onError.
            final Iterable<ApplicationViewInfo> packageInfoList = getAvailableApplications(configuration);
            mCallback.onSuccess(packageInfoList);
        }
    }

    /**
     * Runs on the calling thread. Any failure inside, including an empty label rejected by the
     * ApplicationViewInfo preconditions, is logged and gives an empty list.
     */
    public final Iterable<ApplicationViewInfo> getAvailableApplications(
            final Configuration configuration) {
        try {
            final List<PackageInfoPair> packages = filterInvalidPackages(configuration.mDossierConfiguration.mPackages);
            final List<ApplicationViewInfo> availableApplications = new ArrayList<>(packages.size());

            for (PackageInfoPair packageInfoPair : packages) {
                final PackageInfo packageInfo = packageInfoPair.mDevicePackageInfo;
                // This cast assumes each configured entry is a dossier PackageInfo; if one is not,
                // the ClassCastException is caught below and the whole result becomes empty.
                final com.amazon.aa.core.concepts.dossier.PackageInfo dossierPackageInfo = (com.amazon.aa.core.concepts.dossier.PackageInfo) packageInfoPair.mConfigurationPackageInfo;

                // Only browser entries become rows; other valid packages are skipped.
                if (dossierPackageInfo.getIsBrowser()) {
                    final String displayName = mPackageManager
                            .getApplicationLabel(packageInfo.applicationInfo)
                            .toString();
                    final String packageName = packageInfo.packageName;
                    // ApplicationViewInfo wraps this value with Optional.fromNullable, so a null
                    // settings action becomes an absent Optional.
                    final String settingsAction = JsonConfiguration.valueAsType(
                            dossierPackageInfo.mSource,
                            "settingsAction",
                            String.class);
                    // The default of true means an app never saved through saveApplicationEnabled
                    // counts as enabled.
                    final boolean isEnabled = ((SharedPreferencesSettingsStore) mSettingsStore).mSettingsSharedPreferences
                            .getBoolean(SharedPreferencesSettingsStore.getIsEnabledKey(packageInfo.packageName), true);
                    final ApplicationViewInfo applicationViewInfo =
                            new ApplicationViewInfo(
                                    displayName,
                                    packageName,
                                    settingsAction,
                                    isEnabled);
                    availableApplications.add(applicationViewInfo);
                }
            }
            // String.compareTo is case-sensitive and compares code points, so "Zeta" sorts before
            // "alpha" because 'Z' (90) is less than 'a' (97).
            Collections.sort(availableApplications, AVAILABLE_APPLICATIONS_COMPARATOR);
            // The caller gets a read-only view, and adding or removing items throws
            // UnsupportedOperationException.
            return Collections.unmodifiableList(availableApplications);
        } catch (Throwable error) {
            Log.e(ApplicationSettingsManager.class, "[getAvailableApplications]", error);
            return Collections.emptyList();
        }
    }

    /**
     * Pair the package info from the device to the one from the configuration.
     */
    public static final class PackageInfoPair {
        public final PackageInfo mDevicePackageInfo;
        /**
         * Typed as the base interface; getAvailableApplications casts it to the dossier
         * PackageInfo to read the browser flag and source.
         */
        public final PackageInfoBase mConfigurationPackageInfo;

        public PackageInfoPair(PackageInfo devicePackageInfo, PackageInfoBase configurationPackageInfo) {
            this.mDevicePackageInfo = devicePackageInfo;
            this.mConfigurationPackageInfo = configurationPackageInfo;
        }
    }
}
