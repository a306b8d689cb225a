package com.amazon.aa.core.common.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PersistableBundle;

import com.amazon.aa.core.common.async.BoltTaskWrapper;
import com.amazon.aa.core.common.async.BoltTaskWrapperProvider;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This is a util interface that you can use to run different types of task jobs.
 * Internally it makes sure that only one instance of the same type of job gets run at the same time.
 *
 */
public abstract class TaskJobServiceBase extends JobService {
    /**
     * Guards the enqueue-and-schedule steps in start and the reschedule steps after a job ends, so
     * the check that a queue has exactly one entry is never stale.
     */
    public static final Object LOCK = new Object();

    /**
     * Constructor for TaskJobContext which holds information about the task such as JobParameters.
     */
    public static class TaskJobContext {

        public final JobParameters mJobParameters;

        /**
         * Volatile so a callback built on another thread sees that completion happened.
         */
        public volatile boolean mIsCompleted;

        public TaskJobContext(final JobParameters jobParameters) {

            if (jobParameters == null) {
                throw new NullPointerException();
            }

            mJobParameters = jobParameters;
            mIsCompleted = false;
        }
    }

    /**
     * Callback that connects the response from a load operation with a
     * task or job context, or anything that holds information about the task.
     *
     * @param <T>            Type parameter class for this callback.
     * @param <U>            Context to execute the task.
     */
    public abstract class TaskJobServiceCallback<T, U extends TaskJobContext>
        implements ResponseCallback<T, Throwable> {
        public final U mTaskJobContext;

        /**
         * Constructor for the callback.
         *
         * @param taskJobContext The context for executing the job.
         */
        public TaskJobServiceCallback(final U taskJobContext) {

            if (taskJobContext == null) {
                throw new NullPointerException();
            }

            // A callback cannot be attached to a job whose completion is already reported, since
            // jobFinished has already been called for it.
            if (taskJobContext.mIsCompleted) {
                throw new IllegalStateException("Unable to create a callback when the task context "
                                                    + "has been completed.");
            }

            mTaskJobContext = taskJobContext;
        }
    }

    /**
     * Per job id, a FIFO of pending prioritized jobs; the head is the job scheduled or running,
     * and it is removed only in completeTask.
     */
    public static final ConcurrentHashMap<Integer, ConcurrentLinkedQueue<JobInfo>>
        JOB_ID_TO_PRIORITIZED_JOBS_TO_RUN_MAP = new ConcurrentHashMap<>();

    /*
     * TaskJobServiceBase uses IS_PRIORITIZED_JOB_KEY value to distinguish prioritized job from
     * recurring job. For recurring job, the value will be absent when it's picked by the scheduler.
     */
    private static final String IS_PRIORITIZED_JOB_KEY = "TASK_JOB_SERVICE_IS_PRIORITIZED_JOB";
    /**
     * Default read value, so any job without the key counts as recurring.
     */
    public static int IS_NOT_PRIORITIZED_JOB_VALUE = 0;
    private static final int IS_PRIORITIZED_JOB_VALUE = 1;

    /**
     * Schedule a job.
     *
     * @param context The context.
     * @param jobInfo The job information.
     */
    public static void scheduleJob(final Context context, final JobInfo jobInfo) {

        final JobSchedulerFactory jobSchedulerFactory =
            Domain.sCurrent.getOrRegister(JobSchedulerFactory.class, new JobSchedulerFactoryProvider());
        final JobScheduler jobScheduler = jobSchedulerFactory.getJobScheduler(context);

        /*
         * jobScheduler may be null.
         */
        if (jobScheduler == null) {
            return;
        }

        // A failed schedule is only logged; the job is not queued again here.
        if (jobScheduler.schedule(jobInfo) == JobScheduler.RESULT_FAILURE) {
            Log.e(TaskJobServiceBase.class, "JobScheduler api call exceeded certain rate limits for debug");
        }
    }

    /**
     * Start a prioritized job for given job Id.
     * If a prioritized job is already in the queue with the same Id,
     * don't override the prioritized job, just wait for task to complete so the queued jobInfo can
     * be scheduled property.
     *
     * @param context to be used to get system service
     * @param jobInfo including reference to the new prioritized task job
     */
    public static void start(final Context context, final JobInfo jobInfo) {

        synchronized (LOCK) {
            if (context == null) {
                throw new NullPointerException();
            }

            if (jobInfo == null) {
                throw new NullPointerException();
            }

            // Marks the extras in place so completeTask can tell this run came from the queue.
            jobInfo.getExtras().putInt(IS_PRIORITIZED_JOB_KEY, IS_PRIORITIZED_JOB_VALUE);
            // putIfAbsent then get, so two threads never install two different queues for one id.
            JOB_ID_TO_PRIORITIZED_JOBS_TO_RUN_MAP.putIfAbsent(
                jobInfo.getId(), new ConcurrentLinkedQueue<JobInfo>());
            final ConcurrentLinkedQueue<JobInfo> queue = JOB_ID_TO_PRIORITIZED_JOBS_TO_RUN_MAP.get(jobInfo.getId());
            queue.add(jobInfo);
            Log.d(TaskJobServiceBase.class, "enqueueing job ", jobInfo.hashCode());

            /*
             * If size is 1, that means only the enqueued job is in the queue. There is no
             * current job running. We can schedule this job.
             */
            if (queue.size() == 1) {
                // When the queue already held a job, this one waits until completeTask polls the
                // head and schedules the next; for example three quick starts lead to one schedule
                // now and two later.
                scheduleJob(context, queue.peek());
            }
        }
    }

    public static JobInfo buildBasicJobInfo(final Context context,
                                            final Class<? extends JobService> subJobServiceClass,
                                            final TaskJobService taskJob,
                                            final Optional<PersistableBundle> persistableBundle,
                                            final long intervalMillis,
                                            final long deadlineMillis) {
        if (context == null) {
            throw new NullPointerException();
        }

        if (subJobServiceClass == null) {
            throw new NullPointerException();
        }

        if (taskJob == null) {
            throw new NullPointerException();
        }

        if (persistableBundle == null) {
            throw new NullPointerException();
        }

        // Requires a positive latency and a deadline strictly later than it; for example 60000 and
        // 120000 pass, while 60000 and 60000 fail.
        Preconditions.checkArgument(intervalMillis > 0);
        Preconditions.checkArgument(deadlineMillis > intervalMillis);

        final ComponentName componentName = new ComponentName(context, subJobServiceClass);
        final JobInfo.Builder builder =
            new JobInfo.Builder(taskJob.mJobID, componentName)
                .setMinimumLatency(intervalMillis)
                .setOverrideDeadline(deadlineMillis);

        // An absent bundle leaves the extras empty, so the job is treated as recurring and needs
        // no network check.
        if (persistableBundle.isPresent()) {
            builder.setExtras(persistableBundle.get());
        }

        return builder.build();
    }

    public final void schedulePendingOrRecurringJobsIfAvailable(final int jobServiceId) {

        synchronized (LOCK) {

            /*
             * If there's another job to be run, schedule it immediately and return.
             * Else check whether a recurring job needs to be re-scheduled.
             */
            if (attemptToSchedulePrioritizedJob(jobServiceId)) {
                return;
            }

            final Context context = getApplicationContext();
            final Optional<JobInfo> recurringJobInfo = getRecurringSchedulingJobInfo(context);

            if (recurringJobInfo.isPresent()) {
                final JobInfo jobInfo = recurringJobInfo.get();
                Log.d(getClass(), "scheduling recurring job", jobInfo.hashCode());
                scheduleJob(context, jobInfo);
            }
        }
    }

    /**
     * @param  context The application context.
     * @return the job which is registered to later start the task job service.
     */
    public abstract Optional<JobInfo> getRecurringSchedulingJobInfo(Context context);

    /**
     * Runs the task job.
     */
    public abstract void runTask(TaskJobContext taskJobContext);

    /**
     * Completes the task job.
     */
    public void completeTask(final TaskJobContext taskJobContext) {
        Log.d(getClass(), "job completed");

        if (taskJobContext == null) {
            throw new NullPointerException();
        }

        // Set before jobFinished, so no new callback can be created for this job afterwards.
        taskJobContext.mIsCompleted = true;

        final JobParameters jobParameters = taskJobContext.mJobParameters;
        final int extractedJobId = jobParameters.getJobId();

        /*
         * If jobParameters.getExtras() doesn't have key IS_PRIORITIZED_JOB_KEY, then it's being
         * picked up by job scheduler, not triggered by start().
         * This means there's no prioritized jobs in the queue, so skip removing prioritized jobs
         * from the queue
         */
        final boolean isPrioritizedJobFromQueue =
            jobParameters.getExtras().getInt(
                TaskJobServiceBase.IS_PRIORITIZED_JOB_KEY, TaskJobServiceBase.IS_NOT_PRIORITIZED_JOB_VALUE)
                == TaskJobServiceBase.IS_PRIORITIZED_JOB_VALUE;

        /*
         * Now when job is completed, anyway we need to remove it from the queue.
         */
        if (isPrioritizedJobFromQueue) {
            final ConcurrentLinkedQueue<JobInfo> enqueuedJobs =
                JOB_ID_TO_PRIORITIZED_JOBS_TO_RUN_MAP.get(extractedJobId);

            // Removes the head, which is the job that just ran, letting the next one be scheduled
            // below.
            final JobInfo finishedJob = enqueuedJobs != null ? enqueuedJobs.poll() : null;
            if (finishedJob != null) {
                Log.d(getClass(), "prioritized job removed", finishedJob.hashCode());
            }
        }

        // Reports completion without asking for a retry, then schedules either the next queued job
        // or the recurring one.
        jobFinished(jobParameters, false);
        schedulePendingOrRecurringJobsIfAvailable(extractedJobId);
    }

    public final boolean attemptToSchedulePrioritizedJob(final int jobId) {

        // Creates an empty queue if none exists, so the lookup below always finds one.
        JOB_ID_TO_PRIORITIZED_JOBS_TO_RUN_MAP.putIfAbsent(
            jobId, new ConcurrentLinkedQueue<JobInfo>());
        final ConcurrentLinkedQueue enqueuedJobs = JOB_ID_TO_PRIORITIZED_JOBS_TO_RUN_MAP.get(jobId);

        if (enqueuedJobs != null && !enqueuedJobs.isEmpty()) {
            // Peek, not poll: the job stays at the head until its own completeTask removes it.
            final JobInfo nextJob = (JobInfo) enqueuedJobs.peek();

            Log.d(getClass(), "scheduling next job", nextJob.hashCode());
            scheduleJob(getApplicationContext(), nextJob);
            return true;
        }

        return false;
    }

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        Log.d(getClass(), "onStartJob");
        if (jobParameters == null) {
            throw new NullPointerException();
        }

        final TaskJobContext taskJobContext = new TaskJobContext(jobParameters);
        // When "NETWORK_TYPE" is present it names a network type that must currently be connected,
        // matched without regard to case.
        final String networkType = jobParameters.getExtras().getString("NETWORK_TYPE");

        boolean hasConnection = true;

        /*
         * If network type isn't present in the bundle, we don't need to check for network since
         * the job doesn't need an active network connection.
         */
        if (networkType != null) {

            final ConnectivityManagerProvider connectivityManagerProvider =
                new ConnectivityManagerProvider(this);
            final ConnectivityManager manager =
                Domain.sCurrent.getOrRegister(ConnectivityManager.class, connectivityManagerProvider);

            if (manager != null) {
                // The job can run only if at least one connected network has a matching type name;
                // with no matching network it does not run.
                hasConnection = false;
                for (NetworkInfo networkInfo : manager.getAllNetworkInfo()) {
                    hasConnection |= (networkInfo.isConnected()
                        && networkInfo.getTypeName().equalsIgnoreCase(networkType));
                }
            } else {
                hasConnection = false;
            }

        }

        // Not running still goes through completeTask, so the queue moves forward and the
        // recurring job is rescheduled.
        if (!hasConnection) {
            /*
             * If there isn't connection, completes this job without running it. Don't retry it here.
             */
            completeTask(taskJobContext);
            return true;
        }

        final BoltTaskWrapperProvider boltTaskWrapperProvider =
            new BoltTaskWrapperProvider();
        final BoltTaskWrapper boltTaskWrapper =
            Domain.sCurrent.getOrRegister(BoltTaskWrapper.class, boltTaskWrapperProvider);

        // runTask runs on a background thread; subclasses must call completeTask when they finish,
        // or the queue for this id stays blocked.
        boltTaskWrapper.callInBackground(new Callable() {
            @Override
            public Object call() {
                runTask(taskJobContext);
                return null;
            }
        });

        // True tells JobScheduler the work continues until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters jobParameters) {
        Log.d(getClass(), "onStopJob");
        // The stopped job is not polled from the queue, so a queued head is scheduled again.
        schedulePendingOrRecurringJobsIfAvailable(jobParameters.getJobId());
        // Indicates we don't want to retry the task upon stop.
        return false;
    }
}
