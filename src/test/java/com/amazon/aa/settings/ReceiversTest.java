package com.amazon.aa.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;
import com.amazon.aa.core.common.service.Jobs;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Before
    public void newProcess() {
        Jobs.newProcess();
    }

    @Test
    public void installReferrerBroadcastStoresTheUtmValues() {
        final Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's own receiver. The referrer is a query
        // string of utm pairs, which is split into separate preference values.
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(context.getPackageName())
                .putExtra("referrer", "utm_source=partner&utm_campaign=spring"));
        // Broadcasts are delivered on the main looper. Idling it makes the receiver run before the
        // preferences are read.
        shadowOf(Looper.getMainLooper()).idle();

        final SharedPreferences preferences =
                context.getSharedPreferences("com.amazon.aa.platform.SHARED_PREFS", Context.MODE_PRIVATE);
        assertEquals("partner", preferences.getString("utm_source", null));
        assertEquals("spring", preferences.getString("utm_campaign", null));
        // A referrer broadcast also marks the install as new.
        assertTrue(preferences.getBoolean("IsNewInstallation", false));
    }

    @Test
    public void externalEnabledStateChangeRecordsItsMetric() throws Exception {
        Jobs.server();
        final Context context = RuntimeEnvironment.getApplication();
        // The count is taken first so the wait needs a record made by this receiver, not one left
        // by setup or an earlier test.
        final int before = LocalServer.get().mMetricRecordCount.get();
        new ExternalEnabledStateChangeReceiver().onReceive(context, new Intent().putExtra("enabled", false));
        Jobs.await(() -> LocalServer.get().mMetricRecordCount.get() > before);
    }
}
