/*
 * Runs the periodic backup upload job that BackupUploaderScheduler sets up. It reads the
 * directory, source group, storage limit and scheduling time from the job extras. If any of the
 * first three is invalid, it cancels the job. It skips runs that start within 30 minutes of
 * scheduling, and otherwise uploads on a worker thread. When nothing is left to upload, it cancels
 * the job and sets the scheduler flag again, so a later schedule call creates a new job.
 */
package com.amazon.mls.config.internal.sushi.uploader;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.core.weblab.MlsWeblabs;
import com.amazon.mls.config.internal.sushi.SushiRecorder;

import java.io.File;

@TargetApi(Build.VERSION_CODES.N)
public class BackupUploaderService extends JobService {
    // 30 minutes
    static final int BACKUP_SERVICE_MIN_INITIAL_DELAY = 1000 * 60 * 30;

    /**
     * Used only for bad extras: it logs the reason as an error, counts it, and cancels the
     * periodic job so it does not keep firing with the same unusable extras.
     */
    public final void cancelJob(final int jobId, final String reason) {
        LogcatProxy.log(LogLevel.ERROR, reason);
        InternalMetrics.logCounter("sushi_backup_uploader_illegal_argument_exception_e", 1L);

        final JobScheduler jobScheduler =
                (JobScheduler) this.getApplicationContext().getSystemService(
                        Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.cancel(jobId);
        }
    }

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {

        Log.d("MobileLoggingSuite", "MLS backup uploader job started");
        final String sushiDir = jobParameters.getExtras().getString("PARENT_DIR");
        final String applicationId =
                jobParameters.getExtras().getString("SOURCE_GROUP");
        // PersistableBundle returns 0 for a missing long. A job without MAX_STORAGE_BYTES is
        // therefore cancelled by the check below, and a missing SCHEDULING_TIME makes the elapsed
        // time equal the time since boot.
        final long maxStorageBytes =
                jobParameters.getExtras().getLong("MAX_STORAGE_BYTES");
        final long schedulingTimeMs =
                jobParameters.getExtras().getLong("SCHEDULING_TIME");
        final int jobId = jobParameters.getJobId();

        if (sushiDir == null) {
            cancelJob(jobId, "Cannot execute backup upload because parentDir is null");
            return false;
        }

        if (applicationId == null) {
            cancelJob(jobId, "Cannot execute backup upload because sourceGroup is null");
            return false;
        }

        if (maxStorageBytes <= 0) {
            cancelJob(jobId, "Cannot execute backup upload because maxStorageBytes is <= 0");
            return false;
        }

        // Returning false here does not cancel the job, so it runs again next period. Example:
        // scheduled at elapsed 1,000,000 ms and started at 2,000,000 ms gives 1,000,000 ms, which
        // is under 1,800,000, so this run is skipped.
        if (SystemClock.elapsedRealtime() - schedulingTimeMs < BACKUP_SERVICE_MIN_INITIAL_DELAY) {
            Log.d("MobileLoggingSuite", "Not executing backup job because it was called to soon after it was scheduled");
            return false;
        }

        /* the upload runs on a separate thread, which reports jobFinished when done */
        final Context androidContext = getApplicationContext();

        MlsWeblabs.getInstance(androidContext);

        // JobService callbacks run on the main thread, so the recorder setup and upload are moved
        // to a worker thread.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final SushiRecorder manager =
                            SushiRecorder
                                    .getSushiRecorderInstance(new File(sushiDir), applicationId,
                                            maxStorageBytes, androidContext);

                    // With nothing to upload, the periodic job is cancelled instead of waking the
                    // device for empty runs.
                    if (!manager.hasEventsReadyForUpload()) {
                        Log.d("MobileLoggingSuite",
                                   "Stopping MLS backup uploader because there are no more events to upload.");
                        final JobScheduler jobScheduler =
                                (JobScheduler) getApplicationContext().getSystemService(
                                        Context.JOB_SCHEDULER_SERVICE);
                        if (jobScheduler != null) {
                            jobScheduler.cancel(jobId);
                        }
                        // schedule turns this flag off after scheduling a job; turning it back on
                        // lets the next BackupUploaderScheduler.schedule call create a new job now
                        // that this one is cancelled.
                        BackupUploaderScheduler.setShouldScheduleBackupUploader(true);
                        return;
                    }

                    manager.upload();

                } finally {
                    Log.d("MobileLoggingSuite", "MLS backup uploader upload finished");
                    // Placed in finally so jobFinished is reported after an upload, after the
                    // no-events return, or after an exception; false asks the system not to
                    // reschedule this run.
                    jobFinished(jobParameters, false);
                }
            }
        });

        thread.start();

        // Returning true tells the system the work continues on the thread above and ends with
        // jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters partial) {
        // Returning false means a run the system stops early is not retried; the periodic schedule
        // still applies.
        return false;
    }
}
