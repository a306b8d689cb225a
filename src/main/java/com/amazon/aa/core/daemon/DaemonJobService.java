package com.amazon.aa.core.daemon;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;

import com.amazon.aa.core.builder.daemon.DaemonRegistryProvider;
import com.amazon.aa.core.builder.service.BackgroundTaskExecutorProvider;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.service.Task;
import com.amazon.aa.core.service.SingleHandlerTaskExecutor;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;

import java.util.Map;

/**
 * Job service that performs all of the daemon tasks.
 */
public class DaemonJobService extends JobService {

    /**
     * Maps the platform job id back to a daemon and posts its task to the background executor.
     * Returning false for an unknown id or an unregistered daemon tells JobScheduler nothing is
     * running.
     */
    @Override
    public boolean onStartJob(final JobParameters params) {
        // Register the DaemonRegistryProvider, which is how we will resolve the daemon-specific
        // task on the fly based on the id.
        final Map<Daemon, Supplier<Task>> daemonProviders = Domain
            .sCurrent.getOrRegister(
                "com.amazon.aa.core.builder.daemon.DaemonRegistryProvider",
                new DaemonRegistryProvider(getApplicationContext())
            );
        final SingleHandlerTaskExecutor taskExecutor = Domain
            .sCurrent.getOrRegister(
                "com.amazon.aa.core.service.BackgroundTaskExecutorProvider",
                new BackgroundTaskExecutorProvider()
            );

        // Get the daemon type
        final int jobId = params.getJobId();
        // A linear scan over the enum values is enough here because there are only a few daemons.
        // The first daemon with a matching id wins.
        Optional<Daemon> daemonOptional = Optional.absent();
        for (final Daemon candidate : Daemon.values()) {
            if (candidate.mJobId == jobId) {
                daemonOptional = Optional.of(candidate);
                break;
            }
        }
        final Daemon daemon = daemonOptional.orNull();

        // Ensure that we are running a supported daemon
        if (daemon == null || !daemonProviders.containsKey(daemon)) {
            Log.e(DaemonJobService.class, "Invalid daemon provided", daemon);
            return false;
        }

        // Get the provider for the daemon, which will resolve to a task for us at perform time
        final Supplier<Task> taskSupplier = daemonProviders.get(daemon);
        // A fresh task is resolved on every run, so a supplier that returns null fails the check
        // below before anything is posted.
        final Task task = taskSupplier.get();
        final ResponseCallback<Void, Throwable> callback = new OnTaskEndCallback(params);

        final Handler handler = taskExecutor.mHandler;
        Preconditions.checkNotNull(task);
        handler.post(taskExecutor.new RunTask(task, callback));

        // The task runs asynchronously; jobFinished() is called from the callback.
        return true;
    }

    /**
     * Returning false means an interrupted run is not rescheduled early. The periodic schedule
     * alone brings it back.
     */
    @Override
    public boolean onStopJob(final JobParameters jobParameters) {
        return false;
    }

    /**
     * A callback to be executed when a single daemon task is finished.
     */
    public final class OnTaskEndCallback implements ResponseCallback<Void, Throwable> {
        public final JobParameters mJobParameters;

        /**
         * Keeps the parameters of this run so that jobFinished releases exactly the job that
         * started the task.
         */
        public OnTaskEndCallback(final JobParameters jobParameters) {
            mJobParameters = jobParameters;
        }

        @Override
        public void onError(final Throwable error) {
            // jobFinished() is called even if the task failed.
            jobFinished(mJobParameters, false);
        }

        @Override
        public void onSuccess(final Void aVoid) {
            // Passing false means no retry is asked for. The next periodic run follows the normal
            // interval.
            jobFinished(mJobParameters, false);
        }
    }
}
