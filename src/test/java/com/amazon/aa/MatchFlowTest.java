package com.amazon.aa;

import static com.amazon.aa.core.visualsearch.SearchTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.concepts.interfaces.History;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactory;
import com.amazon.aa.core.match.notifier.OverlayMatchViewNotifier;
import com.amazon.aa.core.match.ui.window.WindowActivity;
import com.amazon.aa.core.platform.Platform;
import com.amazon.aa.core.platform.workflow.ContextualWorkflow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/** A browser page read through the accessibility service ends in the overlay's match. */
@RunWith(RobolectricTestRunner.class)
public class MatchFlowTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Static windows and the last matched URI are reset, so the waits below see only this
        // test's overlay.
        Jobs.server();
        Jobs.newProcess();
        Platform.sLastMatchedUriString = null;
        WindowActivity.sFrameLayout = null;
        WindowActivity.sWindowActivity = null;
        Jobs.firstRun(true, true);
        Jobs.install("com.android.chrome");
        // Overlays are allowed by default; the permission test turns this off before sending its
        // event.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static String event(String url) {
        // The url goes into the JSON unescaped, so it must not hold quotes or backslashes.
        return "{\"packageName\":\"com.android.chrome\",\"className\":\"android.widget.FrameLayout\","
                + "\"eventType\":2048,\"source\":{\"text\":\"" + url + "\"}}";
    }

    private void sendFakeEvent(String url) {
        // A new service for each event; the event goes in as the intent's "accessibilityEvent"
        // extra.
        final MockAccessibilityService service =
                Robolectric.buildIntentService(MockAccessibilityService.class).create().get();
        service.onHandleIntent(new Intent().putExtra("accessibilityEvent", event(url)));
    }

    /**
     * Depth-first, so the texts come in view order.
     */
    private static void collectText(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void fakeEventShowsTheMatchWhoseLinkOpensTheShopWithTheTag() throws Exception {
        sendFakeEvent(localserver.LocalServer.baseUrl() + "/shop/search?q=coffee+mug");

        // The overlay's views go to the window activity, which the controller starts.
        waitFor(() -> WindowActivity.sFrameLayout != null && WindowActivity.sFrameLayout.getChildCount() > 0);
        final Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(WindowActivity.class.getName(), started.getComponent().getClassName());
        // Only the activity built from the started intent attaches the overlay's views to a
        // window.
        Robolectric.buildActivity(WindowActivity.class, started).setup();

        // A tap on the preview opens the bottom sheet with the matched products.
        final Platform platform = (Platform) Domain.sCurrent.mRegistry.get(Platform.class.getName());
        final OverlayMatchViewNotifier notifier = (OverlayMatchViewNotifier) platform.mMatchNotifier;
        notifier.mController.mControllers.xCompFabPreviewPresenter.onPreviewClick();
        final List<String> texts = new ArrayList<>();
        // Cleared each round so only the current view tree's text counts.
        waitFor(() -> {
            texts.clear();
            collectText(WindowActivity.sFrameLayout, texts);
            return texts.toString().contains("Coffee Mug");
        });
        assertTrue(texts.toString(), texts.toString().contains("$1299"));

        // The match went to the recent finds.
        final History<ProductMatchHistoryEntry> history = new ProductMatchHistoryFactory(mApp).getHistory(
                notifier.mXCompResult.mWorkflowInfo.platformInfo.marketplaceLocale);
        assertEquals("B000LOCAL1", history.snapshot().iterator().next().mProductMatch.mAsin);

        // A tap on the product opens its page on the running shop with the associate tag, in the browser it came from.
        WindowActivity.sFrameLayout.findViewById(R.id.productInfoContainerView).performClick();
        waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        final Intent opened = shadowOf(mApp).getNextStartedActivity();
        final String link = opened.getDataString();
        // The link is https although the local server is http, so the prefix is rewritten before
        // comparing.
        assertTrue(link, link.startsWith(localserver.LocalServer.baseUrl().replace("http://", "https://")
                + "/dp/B000LOCAL1?") && link.contains("tag=localshop-20"));
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("com.android.chrome", opened.getPackage());
    }

    /** The spoken star rating beside the sheet's product whose title holds the text, or null before it shows. */
    private static CharSequence ratingOf(String title) {
        final ArrayList<View> found = new ArrayList<>();
        WindowActivity.sFrameLayout.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // The star_1 view shares a parent with the title view; its content description holds the
        // spoken rating.
        return found.isEmpty() ? null : ((View) found.get(0).getParent()).findViewById(R.id.star_1).getContentDescription();
    }

    @Test
    public void productSheetShowsAHalfStarOnlyForAHalfRating() throws Exception {
        // The brand finds the mug, rated 4.5 (stars "4-5"), and the kettle, rated 4.0 (stars "4").
        sendFakeEvent(localserver.LocalServer.baseUrl() + "/shop/search?q=hearth");
        waitFor(() -> WindowActivity.sFrameLayout != null && WindowActivity.sFrameLayout.getChildCount() > 0);
        Robolectric.buildActivity(WindowActivity.class, shadowOf(mApp).getNextStartedActivity()).setup();
        final Platform platform = (Platform) Domain.sCurrent.mRegistry.get(Platform.class.getName());
        ((OverlayMatchViewNotifier) platform.mMatchNotifier).mController.mControllers.xCompFabPreviewPresenter.onPreviewClick();
        // The kettle's rating showing means the sheet is filled; the mug is checked after that.
        waitFor(() -> ratingOf("Electric Kettle") != null);
        assertEquals("4 and a half out of 5 stars", ratingOf("Coffee Mug").toString());
        assertEquals("4 out of 5 stars", ratingOf("Electric Kettle").toString());
    }

    @Test
    public void pageWithoutMatchShowsNothing() throws Exception {
        sendFakeEvent(localserver.LocalServer.baseUrl() + "/shop/search?q=zzzqqq");

        // A page with no match opens no window, so the test waits for the workflow to reach
        // COMPLETED instead.
        waitFor(() -> {
            final Platform platform = (Platform) Domain.sCurrent.mRegistry.get(Platform.class.getName());
            return platform != null && platform.mCurrentWorkflow != null
                    && platform.mCurrentWorkflow.mStateGuard.applied(ContextualWorkflow.WorkflowStates.COMPLETED);
        });
        // No overlay was attached and no activity started.
        assertNull(WindowActivity.sFrameLayout);
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void withoutDrawOverPermissionTheSettingsNotificationIsShownInstead() throws Exception {
        // Overrides setUp before the event is sent.
        ShadowSettings.setCanDrawOverlays(false);
        sendFakeEvent(localserver.LocalServer.baseUrl() + "/shop/search?q=coffee+mug");

        final NotificationManager notifications = mApp.getSystemService(NotificationManager.class);
        // The notification takes the overlay's place, so no window is attached.
        waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        assertNull(WindowActivity.sFrameLayout);
    }
}
