/*
 * Builds SettingsStateChecker objects for the Domain provider mechanism. A null dependency fails
 * here, when the provider is built, rather than on the first provide(). Each provide() makes a
 * fresh checker that shares the same settings manager, configuration source and runtime.
 */
package com.amazon.aa.core.settings.state;

import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.settings.manager.ApplicationSettingsManager;
import com.google.common.base.Preconditions;

/** A {@link Domain.Provider} for creating {@link SettingsStateChecker} instances. */
public class SettingsStateCheckerProvider implements Domain.Provider<SettingsStateChecker> {
    private final ApplicationSettingsManager mApplicationSettingsManager;
    private final ConfigurationSource<Configuration> mConfigurationSource;
    private final com.amazon.aa.core.concepts.interfaces.Runtime mRuntime;

    /** Constructor */
    public SettingsStateCheckerProvider(
            final ApplicationSettingsManager applicationSettingsManager,
            final ConfigurationSource<Configuration> configurationSource,
            final com.amazon.aa.core.concepts.interfaces.Runtime runtime) {
        mApplicationSettingsManager = Preconditions.checkNotNull(applicationSettingsManager);
        mConfigurationSource = Preconditions.checkNotNull(configurationSource);
        mRuntime = Preconditions.checkNotNull(runtime);
    }

    @Override
    public SettingsStateChecker provide() {
        // A new checker per call is cheap because it stores only these three references and keeps
        // no results between getStateInfos calls.
        return new SettingsStateChecker(mApplicationSettingsManager, mConfigurationSource, mRuntime);
    }
}
