package com.amazon.aa.core.metrics;

import android.app.job.JobInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.PersistableBundle;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.service.TaskJobService;
import com.amazon.aa.core.common.service.TaskJobServiceBase;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.google.common.base.Optional;

import java.util.concurrent.TimeUnit;

/**
 * A class which processes active user metrics event data.
 */

public class ActiveUsersMetricsDispatcherService extends TaskJobServiceBase {
    /**
     * The recurring job runs once in a 12 to 13 hour window, so each daily metric gets about two
     * chances per day to pass its own once-a-day check.
     */
    public static final long MINIMUM_JOB_WAIT_INTERVAL = TimeUnit.HOURS.toMillis(12);
    public static final long MAXIMUM_JOB_WAIT_INTERVAL = TimeUnit.HOURS.toMillis(13);
    /**
     * The first run is scheduled between 1 and 60 seconds after start, so metrics go out soon
     * after launch instead of waiting half a day.
     */
    public static final long FIRST_START_MIN_WAIT_INTERVAL = TimeUnit.SECONDS.toMillis(1);
    public static final long FIRST_START_MAX_WAIT_INTERVAL = TimeUnit.SECONDS.toMillis(60);

    /**
     * This is filled lazily by getRecurringSchedulingJobInfo or by runTask. Both open the same
     * preferences file, so the WiFi flag written by the callback can be read by the next schedule.
     */
    public SharedPreferences mSharedPreferences;

    /**
     * Starts a Task which will process event data.
     *
     * @param context The Application context for the process
     */
    public static void start(final Context context) {
        // A null context is rejected before any job is built.
        if (context == null) {
            throw new NullPointerException();
        }

        // Start the task to dispatch data on first startup.
        TaskJobServiceBase.start(context, TaskJobServiceBase.buildBasicJobInfo(context,
                ActiveUsersMetricsDispatcherService.class,
                TaskJobService.ACTIVE_USERS_METRICS_DISPATCHER_SERVICE,
                Optional.<PersistableBundle>absent(), FIRST_START_MIN_WAIT_INTERVAL,
                FIRST_START_MAX_WAIT_INTERVAL));
    }

    // Get Configurations required for this Task.
    @Override
    public Optional<JobInfo> getRecurringSchedulingJobInfo(final Context context) {
        if (context == null) {
            throw new NullPointerException();
        }

        // This may be called before runTask has run in this service instance, so the preferences
        // are opened here if they are still unset.
        if (mSharedPreferences == null) {
            mSharedPreferences = getSharedPreferences(
                    "com.amazon.aa.core.metrics.SHARED_PREFS", Context.MODE_PRIVATE);
        }

        // No configurations for this job, but we will require WiFi or Wan depending on a specific
        // configuration.
        final PersistableBundle extras = new PersistableBundle();
        // The key is absent until a configuration has reported WiFi-only, so null is stored under
        // NETWORK_TYPE in that case. Nothing here ever clears a stored "WIFI" value.
        String requiredNetworkingType = mSharedPreferences.getString(
                "RequiredNetworkType", null);
        extras.putString("NETWORK_TYPE",
                requiredNetworkingType);

        // Unlike the first-start job, the recurring job carries the network-type extras and uses
        // the 12 to 13 hour window.
        return Optional.of(TaskJobServiceBase.buildBasicJobInfo(context,
                ActiveUsersMetricsDispatcherService.class,
                TaskJobService.ACTIVE_USERS_METRICS_DISPATCHER_SERVICE,
                Optional.of(extras), MINIMUM_JOB_WAIT_INTERVAL, MAXIMUM_JOB_WAIT_INTERVAL));
    }

    /**
     * Executes the task component of ActiveUsersMetricsDispatcherService.
     *
     * @param taskJobContext The JobParameters which were used to create the Job, containing a set
     *   of required and optional configurations/parameters.
     */
    @Override
    public void runTask(final TaskJobServiceBase.TaskJobContext taskJobContext) {
        if (taskJobContext == null) {
            throw new NullPointerException();
        }

        // This is opened again on every run because GetConfigurationCallback writes through this
        // field.
        mSharedPreferences = getSharedPreferences(
                "com.amazon.aa.core.metrics.SHARED_PREFS", Context.MODE_PRIVATE);
        final Context context = getApplicationContext();

        // Attempt to track our different types of active user metrics

        // Active user ping.
        ActiveUsersMetricsUtil.sInstance.logActiveUserMetrics(context);

        // Draw over enabled ping.
        DrawOverEnabledActiveUserMetricsUtil.sInstance.logActiveUserMetrics(context);

        // Disclosure accepted ping.
        DisclosureAcceptedActiveUserMetricsUtil.mInstance.logActiveUserMetrics(context);

        // Chrome browser installed ping.
        SupportedBrowserInstalledActiveUserMetricsUtil.mChromeInstance.logActiveUserMetrics(context);

        // Samsung browser installed ping.
        SupportedBrowserInstalledActiveUserMetricsUtil.mSamsungInstance.logActiveUserMetrics(context);

        // Chrome and Samsung browser installed ping.
        SupportedBrowserInstalledActiveUserMetricsUtil.mChromeSamsungInstance
                .logActiveUserMetrics(context);

        // Once finished handling metrics, retrieve any updates to our configuration variables.
        Domain.sCurrent
                .getOrRegister(TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
                        new TopLevelConfigurationSourceProvider(context) )
                .getConfiguration(new GetConfigurationCallback(taskJobContext));
    }

    /**
     * This inner class keeps the job open until the configuration fetch finishes. Only onSuccess
     * calls completeTask.
     */
    public class GetConfigurationCallback extends TaskJobServiceCallback {
        /**
         * Constructor.
         *
         * @param taskJobContext The TaskJobContext of this task.
         */
        public GetConfigurationCallback(final TaskJobContext taskJobContext) {
            super(taskJobContext);
        }

        /**
         * Errors are only logged and completeTask is not called here, so the task's completion on
         * failure is left to TaskJobServiceBase.
         */
        @Override
        public void onError(final Throwable t) {
            Log.e(GetConfigurationCallback.class, "[handleError]", t);
        }

        @Override
        public void onSuccess(final Object result) {
            // This Service uses the core TaskJobServiceConfiguration, which has a simple
            // requirement of whether or not a service is only supposed to run on WiFi or not.
            // If that configuration option is true, we will store it for the next execution
            // of this task.
            final Configuration configuration = (Configuration) result;
            // Only a true result is persisted. A false result leaves any earlier "WIFI" setting in
            // place.
            if (configuration.mTaskJobServiceConfiguration
                    .isWifiOnly(TaskJobService.ACTIVE_USERS_METRICS_DISPATCHER_SERVICE)){
                // apply() writes asynchronously, so the value may not be on disk yet when
                // completeTask runs. Later reads through the same SharedPreferences object still
                // see it.
                mSharedPreferences.edit()
                        .putString("RequiredNetworkType", "WIFI")
                        .apply();
            }

            // Finish the task.
            completeTask(mTaskJobContext);
        }
    }
}

//ActiveUsersMetricsDispatcherService.java: A class which processes active user metrics event data.
