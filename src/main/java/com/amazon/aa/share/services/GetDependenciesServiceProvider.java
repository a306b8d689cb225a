package com.amazon.aa.share.services;

import android.content.Context;
import android.os.Handler;

import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.google.common.base.Preconditions;

/**
 * The Get Dependencies Service Provider to instantiate a Get Dependencies Service instance
 */
public class GetDependenciesServiceProvider implements Domain.Provider<GetDependenciesService> {

    /**
     * All fields are checked non-null when built and passed unchanged to every service this
     * provider creates.
     */
    private final Context mApplicationContext;

    private final Handler mOperationHandler;

    private final MetricsHelperFactory mMetricsHelperFactory;

    private final ConfigurationSource<Configuration> mConfigurationSource;

    private final MAPAccountManager mAccountManager;

    private final com.amazon.aa.core.concepts.interfaces.Runtime mRuntime;

    private final TokenManagement mTokenManagement;

    /**
     * Constructor
     *
     * @param applicationContext      Application Context to fetch dependencies from different sdk.
     * @param operationHandler        Operation Handler to execute some process
     * @param metricsHelperFactory    Metrics Helper Factory
     * @param configurationSource     Configuration, package and locale bundle source factory
     * @param runtime                 Runtime to fetch and refresh the Platform Info.
     * @param accountManager          Account Manager to get Customer Attributes
     * @param tokenManagement         Token Management
     */
    public GetDependenciesServiceProvider(Context applicationContext, Handler operationHandler, MetricsHelperFactory metricsHelperFactory,
                                          ConfigurationSource<Configuration> configurationSource, com.amazon.aa.core.concepts.interfaces.Runtime runtime,
                                          MAPAccountManager accountManager, TokenManagement tokenManagement) {
        // Failing fast here raises NullPointerException when the provider is built, not later when
        // provide() runs.
        mApplicationContext = Preconditions.checkNotNull(applicationContext);
        mOperationHandler = Preconditions.checkNotNull(operationHandler);
        mMetricsHelperFactory = Preconditions.checkNotNull(metricsHelperFactory);
        mConfigurationSource = Preconditions.checkNotNull(configurationSource);
        mRuntime = Preconditions.checkNotNull(runtime);
        mAccountManager = Preconditions.checkNotNull(accountManager);
        mTokenManagement = Preconditions.checkNotNull(tokenManagement);
    }

    /**
     * Method which instantiate the Get Dependencies Service
     *
     * @return An instantiated Get Dependencies Service
     */
    @Override
    public GetDependenciesService provide() {
        // Builds a new service on every call. Reuse is left to the Domain that calls this
        // provider.
        return new GetDependenciesService(mApplicationContext, mOperationHandler, mMetricsHelperFactory, mConfigurationSource,
                mRuntime, mAccountManager, mTokenManagement);
    }
}
