package com.amazon.aa.core.daemon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.PersistableBundle;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import localserver.LocalServer;
import com.amazon.aa.core.common.service.Jobs;

@RunWith(RobolectricTestRunner.class)
public class DaemonJobServiceTest {

    @Before
    public void newProcess() {
        Jobs.newProcess();
    }

    @Test
    public void settingsStateDaemonPostsNoBrowserEnabledNotification() throws Exception {
        Jobs.server();
        final Context context = RuntimeEnvironment.getApplication();
        Jobs.firstRun(true, true);
        // The synced configuration supports one browser, an external one (enabled in its own settings), which is
        // installed and has not been enabled.
        final JSONObject configuration = new JSONObject(new String(
                Files.readAllBytes(Paths.get("src/main/assets/default_configuration.json")), StandardCharsets.UTF_8)
                .replace("http://127.0.0.1:8089", LocalServer.baseUrl()));
        // The default asset's server address is swapped for the running server's. The "packages"
        // object is replaced whole, so this browser is the only one supported.
        configuration.getJSONObject("dossier").put("packages", new JSONObject().put("com.sec.android.app.sbrowser",
                new JSONObject().put("isBrowser", true).put("settingsAction", "com.sec.android.app.sbrowser.SETTINGS")));
        // Written straight into the remote configuration store. A nonzero timestamp makes it count
        // as synced, where 0 means not yet.
        context.getSharedPreferences("com.amazonaws.remoteconfiguration.aa-local-app", Context.MODE_PRIVATE).edit()
                .putString("configuration", configuration.toString()).putLong("timestamp", 1L).commit();
        final PackageInfo browser = new PackageInfo();
        browser.packageName = "com.sec.android.app.sbrowser";
        // The browser gets its own ApplicationInfo carrying the same package name.
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = browser.packageName;
        shadowOf(context.getPackageManager()).installPackage(browser);

        // The app is in the background: its process does not run at foreground importance.
        final ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = context.getPackageName();
        // Cached importance is below foreground, so the app counts as in the background.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(context.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));

        final DaemonJobService service = Robolectric.buildService(DaemonJobService.class).create().get();
        // Under the JobService contract, true means the job's work goes on after onStartJob
        // returns.
        assertTrue(service.onStartJob(Jobs.params(Daemon.SettingsStateNotifier.mJobId, new PersistableBundle())));

        final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        // The notification is recognised by the action of its content intent, not by its text.
        Jobs.await(() -> {
            for (final Notification notification : shadowOf(notificationManager).getAllNotifications()) {
                if (notification.contentIntent != null && "com.amazon.aa.settings.ENABLE_BROWSERS".equals(
                        shadowOf(notification.contentIntent).getSavedIntent().getAction())) {
                    return true;
                }
            }
            return false;
        });
    }
}
