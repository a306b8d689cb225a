package com.amazon.aa.core.identity;

import app.support.common.util.DomainLookup;

import android.app.job.JobInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.PersistableBundle;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.builder.identity.IdentityProvider;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.service.TaskJobService;
import com.amazon.aa.core.common.service.TaskJobServiceBase;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.identity.GetInstallationIdResponse;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.identity.storage.IdentitySharedPreferences;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.runtime.RuntimeImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Optional;

import java.util.concurrent.TimeUnit;

/**
 * A recurring JobService for updating an installation ID.
 *
 */
public class IdentityUpdateService extends TaskJobServiceBase {

    /**
     * Update policy information keys in the shared preferences.
     */
    private static final String PREF_KEY_UPDATE_INTERVAL = "IdentityUpdateIntervalMs";
    /**
     * Either absent or "WIFI"; the value is copied into the job extras under "NETWORK_TYPE" when
     * the recurring job is built.
     */
    private static final String PREF_KEY_NETWORK_TYPE = "RequiredNetworkType";

    /**
     * Wait intervals before the first update.
     */
    public static final long FIRST_START_MIN_WAIT_INTERVAL = TimeUnit.SECONDS.toMillis(1);
    /**
     * The first run starts 1 to 60 seconds after start(), passed as the min and max wait to
     * buildBasicJobInfo.
     */
    public static final long FIRST_START_MAX_WAIT_INTERVAL = TimeUnit.SECONDS.toMillis(60);

    /**
     * Interval at which to attempt updates of the installation ID.
     */
    public static final long DEFAULT_UPDATE_INTERVAL = TimeUnit.HOURS.toMillis(12);

    /**
     * Stores update policy information.
     */
    public SharedPreferences mSharedPreferences;

    /**
     * Retrieves configuration information.
     */
    public ConfigurationSource<Configuration> mConfigurationSource;

    /**
     * Retrieves identity information.
     */
    public Identity mIdentity;

    /**
     * Retrieves runtime information.
     */
    public Runtime mRuntime;

    /**
     * Provides metrics access.
     */
     public AnonymousMetricsHelper mMetricsHelper;

    /**
     * Used to create {@link #mMetricsHelper}.
     */
    public MetricsHelperFactory mMetricsHelperFactory;

    /**
     * Create and launch the service.
     * @param context The {@link Context}.
     */
    public static void start(final Context context) {
        if (context == null) {
            throw new NullPointerException();
        }

        final JobInfo jobInfo = buildBasicJobInfo(
                context,
                IdentityUpdateService.class,
                TaskJobService.IDENTITY_UPDATE_SERVICE,
                Optional.<PersistableBundle>absent(),
                FIRST_START_MIN_WAIT_INTERVAL,
                FIRST_START_MAX_WAIT_INTERVAL);
        start(context, jobInfo);
    }

    /**
     *  Lock object for guarding synchronized blocks.
     */
    public final Object mGuard = new Object();

    /**
     * Reads the policy saved by the previous run, so a changed interval or network rule only takes
     * effect when the next job is scheduled.
     */
    @Override
    public Optional<JobInfo> getRecurringSchedulingJobInfo(final Context context) {
        if (context == null) {
            throw new NullPointerException();
        }

        // This can run before runTask has set the field, so the preferences are loaded lazily
        // here.
        if (mSharedPreferences == null) {
            mSharedPreferences = IdentitySharedPreferences.getInstance(context);
        }

        final PersistableBundle persistableBundle = new PersistableBundle();
        persistableBundle.putString(
                "NETWORK_TYPE",
                mSharedPreferences.getString(PREF_KEY_NETWORK_TYPE, null));
        // A missing key gives the 12 hour default. A stored 0 also falls back, and that is what
        // optLong returns when the configuration lacks "updateIntervalMillis".
        long updateInterval = mSharedPreferences.getLong(PREF_KEY_UPDATE_INTERVAL, DEFAULT_UPDATE_INTERVAL);
        if (updateInterval <= 0) {
            updateInterval = DEFAULT_UPDATE_INTERVAL;
        }
        // The maximum wait is 10% above the interval, so the 12 hour default gives 13.2 hours. For
        // very large intervals the double arithmetic can round.
        final long initialWaitInterval = (long) (updateInterval * 1.1);
        return Optional.of(buildBasicJobInfo(
                context,
                IdentityUpdateService.class,
                TaskJobService.IDENTITY_UPDATE_SERVICE,
                Optional.of(persistableBundle),
                updateInterval,
                initialWaitInterval)
        );
    }

    /**
     * Records the MetricEvent and completes the task.
     * @param taskJobContext {@link TaskJobContext}
     * @param metricEvent {@link MetricEvent}
     * @param success whether the update succeeded
     */
    public final void recordMetricAndComplete(final TaskJobContext taskJobContext, final MetricEvent metricEvent,
                                         boolean success) {
        // Builds "IdentityUpdateService.HandleInstallationUpdate.Success" or ".Error", which match
        // the counters zeroed in runTask.
        final String param = String.format("%s%s",
                "IdentityUpdateService.HandleInstallationUpdate", success ? ".Success" : ".Error");
        metricEvent.incrementCounter(param, 1.0);
        // The metric is recorded before the task is completed, so the event is sent even when the
        // job ends right afterwards.
        mMetricsHelper.recordAnonymousMetricEvent(this.getApplicationContext(), metricEvent);
        completeTask(taskJobContext);
    }

    /**
     * This retrieves the identity configuration from the configuration source and retrieves
     * the platform information. Once the platform information is successfully retrieved, the call
     * to forceInstallationUpdate is initiated.
     *
     * @param taskJobContext the {@link TaskJobContext} for this runTask run.
     */
    @Override
    @SuppressWarnings("initialization")
    public void runTask(final TaskJobContext taskJobContext) {
        if (taskJobContext == null) {
            throw new NullPointerException();
        }

        // Use the current domain.
        final Domain domain = Domain.sCurrent;
        // Obtain the application context.
        final Context context = getApplicationContext();

        // Every dependency is fetched again on each run and overwrites the fields. Only mIdentity
        // carries over between runs, and it is set in the configuration callback.
        mSharedPreferences = IdentitySharedPreferences.getInstance(context);
        mMetricsHelperFactory = DomainLookup.lookup(domain, MetricsHelperFactory.class);
        final RuntimeProvider runtimeServiceProvider = new RuntimeProvider(context);
        // getOrRegister reuses a Runtime already in the domain, so the provider is used only when
        // none has been registered yet.
        mRuntime = domain.getOrRegister(Runtime.class.getName(), runtimeServiceProvider);
        mMetricsHelper = mMetricsHelperFactory.getAnonymousMetricsHelper();

        final TopLevelConfigurationSourceProvider configurationSourceServiceProvider =
                new TopLevelConfigurationSourceProvider(context);
        mConfigurationSource = domain.getOrRegister(
                TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
                    configurationSourceServiceProvider);

        final MetricEvent metricEvent = mMetricsHelper.newAnonymousMetricEvent(this,
                "IdentityUpdateService.HandleInstallationUpdate");

        // Every outcome counter starts at 0, so each emitted event carries the full set and a step
        // that never ran shows as 0 rather than being missing.
        metricEvent.addCounter("IdentityUpdateService.HandleInstallationUpdate.Error", 0.0);
        metricEvent.addCounter("IdentityUpdateService.HandleInstallationUpdate.Success", 0.0);

        metricEvent.addCounter("GetConfiguration.Error", 0.0);
        metricEvent.addCounter("GetConfiguration.Success", 0.0);

        metricEvent.addCounter("GetPlatformInfo.Error", 0.0);
        metricEvent.addCounter("GetPlatformInfo.Success", 0.0);

        metricEvent.addCounter("ForceInstallationUpdate.Error", 0.0);
        metricEvent.addCounter("ForceInstallationUpdate.Success", 0.0);

        // Query the remote configuration. Updates internal state on success.
        mConfigurationSource.getConfiguration(
                new GetConfigurationCallback(taskJobContext, metricEvent));
    }

    /**
     * Callback that receives the remote configuration.
     */
    public class GetConfigurationCallback extends TaskJobServiceCallback<Configuration, TaskJobContext> {

        /**
         * The TaskJobContext to work with.
         */
        public final TaskJobContext mTaskJobContext;

        /**
         * The metricEvent to record.
         */
        public final MetricEvent mMetricEvent;

        /**
         * Each callback keeps the same TaskJobContext and MetricEvent, so every step of one run
         * adds to a single event and completes the same task.
         */
        public GetConfigurationCallback(final TaskJobContext taskJobContext, final MetricEvent metricEvent) {
            super(taskJobContext);
            mTaskJobContext = taskJobContext;
            if (metricEvent == null) {
                throw new NullPointerException();
            }
            mMetricEvent = metricEvent;
        }

        @Override
        public void onError(final Throwable t) {
            Log.e(GetConfigurationCallback.class, "[onError] Unable to get remote configuration.", t);
            // record the MetricEvent and complete this task
            mMetricEvent.incrementCounter("GetConfiguration.Error", 1.0);
            // A failed step ends the run here. The later steps are skipped, and their counters
            // stay at 0.
            recordMetricAndComplete(mTaskJobContext, mMetricEvent, false);
        }

        @Override
        public void onSuccess(final Configuration configuration) {
            mMetricEvent.incrementCounter("GetConfiguration.Success", 1.0);

            // mGuard serialises the identity setup and the preference writes, so concurrent
            // callbacks cannot both create an Identity.
            synchronized (mGuard) {
                JsonConfiguration identityConfiguration = configuration.mIdentityConfiguration;
                // Initialize the identity. Should happen once per service initialization.
                if (mIdentity == null) {
                    final IdentityProvider identityProvider = new IdentityProvider(
                            getApplicationContext(), configuration, mMetricsHelperFactory);
                    // The Identity is created from the first configuration that arrives. Later
                    // configurations still update the preferences but do not rebuild it.
                    mIdentity = Domain.sCurrent.getOrRegister(Identity.class, identityProvider);
                }

                // Update policy information in preferences.
                mSharedPreferences.edit()
                        .putLong(PREF_KEY_UPDATE_INTERVAL,
                                 identityConfiguration.mSource.optLong("updateIntervalMillis"))
                        .apply();

                // The network type is only ever written as "WIFI". Once stored, it stays even if
                // the configuration later drops the wifi-only setting.
                if (configuration.mTaskJobServiceConfiguration
                        .isWifiOnly(TaskJobService.IDENTITY_UPDATE_SERVICE)) {
                    mSharedPreferences.edit()
                            .putString(PREF_KEY_NETWORK_TYPE, "WIFI")
                            .apply();
                }
            }

            // Query the platform information. Passed off to the identity on success.
            ((RuntimeImpl) mRuntime).getPlatformInfo(
                    new GetPlatformInfoCallback(mTaskJobContext, mMetricEvent));
        }
    }

    /**
     * Callback that receives the platform information and forces an installation update.
     */
    public class GetPlatformInfoCallback extends TaskJobServiceCallback<PlatformInfo, TaskJobContext> {

        /**
         * The TaskJobContext to work with.
         */
        public final TaskJobContext mTaskJobContext;

        /**
         * The metricEvent to record.
         **/
        public final MetricEvent mMetricEvent;

        public GetPlatformInfoCallback(final TaskJobContext taskJobContext, final MetricEvent metricEvent) {
            super(taskJobContext);
            mTaskJobContext = taskJobContext;
            if (metricEvent == null) {
                throw new NullPointerException();
            }
            this.mMetricEvent = metricEvent;
        }

        @Override
        public void onError(final Throwable t) {
            Log.e(GetPlatformInfoCallback.class, "[onError] Unable to get platform info.", t);
            // record the MetricEvent and complete this task
            mMetricEvent.incrementCounter("GetPlatformInfo.Error", 1.0);
            // Platform info failure ends the run before any installation update is attempted.
            recordMetricAndComplete(mTaskJobContext, mMetricEvent, false);
        }

        @Override
        public void onSuccess(final PlatformInfo platformInfo) {
            mMetricEvent.incrementCounter("GetPlatformInfo.Success", 1.0);

            // Force an installation update with the retrieved platform information.
            ((IdentityCoralServiceLayer) mIdentity).forceInstallationUpdate(
                    IdentityUpdateService.this,
                    platformInfo,
                    new ForceInstallationUpdateCallback(mTaskJobContext, mMetricEvent));
        }
    }

    /**
     * Callback that receives the forced installation update.
     */
    public class ForceInstallationUpdateCallback
            extends TaskJobServiceCallback<GetInstallationIdResponse, TaskJobContext> {

        /**
         * The TaskJobContext to work with.
         */
        public final TaskJobContext mTaskJobContext;

        /**
         * The MetricEvent to send metrics to
         */
        public final MetricEvent mMetricEvent;

        public ForceInstallationUpdateCallback(final TaskJobContext taskJobContext, final MetricEvent metricEvent) {
            super(taskJobContext);
            mTaskJobContext = taskJobContext;
            if (metricEvent == null) {
                throw new NullPointerException();
            }
            mMetricEvent = metricEvent;
        }

        @Override
        public void onError(final Throwable t) {
            // The message mentions platform info, but this path reports a failed forced
            // installation update.
            Log.e(
                    ForceInstallationUpdateCallback.class, "[onError] Unable to get platform info.", t);
            // record the MetricEvent and complete this task
            mMetricEvent.incrementCounter("ForceInstallationUpdate.Error", 1.0);
            recordMetricAndComplete(this.mTaskJobContext, mMetricEvent, false);
        }

        @Override
        public void onSuccess(final GetInstallationIdResponse response) {
            mMetricEvent.incrementCounter("ForceInstallationUpdate.Success", 1.0);
            // Only this path records the overall counter as Success, which means all three steps
            // completed.
            recordMetricAndComplete(mTaskJobContext, mMetricEvent, true);
        }
    }
}
