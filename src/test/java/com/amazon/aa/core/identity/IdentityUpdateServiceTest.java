package com.amazon.aa.core.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.content.Context;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.common.service.TaskJobService;
import com.amazon.aa.core.common.service.TaskJobServiceBase;
import com.amazon.aa.core.concepts.identity.GetInstallationIdResponse;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.identity.storage.IdentitySharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class IdentityUpdateServiceTest {

    @Before
    public void newProcess() {
        Jobs.newProcess();
    }

    private static <T> T await(final AtomicReference<Object> result) throws InterruptedException {
        Jobs.await(() -> result.get() != null);
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        @SuppressWarnings("unchecked") final T value = (T) result.get();
        return value;
    }

    private static <T> ResponseCallback<T, Throwable> into(final AtomicReference<Object> result) {
        return new ResponseCallback<T, Throwable>() {
            @Override
            public void onSuccess(final T response) {
                result.set(response);
            }

            @Override
            public void onError(final Throwable error) {
                result.set(error);
            }
        };
    }

    @Test
    public void updateJobRegistersTheInstallationWhichGetsAPseudoIdToken() throws Exception {
        LocalServer.start(0);
        // The device runtime sets the user agent the platform info carries.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        final Context context = RuntimeEnvironment.getApplication();
        final IdentityUpdateService service = Robolectric.buildService(IdentityUpdateService.class).create().get();
        final TaskJobServiceBase.TaskJobContext job = Jobs.context(TaskJobService.IDENTITY_UPDATE_SERVICE);
        service.runTask(job);
        Jobs.await(() -> job.mIsCompleted);

        final Identity identity = Domain.sCurrent.get(Identity.class);
        final PlatformInfo platformInfo =
                Domain.sCurrent.get(Runtime.class).getPlatformInfo().get(5, TimeUnit.SECONDS);
        final AtomicReference<Object> installation = new AtomicReference<>();
        identity.getInstallationId(context, platformInfo, into(installation));
        final GetInstallationIdResponse response = await(installation);
        assertFalse(response.mInstallationIdentity.mId.isEmpty());

        final AtomicReference<Object> token = new AtomicReference<>();
        identity.getPseudoIdToken(context, platformInfo, response.mInstallationIdentity, false, into(token));
        final PseudoIdToken pseudoIdToken = await(token);
        assertFalse(pseudoIdToken.mToken.isEmpty());
        assertTrue(pseudoIdToken.mExpirationTimeMillis > System.currentTimeMillis());
    }

    @Test
    public void recurringUpdateTakesTheConfiguredIntervalOrTwelveHours() {
        final Context context = RuntimeEnvironment.getApplication();
        final IdentityUpdateService service = Robolectric.buildService(IdentityUpdateService.class).create().get();
        IdentitySharedPreferences.getInstance(context).edit().putLong("IdentityUpdateIntervalMs", 0).commit();
        JobInfo jobInfo = service.getRecurringSchedulingJobInfo(context).get();
        assertEquals(TimeUnit.HOURS.toMillis(12), jobInfo.getMinLatencyMillis());

        IdentitySharedPreferences.getInstance(context).edit()
                .putLong("IdentityUpdateIntervalMs", TimeUnit.HOURS.toMillis(3)).commit();
        service.mSharedPreferences = null;
        jobInfo = service.getRecurringSchedulingJobInfo(context).get();
        assertEquals(TimeUnit.HOURS.toMillis(3), jobInfo.getMinLatencyMillis());
        assertEquals((long) (TimeUnit.HOURS.toMillis(3) * 1.1), jobInfo.getMaxExecutionDelayMillis());
        assertNotNull(jobInfo.getService());
    }
}
