package com.amazon.aa.core.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.common.service.TaskJobService;
import com.amazon.aa.core.common.service.TaskJobServiceBase;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.daemon.Daemon;
import com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ArcusConfigurationRefreshServiceTest {

    @Before
    public void newProcess() {
        Jobs.newProcess();
    }

    @Test
    public void syncStoresTheConfigurationAndSchedulesTheDaemons() throws Exception {
        // The local server must be running before the configuration source and the sync below use
        // it.
        Jobs.server();
        final Context context = RuntimeEnvironment.getApplication();

        // Before the first sync every caller gets the default configuration data.
        final ConfigurationSource<Configuration> source = Domain.sCurrent.getOrRegister(
                TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
                new TopLevelConfigurationSourceProvider(context));
        // Each read of the configuration is bounded to 5 s.
        final Configuration before = source.getConfiguration().get(5, TimeUnit.SECONDS);
        assertTrue(before.mSource.getJSONObject("supportedDomains").has("bucket"));
        // The same store name appears as the "com.amazonaws.remoteconfiguration.aa-local-app"
        // preferences that DaemonJobServiceTest writes.
        final RemoteConfigurationManager manager = RemoteConfigurationManager.getInstance("aa-local-app");
        // A stored timestamp of 0 means nothing is synced yet. After the run it must be above 0.
        assertEquals(0L, manager.mConfigurationDb.readConfiguration().getTimestamp());

        final ArcusConfigurationRefreshService service =
                Robolectric.buildService(ArcusConfigurationRefreshService.class).create().get();
        final TaskJobServiceBase.TaskJobContext job = Jobs.context(TaskJobService.ARCUS_CONFIGURATION_REFRESH_SERVICE);
        service.runTask(job);
        // The test waits on the job's completion flag, not on runTask returning.
        Jobs.await(() -> job.mIsCompleted);

        // The synced configuration is stored and handed to the callers.
        assertTrue(manager.mConfigurationDb.readConfiguration().getTimestamp() > 0);
        // The same source object now gives the synced configuration, which has "identity".
        assertTrue(source.getConfiguration().get(5, TimeUnit.SECONDS).mSource.has("identity"));
        assertTrue(context.getSharedPreferences("com.amazon.aa.configuration.SHARED_PREFS", Context.MODE_PRIVATE)
                .contains("RefreshIntervalMs"));
        // The daemon of the configuration is scheduled.
        boolean scheduled = false;
        // The daemon counts as scheduled if any pending job has its job id.
        for (final JobInfo jobInfo : context.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            scheduled |= jobInfo.getId() == Daemon.SettingsStateNotifier.mJobId;
        }
        assertTrue(scheduled);
    }
}
