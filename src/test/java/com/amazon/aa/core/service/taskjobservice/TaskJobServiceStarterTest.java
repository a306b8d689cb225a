package com.amazon.aa.core.service.taskjobservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.common.service.TaskJobService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TaskJobServiceStarterTest {

    @Before
    public void newProcess() {
        Jobs.newProcess();
    }

    private static Set<Integer> pendingJobIds(final Context context) {
        final Set<Integer> ids = new HashSet<>();
        for (final JobInfo jobInfo : context.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            ids.add(jobInfo.getId());
        }
        return ids;
    }

    @Test
    public void backgroundJobsStartOnceTheAppHasLaunched() {
        final Context context = RuntimeEnvironment.getApplication();
        final TaskJobServiceStarter starter = Domain.sCurrent.getOrRegister(TaskJobServiceStarter.class,
                new TaskJobServiceStarterProvider(context));

        starter.startBackgroundServicesIfNecessary();
        assertEquals(0, pendingJobIds(context).size());

        Jobs.firstRun(true, false);
        starter.startBackgroundServicesIfNecessary();
        final Set<Integer> started = pendingJobIds(context);
        assertTrue(started.contains(TaskJobService.ARCUS_CONFIGURATION_REFRESH_SERVICE.mJobID));
        assertTrue(started.contains(TaskJobService.ACTIVE_USERS_METRICS_DISPATCHER_SERVICE.mJobID));
        assertTrue(started.contains(TaskJobService.FETCHER_REFRESH_SERVICE.mJobID));
        assertTrue(started.contains(TaskJobService.IDENTITY_UPDATE_SERVICE.mJobID));
    }
}
