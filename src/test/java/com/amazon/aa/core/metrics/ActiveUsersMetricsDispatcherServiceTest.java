package com.amazon.aa.core.metrics;

import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.common.service.TaskJobService;
import com.amazon.aa.core.common.service.TaskJobServiceBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ActiveUsersMetricsDispatcherServiceTest {

    @Before
    public void newProcess() {
        Jobs.newProcess();
    }

    @Test
    public void dispatcherSendsTheActiveUserPingsAndRemembersWhen() throws Exception {
        Jobs.server();
        // Counted before the run, so the wait looks for new records and not ones sent earlier.
        final int before = LocalServer.get().mMetricRecordCount.get();
        final ActiveUsersMetricsDispatcherService service =
                Robolectric.buildService(ActiveUsersMetricsDispatcherService.class).create().get();
        final TaskJobServiceBase.TaskJobContext job =
                Jobs.context(TaskJobService.ACTIVE_USERS_METRICS_DISPATCHER_SERVICE);
        service.runTask(job);
        // Waits for the job's completion and for at least one record at the server, since either
        // may come first.
        Jobs.await(() -> job.mIsCompleted && LocalServer.get().mMetricRecordCount.get() > before);
        // Only shows that something was stored in the default preferences, not which key or time.
        assertTrue(!PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getAll().isEmpty());
    }
}
