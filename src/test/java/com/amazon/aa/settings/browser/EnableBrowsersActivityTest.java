package com.amazon.aa.settings.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.settings.provider.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EnableBrowsersActivityTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Jobs.newApp();
        Jobs.firstRun(true, true);
    }

    @Test
    public void enableBrowsersShowsASwitchPerInstalledBrowserAndStoresIt() throws Exception {
        // Installs a Chrome package in the shadow package manager so the activity has a browser to
        // list. nonLocalizedLabel supplies the title "Chrome" without resources.
        final android.content.pm.PackageInfo chrome = new android.content.pm.PackageInfo();
        chrome.packageName = "com.android.chrome";
        chrome.applicationInfo = new android.content.pm.ApplicationInfo();
        chrome.applicationInfo.packageName = chrome.packageName;
        chrome.applicationInfo.nonLocalizedLabel = "Chrome";
        shadowOf(mContext.getPackageManager()).installPackage(chrome);

        final Intent intent = new Intent("com.amazon.aa.settings.ENABLE_BROWSERS");
        assertEquals(EnableBrowsersActivity.class.getName(),
                mContext.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        final EnableBrowsersActivity activity = Robolectric.buildActivity(
                EnableBrowsersActivity.class, intent).setup().get();
        final BrowserPreferencesFragment fragment =
                (BrowserPreferencesFragment) activity.getFragmentManager()
                        .findFragmentById(R.id.browser_settings_fragment_placeholder);
        // The browser switches are added after setup returns. This polls up to 50 times at 100 ms,
        // about five seconds, idling the main looper each time. If the switch never appears,
        // browser stays null and the title check throws.
        android.preference.SwitchPreference browser = null;
        for (int i = 0; i < 50 && browser == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            browser = (android.preference.SwitchPreference) fragment.findPreference("com.android.chrome");
        }
        assertEquals("Chrome", browser.getTitle().toString());
        browser.setChecked(false);
        // setChecked does not fire the click listener, so it is called by hand after the value
        // changes.
        browser.getOnPreferenceClickListener().onPreferenceClick(browser);
        // The default of true means false can only come from a stored value under the package name
        // plus ".IsEnabled".
        assertFalse(new com.amazon.aa.core.concepts.settings.SharedPreferencesSettingsStore(mContext)
                .mSettingsSharedPreferences.getBoolean("com.android.chrome.IsEnabled", true));
    }

    @Test
    public void aLaunchFromTheNotificationIsCountedOnlyUntilThePause() {
        final ActivityController<EnableBrowsersActivity> controller = Robolectric.buildActivity(EnableBrowsersActivity.class,
                new Intent("com.amazon.aa.settings.ENABLE_BROWSERS").putExtra("NotificationId", "noBrowsersEnabled")).setup();
        // The NotificationId extra counts as a launch from the notification only until the
        // activity pauses. After that the same intent no longer counts.
        assertTrue(controller.get().mSettingsNotificationManager.didLaunchFromNotification(controller.get().getIntent()));
        controller.pause();
        assertFalse(controller.get().mSettingsNotificationManager.didLaunchFromNotification(controller.get().getIntent()));
    }
}
