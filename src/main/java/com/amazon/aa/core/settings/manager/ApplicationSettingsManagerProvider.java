/*
 * Supplies the Domain registry with ApplicationSettingsManager instances. The four dependencies
 * are checked and stored when the provider is made. Each provide() call then fetches the
 * PackageManagerExtensions from the current Domain and builds a new manager from them.
 */
package com.amazon.aa.core.settings.manager;

import android.content.Context;
import android.content.pm.PackageManager;

import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensions;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensionsProvider;

public class ApplicationSettingsManagerProvider implements Domain.Provider<ApplicationSettingsManager> {

    public final Context context;
    public final ConfigurationSource<Configuration> configurationSource;
    public final PackageManager packageManager;
    public final SettingsStore settingsStore;

    public ApplicationSettingsManagerProvider(
            final Context context,
            final ConfigurationSource<Configuration> configurationSource,
            final PackageManager packageManager,
            final SettingsStore settingsStore) {
        // Null checks run at construction, so a missing dependency fails when the provider is
        // registered, not later when provide() is first called. Each message names the parameter.
        if (context == null) {
            throw new NullPointerException("context is marked non-null but is null");
        }
        if (configurationSource == null) {
            throw new NullPointerException("configurationSource is marked non-null but is null");
        }
        if (packageManager == null) {
            throw new NullPointerException("packageManager is marked non-null but is null");
        }
        if (settingsStore == null) {
            throw new NullPointerException("settingsStore is marked non-null but is null");
        }
        this.context = context;
        this.configurationSource = configurationSource;
        this.packageManager = packageManager;
        this.settingsStore = settingsStore;
    }

    @Override
    public ApplicationSettingsManager provide() {
        // PackageManagerExtensions comes from Domain.sCurrent through getOrRegister, which is
        // given a PackageManagerExtensionsProvider built from the same context.
        final PackageManagerExtensions packageManagerExtensions =
                Domain.sCurrent.getOrRegister(
                        PackageManagerExtensions.class,
                        new PackageManagerExtensionsProvider(context));
        // Each call builds a new manager. Its constructor checks the arguments again and throws
        // RuntimeException if this app's own package info cannot be found.
        return new ApplicationSettingsManager(
                context,
                configurationSource,
                packageManager,
                settingsStore,
                packageManagerExtensions);
    }
}
