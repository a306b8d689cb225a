package com.amazon.aa.core.identity;

import static com.amazon.CoralAndroidClient.ClientBase.CoralCalls.call;
import static com.amazon.CoralAndroidClient.ClientBase.CoralCalls.pointed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.content.Context;

import com.amazon.aa.core.builder.identity.IdentityProvider;
import com.amazon.aa.core.common.coral.client.filter.UbpLocaleHeaderFilter;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.common.service.TaskJobService;
import com.amazon.aa.core.common.service.TaskJobServiceBase;
import com.amazon.aa.core.concepts.identity.GetInstallationIdResponse;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.identity.storage.IdentitySharedPreferences;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.model.identity.process.service.api.IdentityProcessServiceClientImp;
import com.amazon.model.identity.service.Token;
import com.amazon.model.identity.service.transform.GetCohortTokenActivityMarshaller;
import com.amazon.model.identity.service.transform.GetCohortTokenActivityUnmarshaller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IdentityUpdateServiceTest {

    @Before
    public void newProcess() {
        Jobs.newProcess();
    }

    @Test
    public void updateJobRegistersTheInstallationWhichGetsAPseudoIdToken() throws Exception {
        Jobs.server();
        final Context context = RuntimeEnvironment.getApplication();
        final IdentityUpdateService service = Robolectric.buildService(IdentityUpdateService.class).create().get();
        final TaskJobServiceBase.TaskJobContext job = Jobs.context(TaskJobService.IDENTITY_UPDATE_SERVICE);
        service.runTask(job);
        // The job finishes asynchronously, so it is awaited before identity is read.
        Jobs.await(() -> job.mIsCompleted);

        final Identity identity = Domain.sCurrent.get(Identity.class);
        final PlatformInfo platformInfo =
                Domain.sCurrent.get(Runtime.class).getPlatformInfo().get(5, TimeUnit.SECONDS);
        final GetInstallationIdResponse response =
                Jobs.call(callback -> identity.getInstallationId(context, platformInfo, callback));
        // A non-empty installation id shows that the update job registered the installation.
        assertFalse(response.mInstallationIdentity.mId.isEmpty());

        final PseudoIdToken pseudoIdToken = Jobs.call(callback ->
                identity.getPseudoIdToken(context, platformInfo, response.mInstallationIdentity, false, callback));
        assertFalse(pseudoIdToken.mToken.isEmpty());
        // The token's expiry must lie in the future when it is handed out.
        assertTrue(pseudoIdToken.mExpirationTimeMillis > System.currentTimeMillis());
    }

    @Test
    public void cohortTokenIsTheDeviceLocalesMarketplaces() throws Exception {
        Jobs.server();
        final Context context = RuntimeEnvironment.getApplication();
        final Identity identity =
                new IdentityProvider(context, Jobs.defaultConfiguration(), new MetricsHelperFactory()).provide();
        // The default locale is shared across the JVM, so it is saved here and restored in the
        // finally block, even when the calls fail.
        final Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.UK);
        try {
            final Token token = Jobs.call(callback -> identity.getCohortToken(context, callback));
            // What the service answers a client of the UK marketplace.
            final IdentityProcessServiceClientImp client = pointed(new IdentityProcessServiceClientImp());
            client.mTransmissionFilters.add(new UbpLocaleHeaderFilter("uk"));
            assertEquals(((Token) call(client, null, new GetCohortTokenActivityMarshaller(),
                    new GetCohortTokenActivityUnmarshaller())).value, token.value);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void recurringUpdateTakesTheConfiguredIntervalOrTwelveHours() {
        final Context context = RuntimeEnvironment.getApplication();
        final IdentityUpdateService service = Robolectric.buildService(IdentityUpdateService.class).create().get();
        // An interval of 0 falls back to 12 hours.
        IdentitySharedPreferences.getInstance(context).edit().putLong("IdentityUpdateIntervalMs", 0).commit();
        JobInfo jobInfo = service.getRecurringSchedulingJobInfo(context).get();
        assertEquals(TimeUnit.HOURS.toMillis(12), jobInfo.getMinLatencyMillis());

        IdentitySharedPreferences.getInstance(context).edit()
                .putLong("IdentityUpdateIntervalMs", TimeUnit.HOURS.toMillis(3)).commit();
        // Cleared so the service reads the new interval instead of the preferences it already
        // holds.
        service.mSharedPreferences = null;
        jobInfo = service.getRecurringSchedulingJobInfo(context).get();
        assertEquals(TimeUnit.HOURS.toMillis(3), jobInfo.getMinLatencyMillis());
        // The maximum delay is the interval times 1.1: 3 h = 10,800,000 ms gives 11,880,000 ms.
        assertEquals((long) (TimeUnit.HOURS.toMillis(3) * 1.1), jobInfo.getMaxExecutionDelayMillis());
        assertNotNull(jobInfo.getService());
    }
}
