package com.amazon.aa.core.metrics.mls;

import android.content.Context;

import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.metrics.event.NexusEventMetadata;
import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.settings.EndpointStage;
import com.amazon.mls.config.settings.RuntimeSettings;

import lombok.NonNull;

/**
 * Initialize MLS.
 */
public class MLSMetricReporterInitializer {

    /**
     * Required state object for mls initialization.
     */
    @NonNull public final Context context;

    /**
     * The sushi source group name
     */
    @NonNull public final String sushiSourceGroup;

    /**
     * MLS endpoint stage
     */
    @NonNull public final EndpointStage nexusStage;

    /**
     * Nexus event context initialization details
     */
    @NonNull public final NexusEventMetadata nexusEventMetadata;

    /*
     * Flag that checks if the Initialize has already been called
     */
    public boolean isInitialized = false;

    /**
     * Initializes the Reporter default values.
     *
     * @param context context
     * @param sushiSourceGroup sushi source group name
     * @param nexusStage nexus stage - prod or preprod
     * @param nexusEventMetadata event metadata handed to MLS
     */
    public MLSMetricReporterInitializer(@NonNull Context context,
                                        @NonNull String sushiSourceGroup,
                                        @NonNull EndpointStage nexusStage,
                                        @NonNull NexusEventMetadata nexusEventMetadata) {

        this.context = context;
        this.sushiSourceGroup = sushiSourceGroup;
        this.nexusStage = nexusStage;
        this.nexusEventMetadata = nexusEventMetadata;
    }

    /**
     * Initialize Reporter.
     */
    public void initialize() {
        // Locking on this instance makes concurrent calls build the global instance at most once
        // per initializer.
        synchronized (this) {
            if (!isInitialized) {
                // Setup the mls required settings
                RuntimeSettings.Builder runtimeSettingsBuilder =
                        new RuntimeSettings.Builder(sushiSourceGroup, context);
                // The stage must be set before the builder's fields are read, because the
                // application id choice below depends on it.
                runtimeSettingsBuilder.endpointStage = nexusStage;

                // Preprod uses its own application id
                RuntimeSettings runtimeSettings = new RuntimeSettings(
                        runtimeSettingsBuilder.endpointStage == EndpointStage.PREPROD
                                ? ".mls.nexus.msh.preprod"
                                : runtimeSettingsBuilder.applicationId,
                        runtimeSettingsBuilder.androidContext,
                        runtimeSettingsBuilder.numberOfThreads,
                        runtimeSettingsBuilder.maxStorageSizeBytes,
                        runtimeSettingsBuilder.endpointRegion,
                        runtimeSettingsBuilder.endpointStage,
                        runtimeSettingsBuilder.isDebug);

                // Create the builder with the created mls settings
                ConfigurationApi.GlobalInstanceBuilder builder =
                        new ConfigurationApi.GlobalInstanceBuilder(runtimeSettings);

                // Provide the missing state for this specific event
                if (nexusEventMetadata == null) {
                    // Reached only if the non-null check on the constructor was bypassed; it fails
                    // before buildOnce, leaving isInitialized false so a later call can retry.
                    throw new IllegalArgumentException("MLS can't run with a null EventMetadata.");
                }
                builder.eventMetadata = nexusEventMetadata;

                // Build the global instance
                builder.buildOnce();

                // Set only after buildOnce returns, so an exception during the build leaves the
                // initializer able to try again.
                isInitialized = true;
                Log.i(MLSMetricReporterInitializer.class, "Successfully Initialized MLS");
            } else {
                // Repeat calls are logged and ignored rather than rebuilding the global instance.
                Log.w(MLSMetricReporterInitializer.class, "MLS already initialized, going to ignore");
            }
        }
    }
}
