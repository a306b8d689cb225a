package com.amazon.aa.core.settings.provider;

import android.content.pm.PackageInfo;

import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.configuration.PackageInfoBase;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.concepts.settings.SharedPreferencesSettingsStore;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensions;

/**
 * Extension over a Configuration instance, a PackageManager instance and a SettingsStore instance.
 * It provides a {@link #isApplicationEnabled} method.
 */
public class ApplicationSettingsProvider {

    public Configuration mConfiguration;
    public PackageManagerExtensions mPackageManagerExtensions;
    public SettingsStore mSettingsStore;
    public int mApplicationVersionCode;

    /**
     * ApplicationSettingsProvider constructor
     * @param configuration Configuration instance
     * @param packageManagerExtensions PackageManagerExtensions instance
     * @param settingsStore SettingsStore instance
     */
    public ApplicationSettingsProvider(final Configuration configuration,
                                       final PackageManagerExtensions packageManagerExtensions,
                                       final SettingsStore settingsStore) {
        if (configuration == null) {
            throw new NullPointerException();
        }
        this.mConfiguration = configuration;
        if (packageManagerExtensions == null) {
            throw new NullPointerException();
        }
        this.mPackageManagerExtensions = packageManagerExtensions;
        if (settingsStore == null) {
            throw new NullPointerException();
        }
        this.mSettingsStore = settingsStore;
        // The host application's own version code is read once here, so later checks compare
        // against the version at construction time.
        this.mApplicationVersionCode = mPackageManagerExtensions.getVersionCode();
    }

    /**
     * Checks if the disclosure has been accepted, the package and its version are supported and
     * the application has been enabled in the settings.
     * @param packageName The name of the package
     * @return true if the application is enabled
     */
    public boolean isApplicationEnabled(final String packageName) {
        // The cast assumes the store is a SharedPreferencesSettingsStore; any other SettingsStore
        // fails with ClassCastException here.
        if (!((SharedPreferencesSettingsStore) mSettingsStore).isDisclosureAccepted()) {
            return false;
        }

        // A null PackageInfo is treated as the package not being installed, so the application is
        // reported disabled.
        final PackageInfo packageInfo = mPackageManagerExtensions.getPackageInfo(packageName);
        if (packageInfo == null) {
            return false;
        }

        // Only packages listed in the dossier configuration can be enabled; an unlisted package
        // name yields false.
        final PackageInfoBase packageInfoBase = mConfiguration.mDossierConfiguration.mPackages.get(packageName);
        if (packageInfoBase == null) {
            return false;
        }

        // Two-way compatibility: the installed package version must be in this range, and below
        // the application version must be in the package's range.
        final boolean isPackageVersionSupportedByApplication = packageInfoBase.mSupportedVersionCodeRange.contains(packageInfo.versionCode);
        if (!isPackageVersionSupportedByApplication) {
            Log.d(ApplicationSettingsProvider.class, "[isPackageAuthorized] Current version of the package is not supported");
            return false;
        }

        final boolean isApplicationVersionSupportedByPackage = packageInfoBase.mSupportedLodestarVersionCodeRange.contains(mApplicationVersionCode);
        if (!isApplicationVersionSupportedByPackage) {
            Log.d(ApplicationSettingsProvider.class, "[isPackageVersionValid] Current application version does not support this package");
            return false;
        }

        // With no stored per-package setting, the default is enabled (true) once every check above
        // passes.
        return ((SharedPreferencesSettingsStore) mSettingsStore).mSettingsSharedPreferences
                .getBoolean(SharedPreferencesSettingsStore.getIsEnabledKey(packageName), true);
    }

}
