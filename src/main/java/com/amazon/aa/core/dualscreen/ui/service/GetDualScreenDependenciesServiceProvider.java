/*
 * Builds GetDualScreenDependenciesService instances for the Domain registry. It stores the
 * context, operation handler and metrics helper factory given at construction. Each provide call
 * fetches a Runtime from the current Domain and wraps all four into a new service.
 */
package com.amazon.aa.core.dualscreen.ui.service;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.metrics.MetricsHelperFactory;

/**
 * Domain provider for the GetDualScreenDependencies service
 */
public class GetDualScreenDependenciesServiceProvider implements Domain.Provider<GetDualScreenDependenciesService> {
    @NonNull public final Context context;
    @NonNull public final MetricsHelperFactory metricsHelperFactory;
    @NonNull public final Handler operationHandler;

    public GetDualScreenDependenciesServiceProvider(
            @NonNull final Context context,
            @NonNull final Handler operationHandler,
            @NonNull final MetricsHelperFactory metricsHelperFactory) {
        // Null arguments are rejected at construction, naming the first null in parameter order,
        // so provide never works with a null field.
        if (context == null) {
            throw new NullPointerException("context is marked non-null but is null");
        }
        if (operationHandler == null) {
            throw new NullPointerException("operationHandler is marked non-null but is null");
        }
        if (metricsHelperFactory == null) {
            throw new NullPointerException("metricsHelperFactory is marked non-null but is null");
        }
        this.context = context;
        this.operationHandler = operationHandler;
        this.metricsHelperFactory = metricsHelperFactory;
    }

    /**
     * Although marked nullable, this method always returns a new service. The Runtime is looked up
     * first under the Runtime class key, because the service constructor rejects a null runtime.
     */
    @Nullable
    @Override
    public GetDualScreenDependenciesService provide() {
        RuntimeProvider provider = new RuntimeProvider(context);
        Runtime runtime = Domain.sCurrent.getOrRegister(Runtime.class, provider);

        return new GetDualScreenDependenciesService(context, runtime, operationHandler, metricsHelperFactory);
    }
}
