package com.amazon.aa.core.metrics.mls;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.metrics.configuration.NexusConfiguration;
import com.amazon.aa.core.metrics.event.NexusEventMetadata;

import lombok.NonNull;

/**
 * Supplies MLSMetricReporterInitializer objects, taking the sushi source group and stage from
 * NexusConfiguration.
 */
public class MLSMetricReporterInitializerProvider implements Domain.Provider<MLSMetricReporterInitializer> {

    public final Context context;

    /**
     * Nexus event context initialization details
     */
    public final NexusEventMetadata nexusEventMetaData;

    /**
     * See {@link NexusConfiguration}
     */
    public final NexusConfiguration nexusConfiguration;

    /**
     * Provide an instance of MLSMetricReporterInitializer
     *
     * @param context Android context handed to the initializer
     * @param nexusConfiguration nexus configuration providing the sushi source group and nexus stage.
     * @param nexusEventMetaData event metadata handed to the initializer
     */
    public MLSMetricReporterInitializerProvider(@NonNull final Context context,
                                                @NonNull final NexusConfiguration nexusConfiguration,
                                                @NonNull final NexusEventMetadata nexusEventMetaData) {
        this.context = context;
        this.nexusConfiguration = nexusConfiguration;
        this.nexusEventMetaData = nexusEventMetaData;
    }

    /**
     * @return a new instance of the MLSMetricReporterInitializer with provided details.
     */
    @Override
    public MLSMetricReporterInitializer provide() {

        // Each call builds a new initializer whose isInitialized starts false, so the once-only
        // guard covers a single instance, not all instances made by this provider.
        return new MLSMetricReporterInitializer(context,
                                                nexusConfiguration.getSushiSourceGroup(),
                                                nexusConfiguration.getNexusStage(),
                                                nexusEventMetaData);
    }
}
