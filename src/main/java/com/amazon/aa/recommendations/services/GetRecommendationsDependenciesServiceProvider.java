package com.amazon.aa.recommendations.services;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.metrics.MetricsHelperFactory;

/**
 * The Recommendations dependencies builder constructs the recommendations dependencies service.
 * This contains the glue code wrt dependencies (builders, services) injection.
 */
public class GetRecommendationsDependenciesServiceProvider implements Domain.Provider<GetRecommendationsDependenciesService> {

    /**
     * Kept so provide can build the service lazily when the domain first asks for it.
     */
    public final Context mContext;
    public final Handler mOperationHandler;
    public final MetricsHelperFactory mMetricsHelperFactory;

    /**
     * Constructor
     * @param context  Current context
     * @param operationHandler The necessary operation handler for the resource point
     * @param metricsHelperFactory Necessary metrics factory
     */
    public GetRecommendationsDependenciesServiceProvider(
            final Context context,
            final Handler operationHandler,
            final MetricsHelperFactory metricsHelperFactory) {
        if (context == null) {
            throw new NullPointerException();
        }
        mContext = context;
        if (operationHandler == null) {
            throw new NullPointerException();
        }
        mOperationHandler = operationHandler;
        if (metricsHelperFactory == null) {
            throw new NullPointerException();
        }
        mMetricsHelperFactory = metricsHelperFactory;
    }

    @NonNull
    @Override
    public GetRecommendationsDependenciesService provide() {
        // The runtime is registered or reused before the service is built, because the service
        // constructor rejects a null runtime.
        final Domain domain = Domain.sCurrent;

        // Ensure the runtime is setup.
        final RuntimeProvider runtimeProvider = new RuntimeProvider(mContext);
        final Runtime runtime = domain.getOrRegister(Runtime.class, runtimeProvider);
        // Returns a new service each time it is called; the domain decides whether it is called
        // more than once.
        return new GetRecommendationsDependenciesService(
                mContext,
                runtime,
                mOperationHandler,
                mMetricsHelperFactory);
    }
}
