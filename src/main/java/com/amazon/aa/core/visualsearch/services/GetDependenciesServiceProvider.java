/*
 * Supplies GetDependenciesService instances to a Domain: the constructor null-checks and keeps
 * five collaborators, and each provide call builds a new service from them, so every instance it
 * makes shares the same context, handler, metrics factory, configuration source and runtime.
 */
package com.amazon.aa.core.visualsearch.services;

import android.content.Context;
import android.os.Handler;

import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.metrics.MetricsHelperFactory;

/**
 * Provider for the GetDependenciesService object.
 */
public class GetDependenciesServiceProvider implements Domain.Provider<GetDependenciesService> {
    public final Context mApplicationContext;

    public final Handler mOperationHandler;

    public final MetricsHelperFactory mMetricsHelperFactory;

    public final ConfigurationSource<Configuration> mConfigurationSource;

    public final Runtime mRuntime;

    public GetDependenciesServiceProvider(
            final Context applicationContext,
            final Handler operationHandler,
            final MetricsHelperFactory metricsHelperFactory,
            final ConfigurationSource<Configuration> configurationSource,
            final Runtime runtime) {
        // The null checks surface a missing argument when the provider is created, before provide
        // is ever called.
        if (applicationContext == null) throw new NullPointerException();
        mApplicationContext = applicationContext;
        if (operationHandler == null) throw new NullPointerException();
        mOperationHandler = operationHandler;
        if (metricsHelperFactory == null) throw new NullPointerException();
        mMetricsHelperFactory = metricsHelperFactory;
        if (configurationSource == null) throw new NullPointerException();
        mConfigurationSource = configurationSource;
        if (runtime == null) throw new NullPointerException();
        mRuntime = runtime;
    }

    @Override
    public GetDependenciesService provide() {
        // A new service on each call; whether one instance is reused is up to the domain that
        // calls provide.
        return new GetDependenciesService(
            mApplicationContext,
            mOperationHandler,
            mMetricsHelperFactory,
            mConfigurationSource,
            mRuntime);
    }
}
