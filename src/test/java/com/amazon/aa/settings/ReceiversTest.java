package com.amazon.aa.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.amazon.aa.core.common.service.Jobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Before
    public void newProcess() {
        Jobs.newProcess();
    }

    @Test
    public void installReferrerBroadcastStoresTheUtmValues() {
        final Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(context.getPackageName())
                .putExtra("referrer", "utm_source=partner&utm_campaign=spring"));
        shadowOf(Looper.getMainLooper()).idle();

        final SharedPreferences preferences =
                context.getSharedPreferences("com.amazon.aa.platform.SHARED_PREFS", Context.MODE_PRIVATE);
        assertEquals("partner", preferences.getString("utm_source", null));
        assertEquals("spring", preferences.getString("utm_campaign", null));
        assertTrue(preferences.getBoolean("IsNewInstallation", false));
    }

    @Test
    public void externalEnabledStateChangeRecordsItsMetric() throws Exception {
        LocalServer.start(0);
        // The device runtime sets the user agent the platform info carries.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        final Context context = RuntimeEnvironment.getApplication();
        final int before = LocalServer.get().mMetricRecordCount.get();
        new ExternalEnabledStateChangeReceiver().onReceive(context, new Intent().putExtra("enabled", false));
        Jobs.await(() -> LocalServer.get().mMetricRecordCount.get() > before);
    }
}
