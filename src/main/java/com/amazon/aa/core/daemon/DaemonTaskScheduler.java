package com.amazon.aa.core.daemon;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.daemon.DaemonConfiguration;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Daemon task scheduler
 */
public class DaemonTaskScheduler {

    /**
     * The Job scheduler.
     */
    public final JobScheduler mJobScheduler;

    /**
     * The Job service.
     */
    public final ComponentName mJobService;

    /**
     * Object to ensure thread-safe usage of the JobScheduler.
     */
    public final Object mGuard;

    /**
     * Minimum interval for a call can be 15 mins for Jobscheduler.
     */
    public static final long MIN_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(15);


    /**
     * Initializes a new instance of the TaskSchedule
     *
     * @param context the application context
     * @param jobService The {@link DaemonJobService} class.
     */
    public DaemonTaskScheduler(final Context context, final ComponentName jobService) {
        // The scheduler service comes from the application context, so holding it does not keep a
        // caller's activity alive.
        Preconditions.checkNotNull(context);
        final Context applicationContext = context.getApplicationContext();
        mJobScheduler = (JobScheduler) applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        Preconditions.checkNotNull(jobService);
        mJobService = jobService;

        mGuard = new Object();
    }

    /**
     * Schedules the daemons according to the parameters specified in the daemon configuration.
     *
     * @param daemonConfiguration  DaemonConfiguration containing information to schedule the jobs.
     */
    public void schedule(final DaemonConfiguration daemonConfiguration) {
        Preconditions.checkNotNull(daemonConfiguration);

        // Reading the pending jobs and scheduling them happen under one lock, so two concurrent
        // calls cannot interleave and schedule against a stale job list.
        synchronized (mGuard) {
            // Get the existing job scheduler jobInfo so that we do not re-schedule existing daemons
            // that already have their desired configuration.
            final List<JobInfo> scheduledJobs = mJobScheduler.getAllPendingJobs();

            // Daemons that were not successfully scheduled from the configuration.
            final Set<Daemon> daemonsNotPresentInConfig = new HashSet<>(Arrays.asList(Daemon.values()));

            // Iterate over the scheduler configuration, and schedule each of the tasks
            for (final Map.Entry<String, DaemonConfiguration.DaemonOptions> entry : daemonConfiguration.mTaskNameToOptions.entrySet()) {
                // Keys are matched case-sensitively against each daemon's json key.
                final String jsonKey = entry.getKey();

                // Look up the daemon by the json key
                Optional<Daemon> daemonOptional = Optional.absent();
                for (final Daemon candidate : Daemon.values()) {
                    if (candidate.mJsonKey.equals(jsonKey)) {
                        daemonOptional = Optional.of(candidate);
                        break;
                    }
                }
                final Daemon daemon = daemonOptional.orNull();

                // If the daemon is null, then the daemon we are attempting to schedule is not in our registry.
                // In this case, we silently skip it.
                if (daemon == null) {
                    // Unknown keys are skipped without a log entry, so a misspelled key leaves
                    // that daemon in the not-present set and it gets cancelled below.
                    continue;
                }

                final DaemonConfiguration.DaemonOptions daemonOptions = entry.getValue();

                // Find existing job info for the job if it exists
                JobInfo existingJobInfo = null;
                for (final JobInfo scheduledJob : scheduledJobs) {
                    if (scheduledJob.getId() == daemon.mJobId) {
                        existingJobInfo = scheduledJob;
                        break;
                    }
                }

                // Schedule or cancel a daemon, and track which ones were successful
                final int result = schedule(daemon, daemonOptions, existingJobInfo);
                // Only a successful result removes the daemon from the set. A failed schedule
                // therefore also ends in a cancel below, so the daemon has no job rather than a
                // stale one.
                if (result == JobScheduler.RESULT_SUCCESS) {
                    daemonsNotPresentInConfig.remove(daemon);
                } else {
                    Log.e(DaemonTaskScheduler.class, "Error trying to schedule daemon", daemon, daemonOptions);
                }
            }

            // Disable all daemons that are not present in the daemon configuration or could not be
            // scheduled, since if they are omitted from the configuration, we would assume that they
            // are disabled.
            for (final Daemon daemonNotPresentInConfig : daemonsNotPresentInConfig) {
                // A disabled schedule only cancels the job and always reports success, so its
                // result is not checked.
                schedule(
                    daemonNotPresentInConfig,
                    DaemonConfiguration.DaemonOptions.DISABLED,
                    null
                );
            }
        }
    }

    /**
     * Schedules or cancels each daemon job, and returns the result of the schedule operation.
     *
     * @param daemon           The daemon to schedule
     * @param daemonOptions    The daemon options describing how to configure the daemon.
     * @param existingJobInfo  The existing job info for the daemon.
     * @return The result of the JobScheduler - either RESULT_SUCCESS on the success case, or RESULT_FAILURE
     *         on failure.
     */
    public final int schedule(
            final Daemon daemon,
            final DaemonConfiguration.DaemonOptions daemonOptions,
            final JobInfo existingJobInfo) {

        // The lock is reentrant, so the outer schedule can call this while already holding it.
        synchronized (mGuard) {
            // If the daemon is supposed to be disabled, then cancel anything registered with JobScheduler
            // and return. Else, schedule a job
            if (!daemonOptions.isEnabled) {
                // Cancelling an id that has no pending job is harmless. This makes disabling
                // idempotent.
                mJobScheduler.cancel(daemon.mJobId);
                return JobScheduler.RESULT_SUCCESS;
            }

            // Create a new job info builder and set the desired parameters for the daemon
            final JobInfo job = new JobInfo.Builder(daemon.mJobId, mJobService)
                .setPersisted(true)
                .setRequiredNetworkType(daemonOptions.requiresNetworkConnection
                    ? JobInfo.NETWORK_TYPE_ANY
                    : JobInfo.NETWORK_TYPE_NONE)
                .setPeriodic(Math.max(MIN_INTERVAL_MILLIS, daemonOptions.periodMillis))
                .build();

            // If the existing job info exists, and its fields are equivalent to the job we wish to
            // create, then we already have a daemon scheduled with the same behavior so just return early
            if (existingJobInfo != null
                    && job.getId() == existingJobInfo.getId()
                    && job.getService().equals(existingJobInfo.getService())
                    && job.isPeriodic() == existingJobInfo.isPeriodic()
                    && job.isPersisted() == existingJobInfo.isPersisted()
                    && job.getIntervalMillis() == existingJobInfo.getIntervalMillis()
                    && job.getNetworkType() == existingJobInfo.getNetworkType()) {
                // Skipping an unchanged job keeps JobScheduler from replacing it, which would
                // restart its period timer.
                return JobScheduler.RESULT_SUCCESS;
            }

            // Otherwise, schedule the job and return the result
            return mJobScheduler.schedule(job);
        }
    }
}
