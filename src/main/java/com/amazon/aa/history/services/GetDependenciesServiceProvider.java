/*
 * Supplies GetDependenciesService instances to the Domain, holding the six constructor arguments
 * that the service needs. Every call to provide passes the same held arguments into a newly built
 * service.
 */
package com.amazon.aa.history.services;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.google.common.base.Preconditions;

/**
 * Provides the {@link GetDependenciesService} to fetch {@link HistoryDependencies}.
 */
public class GetDependenciesServiceProvider implements Domain.Provider<GetDependenciesService> {
    private final MetricsHelperFactory mMetricsHelperFactory;
    private final com.amazon.aa.core.concepts.interfaces.Runtime mRuntime;
    private final Handler mOperationHandler;
    private final Context mContext;
    private final MAPAccountManager mMAPAccountManager;
    private final TokenManagement mTokenManagement;

    public GetDependenciesServiceProvider(@NonNull final Context context,
                                          @NonNull final com.amazon.aa.core.concepts.interfaces.Runtime runtime,
                                          @NonNull final Handler operationHandler,
                                          @NonNull final MetricsHelperFactory metricsHelperFactory,
                                          @NonNull final MAPAccountManager accountManager,
                                          @NonNull final TokenManagement tokenManagement) {
        // The same null checks as the service's constructor run here, so a missing argument fails
        // when the provider is built, not later when provide is called.
        mContext = Preconditions.checkNotNull(context);
        mRuntime = Preconditions.checkNotNull(runtime);
        mOperationHandler = Preconditions.checkNotNull(operationHandler);
        mMetricsHelperFactory = Preconditions.checkNotNull(metricsHelperFactory);
        mMAPAccountManager = Preconditions.checkNotNull(accountManager);
        mTokenManagement = Preconditions.checkNotNull(tokenManagement);
    }

    /**
     * Provides the {@link GetDependenciesService}.
     * @return {@link GetDependenciesService} that will fetch {@link HistoryDependencies}.
     */
    @Override
    public GetDependenciesService provide() {
        // A new service is built on each call; nothing here keeps an instance between calls.
        return new GetDependenciesService(
                mContext,
                mRuntime,
                mOperationHandler,
                mMetricsHelperFactory,
                mMAPAccountManager,
                mTokenManagement);
    }
}
