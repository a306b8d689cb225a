package com.amazon.aa.core.service.taskjobservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.amazon.aa.MockAccessibilityService;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.common.service.TaskJobService;
import com.amazon.aa.core.platform.Platform;
import com.amazon.aa.home.HomeActivity;
import com.amazon.aa.settings.provider.R;
import com.amazon.aa.tutorial.FtueActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import localserver.LocalServer;

/**
 * Background jobs are queued only after the launcher start, the tutorial and a browser page turn,
 * in that order.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskJobServiceStarterTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Jobs.newApp();
        // This static field outlives a test, so it is cleared to keep an earlier test's match from
        // leaking in.
        Platform.sLastMatchedUriString = null;
        // The accessibility event below names this package.
        Jobs.install("com.android.chrome");
    }

    /**
     * Pending job IDs as a set; duplicates collapse.
     */
    private Set<Integer> pendingJobIds() {
        final Set<Integer> ids = new HashSet<>();
        for (final JobInfo jobInfo : mContext.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            ids.add(jobInfo.getId());
        }
        return ids;
    }

    @Test
    public void aPageTurnAfterALauncherStartQueuesTheBackgroundJobs() throws Exception {
        Domain.sCurrent.getOrRegister(TaskJobServiceStarter.class, new TaskJobServiceStarterProvider(mContext))
                .startBackgroundServicesIfNecessary();
        // Before the launcher start and the tutorial, the starter queues nothing.
        assertEquals(0, pendingJobIds().size());

        // The launcher intent opens home, which starts the tutorial. Its "get started" click then
        // starts home again, and that activity is built here.
        final Activity home = Robolectric.buildActivity(HomeActivity.class,
                mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName())).create().get();
        final FtueActivity tutorial = Robolectric.buildActivity(FtueActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        tutorial.findViewById(R.id.tutorial_get_started).performClick();
        // Event type 2048 is AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED; the source text
        // carries a local shop search URL.
        Robolectric.buildActivity(HomeActivity.class, shadowOf(tutorial).getNextStartedActivity()).setup();

        // A browser's page turn, through the accessibility service.
        Robolectric.buildIntentService(MockAccessibilityService.class, new Intent()
                .putExtra("accessibilityEvent", "{\"packageName\":\"com.android.chrome\",\"className\":"
                        + "\"android.widget.FrameLayout\",\"eventType\":2048,\"source\":{\"text\":\""
                        + LocalServer.baseUrl() + "/shop/search?q=coffee+mug\"}}")).create().handleIntent();
        // containsAll: other jobs may also be pending. Only these four are required.
        Jobs.await(() -> pendingJobIds().containsAll(Arrays.asList(
                TaskJobService.ARCUS_CONFIGURATION_REFRESH_SERVICE.mJobID,
                TaskJobService.ACTIVE_USERS_METRICS_DISPATCHER_SERVICE.mJobID,
                TaskJobService.FETCHER_REFRESH_SERVICE.mJobID,
                TaskJobService.IDENTITY_UPDATE_SERVICE.mJobID)));
    }
}
