package com.amazon.aa.core.common.service;

import android.app.job.JobParameters;
import android.os.Looper;
import android.os.PersistableBundle;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.weblab.mobile.MobileWeblabClientFactory;
import com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the job scheduler hands a job service, and waiting for work that ends on other threads. */
public final class Jobs {
    private Jobs() {
    }

    /**
     * Starts the test as a new process would: an empty Domain, no queued jobs, no weblab client and no
     * remote configuration manager yet (Robolectric keeps static state from test to test).
     */
    public static void newProcess() {
        Domain.sCurrent = new Domain();
        TaskJobServiceBase.JOB_ID_TO_PRIORITIZED_JOBS_TO_RUN_MAP.clear();
        MobileWeblabClientFactory.sClients.clear();
        RemoteConfigurationManager.sInstances.clear();
    }

    public static JobParameters params(final int jobId, final PersistableBundle extras) {
        return new JobParameters(null, null, jobId, extras, null, null, 0, false, false, false, null, null, null);
    }

    public static TaskJobServiceBase.TaskJobContext context(final TaskJobService job) {
        return new TaskJobServiceBase.TaskJobContext(params(job.mJobID, new PersistableBundle()));
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(final BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
