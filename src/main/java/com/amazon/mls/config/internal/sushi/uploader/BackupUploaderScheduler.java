package com.amazon.mls.config.internal.sushi.uploader;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.util.Log;

import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;

import java.util.Random;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BackupUploaderScheduler {
    /**
     * Starts true so the first call schedules a job; it is cleared after scheduling and set again
     * when the service finds nothing left to upload.
     */
    public static boolean shouldScheduleBackupUploader = true;
    /**
     * Null means not checked yet. It is evaluated once per process and cached, so a missing
     * JobScheduler disables scheduling for good.
     */
    public static Boolean deviceNotSupported;

    /**
     * Schedule a periodic backup upload job for the application.
     *
     * A job is scheduled only while {@code shouldScheduleBackupUploader} is set; after a job has
     * been scheduled, further calls are skipped until the flag is set again.  Any existing job
     * with the same id is cancelled before the new one is scheduled.
     *
     * @param uploadApplicationId the source group to upload for.
     * @param parentDirectory the parent directory.
     * @param context the android context.
     * @param maxNumberOfBytesAllocated the amount of data we want to allocate.
     * @return true if scheduled, false otherwise
     */
    public static synchronized boolean schedule(final String uploadApplicationId,
            final String parentDirectory, final Context context,
            long maxNumberOfBytesAllocated) {
        if (deviceNotSupported == null) {
            deviceNotSupported = false;

            final JobScheduler jobScheduler =
                    (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler == null) {
                LogcatProxy.log(LogLevel.ERROR, "Failed to get reference to Job Scheduler Service");
                deviceNotSupported = true;
            }
        }

        if (deviceNotSupported) {
            return false;
        }

        // Only Schedule or Skip are chosen here, so the Unschedule case cannot be reached from
        // this method.
        final SchedulerAction action = shouldScheduleBackupUploader ? SchedulerAction.Schedule
                : SchedulerAction.Skip;

        switch (action) {
            case Schedule:
                // The job id is the hash of the directory path, so cancelling by that hash
                // replaces any earlier job for the same directory rather than stacking them.
                cancelSchedule(parentDirectory.hashCode(), context);
                scheduleJob(parentDirectory, uploadApplicationId, context,
                        maxNumberOfBytesAllocated);
                // The flag is cleared even if the system rejects the job, so a failed schedule is
                // not retried until the flag is set again.
                shouldScheduleBackupUploader = false;
                return true;
            case Unschedule:
                cancelSchedule(parentDirectory.hashCode(), context);
                return false;
            default:
                // skip
                return false;
        }
    }

    /**
     * Call to stop scheduling the uploader for the application and cancel any future uploads.
     * @param jobId the job id.
     * @param context the android context.
     */
    public static void cancelSchedule(final int jobId, final Context context) {
      final JobScheduler jobScheduler =
          (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
      if (jobScheduler != null) {
        Log.d("MobileLoggingSuite", "Unschedule BackupUploader for MLS with jobId: " + jobId);
        jobScheduler.cancel(jobId);
      }
    }

    /*
     * Helper schedule function.
     * Schedules the repetitive job according to the application context and id.
     */
    public static void scheduleJob(final String sushiDir, final String applicationId,
                                    final Context applicationContext, final long maxStorageBytes) {
        final JobScheduler jobScheduler =
                (JobScheduler) applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        final ComponentName serviceComponent =
                new ComponentName(applicationContext.getApplicationContext(),
                                  BackupUploaderService.class);

        final PersistableBundle extras = new PersistableBundle();
        extras.putString("PARENT_DIR", sushiDir);
        extras.putString("SOURCE_GROUP", applicationId);
        extras.putLong("MAX_STORAGE_BYTES", maxStorageBytes);
        // The service compares this elapsed-realtime stamp against its minimum delay;
        // elapsedRealtime resets on reboot, so the difference is only valid within one boot.
        extras.putLong("SCHEDULING_TIME", SystemClock.elapsedRealtime());

        // Must use the same sushiDir.hashCode() id that cancelSchedule is given, or the cancel
        // will not match this job.
        JobInfo jobInfo = new JobInfo.Builder(sushiDir.hashCode(), serviceComponent)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(new Random().nextInt(3600000)
                        + BackupUploaderService.BACKUP_SERVICE_MIN_INITIAL_DELAY)
                .setRequiresDeviceIdle(false)
                .setRequiresCharging(false)
                .setExtras(extras)
                .build();

        if(jobScheduler != null) {
            int resultCode = jobScheduler.schedule(jobInfo);
            if (resultCode == JobScheduler.RESULT_SUCCESS) {
                Log.d("MobileLoggingSuite", "Successfully scheduled upload job; sourceGroup: " +
                        applicationId + "; sushiDir: " + sushiDir);
            } else {
                LogcatProxy.log(LogLevel.ERROR,
                         "Failed to schedule upload job; sourceGroup: " +
                                 applicationId + "; sushiDir: " + sushiDir);
                InternalMetrics
                        .logCounter("sushi_backup_uploader_schedule_failed_e", 1L);
            }
        } else {
            InternalMetrics
                    .logCounter("sushi_backup_uploader_schedule_failed_e", 1L);
        }
    }

    public enum SchedulerAction {
        Schedule, Unschedule, Skip
    }

    /**
     * @param value true will mean that the next time the schedule function is called, the scheduler
     *              will schedule a job. false will mean that further schedule calls are skipped.
     */
    public static synchronized void setShouldScheduleBackupUploader(boolean value) {
        // Only takes effect the next time schedule is called; a job that is already scheduled
        // keeps running.
        shouldScheduleBackupUploader = value;
    }
}
