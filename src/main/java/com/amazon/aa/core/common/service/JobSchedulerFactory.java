package com.amazon.aa.core.common.service;

import android.app.job.JobScheduler;
import android.content.Context;

/**
 * This is the job scheduler factory. It provides {@link JobScheduler}
 *
 */
public class JobSchedulerFactory {

    public JobScheduler getJobScheduler(final Context context) {
        if (context == null) {
            throw new NullPointerException();
        }

        // Uses the application context so the returned service holds no reference to an activity
        // or service context.
        return (JobScheduler) context.getApplicationContext()
            .getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }
}
