/*
 * Holds the four arguments a GetHistoryDependenciesService needs, checking each for null, and
 * builds a new service from them each time provide is called.
 */
package com.amazon.aa.history.services;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.metrics.MetricsHelperFactory;

/**
 * Provider for {@link GetHistoryDependenciesService}.
 */
public class GetHistoryDependenciesServiceProvider implements Domain.Provider<GetHistoryDependenciesService> {

    public final Context mContext;
    public final Runtime mRuntime;
    public final Handler mOperationHandler;
    public final MetricsHelperFactory mMetricsHelperFactory;

    public GetHistoryDependenciesServiceProvider(@NonNull final Context context,
                                                 @NonNull final Runtime runtime,
                                                 @NonNull final Handler operationHandler,
                                                 @NonNull final MetricsHelperFactory metricsHelperFactory) {
        // Rejecting nulls here makes a failure surface when the provider is built, before any
        // provide call; the service constructor repeats the same checks.
        if (context == null) {
            throw new NullPointerException();
        }
        mContext = context;

        if (runtime == null) {
            throw new NullPointerException();
        }
        mRuntime = runtime;

        if (operationHandler == null) {
            throw new NullPointerException();
        }
        mOperationHandler = operationHandler;

        if (metricsHelperFactory == null) {
            throw new NullPointerException();
        }
        mMetricsHelperFactory = metricsHelperFactory;
    }

    /**
     * Nothing is cached, so two provide calls give two services sharing the same context, runtime,
     * handler and metrics factory. The context is passed as given and is not converted to the
     * application context.
     */
    @Override
    public GetHistoryDependenciesService provide() {
        final GetHistoryDependenciesService getHistoryDependenciesService = new GetHistoryDependenciesService(mContext, mRuntime, mOperationHandler, mMetricsHelperFactory);
        return getHistoryDependenciesService;
    }
}
