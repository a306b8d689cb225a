package com.amazon.aa.core.settings.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.builder.settings.SettingsStoreProvider;
import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.notifications.GetNotificationInfoHelperProvider;
import com.amazon.aa.home.HomeActivity;
import com.amazon.aa.tutorial.FtueActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The not-disclosed notification, shown to a user who never accepted the tutorial, must lead back
 * to it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsNotificationManagerTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Jobs.newApp();
        // The user opens the app from the launcher and leaves the tutorial without accepting.
        Robolectric.buildActivity(HomeActivity.class,
                mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName())).create();
    }

    @Test
    public void theNotDisclosedNotificationOpensTheDisclosure() throws Exception {
        // Wired from the same providers the app uses, so the notification is built as in
        // production.
        final SettingsNotificationManager manager = new SettingsNotificationManagerProvider(mContext,
                new SettingsStoreProvider(mContext).provide(),
                new GetNotificationInfoHelperProvider(new RuntimeProvider(mContext).provide(),
                        new TopLevelConfigurationSourceProvider(mContext).provide()).provide(),
                new MetricsHelperFactory()).provide();

        manager.showNotDisclosedNotification();
        final NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification may arrive later. The loop polls up to 50 × 100 ms = 5 s, idling the
        // main looper each round, and stops as soon as one is posted.
        for (int i = 0; i < 50 && shadowOf(notificationManager).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one: showing it once must not post duplicates.
        assertEquals(1, shadowOf(notificationManager).getAllNotifications().size());
        final Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        // The intent wrapped by the PendingIntent, resolved below to the activity it would open.
        final Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FtueActivity.class.getName(),
                mContext.getPackageManager().resolveActivity(tapped, 0).activityInfo.name);
        assertTrue(manager.didLaunchFromNotification(tapped));
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(tapped.getBooleanExtra("ShouldSkipTutorial", true));
    }
}
