package com.amazon.aa.core.notifications;

import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.interfaces.Runtime;

/** Provider for a {@link GetNotificationInfoHelper} instance. */
public class GetNotificationInfoHelperProvider implements Domain.Provider<GetNotificationInfoHelper> {
    /**
     * Creates a new instance.
     * @param runtime The runtime.
     * @param configurationSource The configuration source.
     * @throws NullPointerException if runtime or configurationSource are <code>null</code>.
     */
    public GetNotificationInfoHelperProvider(final Runtime runtime, final ConfigurationSource<Configuration> configurationSource) {
        // The checks run at construction, so a null dependency fails when the provider is built
        // rather than later in provide.
        if (runtime == null) {
            throw new NullPointerException();
        }
        mRuntime = runtime;
        if (configurationSource == null) {
            throw new NullPointerException();
        }
        mConfigurationSource = configurationSource;
    }

    public final Runtime mRuntime;
    public final ConfigurationSource<Configuration> mConfigurationSource;

    @Override
    public GetNotificationInfoHelper provide() {
        // Every provide call builds a new helper that shares the runtime and configuration source
        // held here.
        return new GetNotificationInfoHelper(mRuntime, mConfigurationSource);
    }
}
