/*
 * Runs as a scheduled job that fetches the app configuration and then reschedules itself. start
 * queues the first run. Each run, runTask gets its shared collaborators from the current Domain,
 * builds a metric event with zeroed counters and calls handleConfigurationSync. If a remote
 * configuration manager already exists for the configuration id, that method syncs it directly;
 * otherwise it loads the bundled asset configuration, makes it the manager's default and then
 * syncs. The callbacks finish through recordMetricAndComplete, and a successful sync stores the
 * refresh interval that getRecurringSchedulingJobInfo reads for the next schedule and passes
 * daemon settings to the scheduler.
 */
package com.amazon.aa.core.configuration;

import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.configuration.AssetConfigurationSource;
import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.service.TaskJobService;
import com.amazon.aa.core.common.service.TaskJobServiceBase;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.daemon.DaemonJobService;
import com.amazon.aa.core.daemon.DaemonTaskScheduler;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazonaws.mobileconnectors.remoteconfiguration.ConfigurationSyncCallback;
import com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager;
import com.amazonaws.mobileconnectors.remoteconfiguration.internal.ConfigurationImpl;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A task service which periodically gathers the latest Arcus app configuration and updates the daemon
 * configuration.
 */
public class ArcusConfigurationRefreshService extends TaskJobServiceBase {
    /** How long to delay the first time the job is scheduled. */
    public static final long FIRST_START_MIN_WAIT_INTERVAL = TimeUnit.SECONDS.toMillis(1);

    /**
     * Upper bound paired with FIRST_START_MIN_WAIT_INTERVAL in start, so the first run is
     * requested within a window of one to sixty seconds.
     */
    public static final long FIRST_START_MAX_WAIT_INTERVAL = TimeUnit.SECONDS.toMillis(60);

    /** The default configuration refresh interval. */
    public static final long DEFAULT_REFRESH_INTERVAL = TimeUnit.DAYS.toMillis(1);

    /**
     * These collaborators are assigned in runTask before handleConfigurationSync creates any
     * callback, so the callbacks can rely on them being set.
     */
    public AnonymousMetricsHelper mMetricsHelper;
    public AssetConfigurationSource mAssetConfigurationSource;
    public RemoteConfigurationProvider mRemoteConfigurationProvider;
    /**
     * May still be null when getRecurringSchedulingJobInfo runs on an instance whose runTask has
     * not run, which is why that method loads it itself.
     */
    public SharedPreferences mSharedPreferences;
    public DaemonTaskScheduler mDaemonTaskScheduler;

    /**
     * Initiates configuration discovery.
     *
     * @param context The application context.
     */
    public static void start(final Context context) {
        // Rejects a null context before any job info is built.
        if (context == null) {
            throw new NullPointerException();
        }

        // The first run gets no extras (Optional.absent()) and uses the short first-start window
        // rather than the stored refresh interval.
        TaskJobServiceBase.start(context, buildBasicJobInfo(
                context,
                ArcusConfigurationRefreshService.class,
                TaskJobService.ARCUS_CONFIGURATION_REFRESH_SERVICE,
                Optional.absent(),
                FIRST_START_MIN_WAIT_INTERVAL,
                FIRST_START_MAX_WAIT_INTERVAL));
    }

    @Override
    public Optional<JobInfo> getRecurringSchedulingJobInfo(final Context context) {
        if (context == null) {
            throw new NullPointerException();
        }

        // Loads the same preferences file runTask uses, so the interval saved by
        // saveRefreshInterval is seen here.
        if (mSharedPreferences == null) {
            mSharedPreferences = getSharedPreferences("com.amazon.aa.configuration.SHARED_PREFS", Context.MODE_PRIVATE);
        }

        // A missing key yields one day. A stored 0 comes from saveRefreshInterval when the
        // configuration has no numeric "refreshInterval", because optLong returns 0; the next line
        // replaces it and any negative value with the one-day default.
        long refreshInterval = mSharedPreferences.getLong("RefreshIntervalMs", DEFAULT_REFRESH_INTERVAL);
        // In the case that the refresh interval is non-positive, assign a reasonable backup
        refreshInterval = refreshInterval > 0 ? refreshInterval : DEFAULT_REFRESH_INTERVAL;

        // Passes the interval and a value 10% larger as the two timing bounds; for 3,600,000 ms
        // the second is 3,960,000 ms, and the cast truncates any fraction.
        return Optional.of(buildBasicJobInfo(
                context,
                ArcusConfigurationRefreshService.class,
                TaskJobService.ARCUS_CONFIGURATION_REFRESH_SERVICE,
                Optional.absent(),
                refreshInterval,
                (long) (refreshInterval * 1.1)));
    }

    @Override
    public void runTask(final TaskJobContext taskJobContext) {
        if (taskJobContext == null) {
            throw new NullPointerException();
        }

        // Initialize a local final variable for lambdas to reference correctly
        final Context applicationContext = getApplicationContext();

        // Register the assets configuration source
        final Domain domain = Domain.sCurrent;
        // Each collaborator comes from the Domain together with a provider, so the provider's code
        // runs only when the Domain calls provide().
        mAssetConfigurationSource = domain.getOrRegister(
                AssetConfigurationSource.class,
                new AssetConfigurationSourceProvider(applicationContext));

        // Register the remote configuration provider
        mRemoteConfigurationProvider = domain.getOrRegister(
                RemoteConfigurationProvider.class.getName(),
                new Domain.Provider<RemoteConfigurationProvider>() {
                    @Override
                    public RemoteConfigurationProvider provide() {
                        // The configuration id is read from resources inside provide(), not when
                        // this provider is created.
                        final String arcusAppConfigurationId =
                                getResources().getString(R.string.arcus_app_configuration_id);
                        return new RemoteConfigurationProvider(applicationContext, arcusAppConfigurationId);
                    }
                });

        // Setup metrics
        mMetricsHelper = domain.getOrRegister(
                MetricsHelperFactory.class.getName(),
                new Domain.Provider<MetricsHelperFactory>() {
                    @Override
                    public MetricsHelperFactory provide() {
                        return new MetricsHelperFactory();
                    }
                }).getAnonymousMetricsHelper();

        // Setup shared preferences
        mSharedPreferences = getSharedPreferences("com.amazon.aa.configuration.SHARED_PREFS", Context.MODE_PRIVATE);

        mDaemonTaskScheduler = domain.getOrRegister(
                DaemonTaskScheduler.class.getName(),
                new Domain.Provider<DaemonTaskScheduler>() {
                    @Override
                    public DaemonTaskScheduler provide() {
                        return new DaemonTaskScheduler(applicationContext, new ComponentName(applicationContext, DaemonJobService.class));
                    }
                });

        // The event is passed to every callback, so counters and timers from the asset load and
        // the sync all land in one recorded event.
        final MetricEvent metricEvent = mMetricsHelper.newAnonymousMetricEvent(
                this,
                "ArcusConfigurationRefreshService.HandleConfigurationSync");
        // Every counter starts at zero, so each recorded event carries all of them; only the
        // branch that is actually taken increments its own counter to 1.
        metricEvent.addCounter("ArcusConfigurationRefreshService.HandleConfigurationSync"
                + ".Error", 0);
        metricEvent.addCounter("ArcusConfigurationRefreshService.HandleConfigurationSync.Success", 0);
        metricEvent.addCounter("GetDefaultConfiguration.Error", 0);
        metricEvent.addCounter("GetDefaultConfiguration.Success", 0);
        metricEvent.addCounter("SyncConfiguration.Error", 0);
        metricEvent.addCounter("SyncConfiguration.Success", 0);
        metricEvent.addCounter("SyncConfiguration.Throttled", 0);

        // Catches only exceptions thrown synchronously while the sync or the asset load is being
        // started; failures reported later go to the callbacks instead.
        boolean handled = true;
        try {
            handleConfigurationSync(taskJobContext, metricEvent);
        } catch (final Throwable t) {
            Log.e(ArcusConfigurationRefreshService.class, "[startTask]", t);
            handled = false;
        }

        // Completes the job here only on a synchronous failure; otherwise a callback calls
        // recordMetricAndComplete, so the job is not completed twice.
        if (!handled) {
            recordMetricAndComplete(taskJobContext, metricEvent, false);
        }
    }

    /**
     * Gets the configuration to use.
     *
     * @param taskJobContext The task context.
     * @param metricEvent    The metric event.
     */
    public final void handleConfigurationSync(
        final TaskJobContext taskJobContext,
        final MetricEvent metricEvent) {
        // getInstance returns null while no manager has been built for this id;
        // AssetConfigurationCallback.onSuccess builds one, so later runs take the direct sync
        // branch.
        final boolean remoteConfigurationExists =
                RemoteConfigurationManager.getInstance(mRemoteConfigurationProvider.mAppConfigurationId) != null;

        // If there's a remote configuration manager: sync the remote configuration
        if (remoteConfigurationExists) {
            // Both timers start because the outcome is not yet known; recordMetricAndComplete
            // stops the one that matches the result and removes the other.
            metricEvent.startTimer("SyncConfiguration.Success.Time");
            metricEvent.startTimer("SyncConfiguration.Error.Time");
            mRemoteConfigurationProvider.syncConfiguration(
                    new RemoteConfigurationCallback(taskJobContext, metricEvent));
            // If there's not a remote configuration manager: load the asset configuration first
        } else {
            // The asset callback syncs once the default is installed, so this branch also ends in
            // a remote sync.
            mAssetConfigurationSource.getConfiguration(
                    new AssetConfigurationCallback(
                            taskJobContext, metricEvent));
        }
    }

    /**
     * Completes the current task and records the given metric.
     *
     * @param taskJobContext The task context.
     * @param metricEvent    The metric event.
     * @param success        Whether or not the call succeeded.
     */
    public final void recordMetricAndComplete(
        final TaskJobContext taskJobContext,
        final MetricEvent metricEvent,
        final boolean success) {
        // The prefix plus suffix names one of the two counters zeroed in runTask, so a successful
        // call moves ".Success" from 0 to 1.
        final String prefix = "ArcusConfigurationRefreshService.HandleConfigurationSync";
        final String suffix = success ? ".Success" : ".Error";
        final String stoppedTimer = success ? "SyncConfiguration.Success.Time" : "SyncConfiguration.Error.Time";
        final String removedTimer = success ? "SyncConfiguration.Error.Time" : "SyncConfiguration.Success.Time";

        // Stopping one timer and removing the other leaves exactly one duration in the event,
        // measured from when the sync started.
        metricEvent.stopTimer(stoppedTimer);
        metricEvent.removeTimer(removedTimer);
        metricEvent.incrementCounter(prefix + suffix, 1);
        // The metric is recorded before completeTask, so it is sent while the job is still active.
        mMetricsHelper.recordAnonymousMetricEvent(getApplicationContext(), metricEvent);

        completeTask(taskJobContext);
    }

    /**
     * Saves the configuration refresh interval from the given configuration.
     *
     * @param jsonObject The JSON configuration to use.
     */
    public final void saveRefreshInterval(final JSONObject jsonObject) {
        // Throwable is caught so a malformed configuration cannot break the callback chain; on
        // failure the previously stored interval stays in place.
        try {
            final Configuration config = new Configuration(jsonObject);
            // optLong gives 0 when "refreshInterval" is absent or not a number, and
            // getRecurringSchedulingJobInfo then uses the one-day default.
            mSharedPreferences.edit().putLong("RefreshIntervalMs",
                    config.mSource.optLong("refreshInterval")).apply();
        } catch (final Throwable t) {
            Log.e(ArcusConfigurationRefreshService.class, "[saveRefreshInterval]", t);
        }
    }

    /**
     * Syncs the remote configuration for a given app configuration id.
     */
    public static class RemoteConfigurationProvider {
        /** The application context. */
        public Context mApplicationContext;

        /** The Arcus app configuration id. */
        public String mAppConfigurationId;

        /**
         * Initializes a new instance of this class.
         *
         * @param applicationContext The application context.
         * @param configId The Arcus app configuration id.
         */
        public RemoteConfigurationProvider(
            final Context applicationContext,
            final String configId) {
            // Fields are stored as given, with no null checks; syncConfiguration looks up the
            // manager by this id on every call.
            mApplicationContext = applicationContext;
            mAppConfigurationId = configId;
        }

        /**
         * Sync the configuration using a particular callback.
         *
         * @param callback The callback.
         */
        public void syncConfiguration(final ConfigurationSyncCallback callback) {
            // The same lookup handleConfigurationSync uses to choose its branch; the check below
            // turns a missing manager into an IllegalStateException on the caller's thread.
            final RemoteConfigurationManager configurationManager =
                RemoteConfigurationManager.getInstance(mAppConfigurationId);

            if (configurationManager == null) {
                throw
                    new IllegalStateException(
                        "The remote configuration manager has not been created, "
                        + "unable to sync.");
            }

            // The callback is checked before a thread is created, so a null callback fails right
            // away and is not lost inside the executor.
            Preconditions.checkNotNull(callback, "ConfigurationSyncCallback cannot be null");
            // A new single-thread executor per call runs sync off the caller's thread; shutdown()
            // lets the submitted task finish and then lets the thread end.
            final ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    configurationManager.sync(callback);
                }
            });
            executorService.shutdown();
        }
    }

    /**
     * Provides classes with an instance of the {@link AssetConfigurationSource}.
     */
    public static class AssetConfigurationSourceProvider implements Domain.Provider<AssetConfigurationSource> {
        /** The application context. */
        public Context mApplicationContext;

        /**
         * Initializes a new instance of this class.
         *
         * @param applicationContext The application context.
         */
        public AssetConfigurationSourceProvider(final Context applicationContext) {
            mApplicationContext = applicationContext;
        }

        @Override
        public AssetConfigurationSource provide() {
            // The asset file name is read from a string resource each time provide() runs.
            final String assetFileName = mApplicationContext.getResources().getString(
                    R.string.default_configuration);
            return new AssetConfigurationSource(mApplicationContext.getAssets(), assetFileName);
        }
    }

    /**
     * Callback for the asset configuration source.
     */
    public class AssetConfigurationCallback extends TaskJobServiceCallback {
        /** The metric event. */
        public final MetricEvent mMetricEvent;

        /**
         * Initializes a new instance of this class.
         *
         * @param taskJobContext The task context.
         * @param metricEvent    The metric event.
         */
        public AssetConfigurationCallback(final TaskJobContext taskJobContext, final MetricEvent metricEvent) {
            super(taskJobContext);
            mMetricEvent = metricEvent;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onError(final Throwable throwable) {
            // A failed asset load ends the job as unsuccessful; no remote sync is tried in this
            // run.
            Log.e(AssetConfigurationCallback.class, "[handleError]", throwable);
            mMetricEvent.incrementCounter("GetDefaultConfiguration.Error", 1);
            recordMetricAndComplete(mTaskJobContext, mMetricEvent, false);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onSuccess(final Object object) {
            // The cast assumes the asset source delivers a JsonConfiguration; any other type
            // throws ClassCastException out of this callback.
            final JsonConfiguration jsonConfiguration = (JsonConfiguration) object;
            mMetricEvent.incrementCounter("GetDefaultConfiguration.Success", 1);
            // Create the remote configuration manager with the asset configuration as its default
            final JSONObject defaultConfiguration = jsonConfiguration.mSource;
            final RemoteConfigurationManager.Builder builder = new RemoteConfigurationManager.Builder(
                    mRemoteConfigurationProvider.mApplicationContext,
                    mRemoteConfigurationProvider.mAppConfigurationId);
            // The check comes after the builder is created but before anything is built, so a null
            // default never reaches the manager.
            if (defaultConfiguration == null) {
                throw new NullPointerException("The default configuration may not be null");
            }
            // createOrGet builds the manager with the asset JSON as its default, so the next
            // handleConfigurationSync finds a manager and syncs directly.
            builder.mDefaultConfiguration = defaultConfiguration;
            builder.createOrGet();
            // Saving the asset interval first means the next schedule has a value even if the sync
            // that follows fails or is throttled.
            saveRefreshInterval(jsonConfiguration.mSource);
            // Completion is handed to RemoteConfigurationCallback, which ends the job once the
            // sync reports back.
            mRemoteConfigurationProvider.syncConfiguration(
                    new RemoteConfigurationCallback(mTaskJobContext, mMetricEvent));
        }
    }

    /**
     * Implements a {@link ConfigurationSyncCallback} for remote configuration.
     */
    public class RemoteConfigurationCallback implements ConfigurationSyncCallback {
        /** The task context. */
        public final TaskJobContext mTaskContext;

        /** The metric event. */
        public final MetricEvent mMetricEvent;

        /**
         * Initializes a new instance of this class.
         *
         * @param taskContext The task context.
         * @param metricEvent The metric event.
         */
        public RemoteConfigurationCallback(
            final TaskJobContext taskContext,
            final MetricEvent metricEvent) {
            mTaskContext = taskContext;
            mMetricEvent = metricEvent;
        }

        @Override
        public void onFailure(final Exception e) {
            // A sync failure keeps the previously saved interval and leaves the daemon schedule
            // unchanged.
            Log.e(RemoteConfigurationCallback.class, "[onFailure]", e);
            mMetricEvent.incrementCounter("SyncConfiguration.Error", 1);
            recordMetricAndComplete(mTaskContext, mMetricEvent, false);
        }

        @Override
        public void onSuccess(final ConfigurationImpl configuration) {
            // The order matters: the interval is saved and the daemons are scheduled before
            // recordMetricAndComplete ends the job.
            mMetricEvent.incrementCounter("SyncConfiguration.Success", 1);
            // The synced configuration's refresh interval schedules the next refresh.
            saveRefreshInterval(configuration.getAsJsonObject());
            scheduleDaemons(configuration);
            recordMetricAndComplete(mTaskContext, mMetricEvent, true);
        }

        @Override
        public void onThrottle(final long l) {
            // A throttled sync is recorded as unsuccessful; the throttle value passed in is not
            // used.
            Log.e(RemoteConfigurationCallback.class, "[onThrottle]");
            mMetricEvent.incrementCounter("SyncConfiguration.Throttled", 1);
            recordMetricAndComplete(mTaskContext, mMetricEvent, false);
        }

        /**
         * Parses the synced JSON into a Configuration and passes its daemon section to the
         * scheduler; parse errors are logged and the daemons are left unscheduled.
         */
        public final void scheduleDaemons(final ConfigurationImpl configuration) {
            try {
                final Configuration typedConfiguration = new Configuration(configuration.getAsJsonObject());
                mDaemonTaskScheduler.schedule(typedConfiguration.mDaemonConfiguration);
            } catch (final JSONException e) {
                Log.e(ArcusConfigurationRefreshService.class,
                        "[scheduleDaemons] Error trying to make daemon configuration", e);
            } catch (final NullPointerException e) {
                Log.d(ArcusConfigurationRefreshService.class, "[scheduleDaemons] Thrown during" +
                        " unit tests");
            }
        }
    }
}
