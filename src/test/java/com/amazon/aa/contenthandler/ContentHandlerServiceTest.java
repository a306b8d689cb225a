package com.amazon.aa.contenthandler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.platform.Platform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ContentHandlerServiceTest {

    private String mUrl;

    @Before
    public void setUp() throws Exception {
        // The page URL points at the local server started here.
        mUrl = Jobs.server() + "/shop/search?q=mug";
        Jobs.newProcess();
        ShadowSettings.setCanDrawOverlays(true);
        Jobs.firstRun(false, true);
    }

    /**
     * The same extras the content provider puts on the intent that starts this service: the
     * caller's package and the page URL.
     */
    private Intent pageTurn(final String sourcePackage) {
        return new Intent(RuntimeEnvironment.getApplication(), ContentHandlerService.class)
                .putExtra("source_package", sourcePackage).putExtra("url", mUrl);
    }

    @Test
    public void turnsAnAllowedBrowsersNewPageIntoAPlatformPageTurnOnTheSystemOverlay() throws Exception {
        final ContentHandlerService service = Robolectric.buildService(ContentHandlerService.class).create().get();

        // A package the configuration does not name is dropped after the URL is taken.
        service.onStartCommand(pageTurn("com.example.other"), 0, 1);
        // The URL is recorded even for a dropped package. Waiting on it proves the first intent
        // was handled before the test checks that nothing reached the platform.
        Jobs.await(() -> Uri.parse(mUrl).equals(service.mLastUrl));
        // Gives any platform work a second to show up before asserting that it is absent.
        idleFor(1000);
        // Platform is only registered in the Domain, under its class name, once a page turn
        // reaches it.
        assertFalse(Domain.sCurrent.mRegistry.containsKey(Platform.class.getName()));

        // The same URL again is a duplicate, even from an allowed browser.
        service.onStartCommand(pageTurn("com.sec.android.app.sbrowser"), 0, 2);
        idleFor(1000);
        assertFalse(Domain.sCurrent.mRegistry.containsKey(Platform.class.getName()));

        // A refreshed page from an allowed browser reaches the platform, whose match shows as a system overlay.
        service.onStartCommand(pageTurn("com.sec.android.app.sbrowser").putExtra("content_refreshed", true), 0, 3);
        // Only the refreshed page registers Platform; the two intents before it must not.
        Jobs.await(() -> Domain.sCurrent.mRegistry.containsKey(Platform.class.getName()));
        assertTrue(service.mIsSystemOverlay);
        final ShadowWindowManagerImpl windowManager = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        Jobs.await(() -> !windowManager.getViews().isEmpty());
    }

    /**
     * Runs the main looper for a fixed time, polling every 20 ms. Unlike Jobs.await nothing ends
     * it early, so it suits asserting that something did not happen.
     */
    private static void idleFor(final long millis) {
        final long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
