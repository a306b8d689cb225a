package com.amazon.aa.core.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.common.service.TaskJobService;
import com.amazon.aa.core.common.service.TaskJobServiceBase;
import com.amazon.aa.core.builder.metrics.MetricsHelperFactoryProvider;
import com.amazon.aa.core.metrics.Decoration;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.metrics.MetricsHelperImpl;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensions;
import com.amazon.client.metrics.thirdparty.ClickStreamMetricsEvent;
import com.amazon.client.metrics.thirdparty.DataPoint;
import com.amazon.client.metrics.thirdparty.MetricEventType;
import com.amazon.client.metrics.thirdparty.internal.BasicClickStreamMetricEvent;
import com.amazon.mls.config.internal.sushi.uploader.BackupUploaderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import localserver.LocalServer;

/**
 * End-to-end check of the non-anonymous reporter against the local server, then a direct check of
 * the data points the Lodestar decorator writes.
 */
@RunWith(RobolectricTestRunner.class)
public class NonAnonymousReporterServiceTest {

    @Before
    public void newProcess() {
        Jobs.newProcess();
    }

    @Test
    public void metricsReachTheMetricsServerAndTheirBusinessEventIsUploaded() throws Exception {
        Jobs.server();
        final Context context = RuntimeEnvironment.getApplication();
        final MetricsHelperFactory factory =
                Domain.sCurrent.getOrRegister(MetricsHelperFactory.class, new MetricsHelperFactoryProvider());
        // Counts are read before each step and compared with ">", so records left by setup or
        // earlier steps never satisfy a wait; the count only has to grow.
        final int before = LocalServer.get().mMetricRecordCount.get();

        // An anonymous counter goes straight through DCM.
        factory.getAnonymousMetricsHelper().createAndRecordAnonymousCounterMetric(context, "Test", "Counter", 1);
        Jobs.await(() -> LocalServer.get().mMetricRecordCount.get() > before);

        // A click-stream event schedules the non-anonymous reporter job, which decorates and sends it.
        final MetricsHelperImpl helper = (MetricsHelperImpl) factory.getMetricsHelper();
        final ClickStreamMetricsEvent event = helper.newClickStreamMetricsEvent(context, "TestSource");
        event.addCounter("Clicked", 1);
        helper.recordNonAnonymousMetricsEvent(context, event,
                new Decoration("Click", "Test", "siteVariant", null, null, null, null, null));
        // Keeps the last pending job with the reporter's ID. If none was scheduled this stays
        // null, and the test fails with a NullPointerException at scheduled.getId() below, not at
        // an assertion.
        JobInfo scheduled = null;
        for (final JobInfo jobInfo : context.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            if (jobInfo.getId() == TaskJobService.NON_ANONYMOUS_REPORTER_SERVICE.mJobID) {
                scheduled = jobInfo;
            }
        }
        final int beforeJob = LocalServer.get().mMetricRecordCount.get();
        // The service is built and its task run by hand with the scheduled job's extras, so the
        // test does not wait on the scheduler to fire it.
        final NonAnonymousReporterService service =
                Robolectric.buildService(NonAnonymousReporterService.class).create().get();
        final TaskJobServiceBase.TaskJobContext job = new TaskJobServiceBase.TaskJobContext(
                Jobs.params(scheduled.getId(), scheduled.getExtras()));
        service.runTask(job);
        // Both must hold: the task reports completion and the server has received the decorated
        // event.
        Jobs.await(() -> job.mIsCompleted && LocalServer.get().mMetricRecordCount.get() > beforeJob);

        // The job also logged the event to MLS, whose write scheduled the backup uploader; run it half an hour later.
        final JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        // The await's result is not kept, so the job is looked up again once it exists.
        Jobs.await(() -> backupUploadJob(jobScheduler) != null);
        final JobInfo backup = backupUploadJob(jobScheduler);
        // 31 minutes is one minute past the half hour the step calls for.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        final int beforeUpload = LocalServer.get().mMlsEventCount.get();
        final BackupUploaderService uploader = Robolectric.buildService(BackupUploaderService.class).create().get();
        // Under the JobService contract, true means the work goes on in the background, so the
        // upload is awaited on the server's MLS count.
        assertTrue(uploader.onStartJob(Jobs.params(backup.getId(), backup.getExtras())));
        Jobs.await(() -> LocalServer.get().mMlsEventCount.get() > beforeUpload);
    }

    /**
     * Matches by service class name, not job ID; the first match wins, and null means no backup
     * upload is pending.
     */
    private static JobInfo backupUploadJob(final JobScheduler jobScheduler) {
        for (final JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
            if (jobInfo.getService().getClassName().equals(BackupUploaderService.class.getName())) {
                return jobInfo;
            }
        }
        return null;
    }

    @Test
    public void decoratorMakesTheEventNonAnonymousWithUsageAndRequestData() {
        // withDirectedId supplies the customer ID that the assertions below expect.
        final LodestarMetricsEventDecorator decorator = new LodestarMetricsEventDecorator(
                new PackageManagerExtensions(RuntimeEnvironment.getApplication()), null, null,
                "Install", "LodestarPage", "site", "schema", "producer").withDirectedId("customer-1");
        final BasicClickStreamMetricEvent event =
                new BasicClickStreamMetricEvent("program", "source", MetricEventType.getDefault(), false);

        decorator.decorate(event);

        // Data points are keyed by name; a later point with the same name overwrites an earlier
        // one.
        final Map<String, String> dataPoints = new HashMap<>();
        for (final DataPoint dataPoint : event.getAsDataPoints()) {
            dataPoints.put(dataPoint.mName, dataPoint.mValue);
        }
        assertFalse(event.getAnonymous());
        assertEquals("customer-1", event.getNonAnonymousCustomerId());
        assertEquals("LodestarPage", dataPoints.get("pageType"));
        assertEquals("site", dataPoints.get("siteVariant"));
        // Only the prefix is fixed; the rest of the value is not checked.
        assertTrue(dataPoints.get("additional-request-data").startsWith("Lodestar|V2|Install|Unknown|"));
        assertEquals("None", dataPoints.get("ref"));
        // No contextual input: the empty program region is left out.
        assertFalse(dataPoints.containsKey("program-region-id"));
    }
}
