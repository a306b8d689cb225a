package com.amazon.aa.core.weblab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplace;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WeblabClientFactoryTest {

    @Before
    public void newProcess() {
        Jobs.newProcess();
    }

    @Test
    public void treatmentIsFetchedCachedAndTriggered() throws Exception {
        Jobs.server();
        final Context context = RuntimeEnvironment.getApplication();
        final WeblabClientFactory factory =
                Domain.sCurrent.getOrRegister(WeblabClientFactory.class, new WeblabClientFactoryProvider(context));
        final WeblabClient client = factory.computeIfAbsent(PreferredMarketplace.US);

        // Until the assignments arrive the default treatment holds; then the server's.
        Jobs.await(() -> "T1".equals(client.internalWeblabClient
                .getWeblab(WeblabValue.LG_WING.name).getTreatmentAssignment()));
        // Once the internal client reports T1, the public client gives the same treatment.
        final Weblab weblab = client.getWeblab(WeblabValue.LG_WING).get();
        assertEquals("T1", weblab.getTreatmentAndRecordTrigger());

        // The read on the line above recorded the trigger, which is stored as true under the
        // weblab's name.
        assertTrue(factory.weblabTriggerStore.sharedPreferences.getBoolean(WeblabValue.LG_WING.name, false));
        // The cache is written asynchronously to file "Main_<locale>" inside directory
        // "weblab_<locale>", so it is awaited rather than asserted at once.
        final File cache = new File(context.getDir("weblab_" + PreferredMarketplace.US.mLocale, Context.MODE_PRIVATE),
                "Main_" + PreferredMarketplace.US.mLocale);
        Jobs.await(cache::exists);
    }
}
