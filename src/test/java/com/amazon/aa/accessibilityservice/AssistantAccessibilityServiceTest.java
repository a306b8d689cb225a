package com.amazon.aa.accessibilityservice;

import static com.amazon.aa.core.visualsearch.SearchTesting.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.platform.Platform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The accessibility service turns a browser's window event into the overlay's match. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AssistantAccessibilityServiceTest.ShadowBrowserNode.class)
public class AssistantAccessibilityServiceTest {
    /**
     * The application Robolectric creates for this test; its window manager holds the overlay's
     * views.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /** A node of the browser's window: its toolbar and URL bar are found by their view ids. */
    @Implements(AccessibilityNodeInfo.class)
    public static class ShadowBrowserNode extends ShadowAccessibilityNodeInfo {
        /**
         * Only the URL bar and toolbar ids resolve, both to this same node; any other id finds
         * nothing. So the service reads the page URL from the text set on the event's source node.
         */
        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String viewId) {
            return Arrays.asList("com.android.chrome:id/url_bar", "com.android.chrome:id/toolbar").contains(viewId)
                    ? Collections.singletonList(mNode)
                    : Collections.<AccessibilityNodeInfo>emptyList();
        }

        /**
         * The node this shadow wraps, filled in by Robolectric.
         */
        @RealObject
        private AccessibilityNodeInfo mNode;
    }

    @Before
    public void setUp() throws Exception {
        Jobs.server();
        Jobs.newProcess();
        // Platform keeps the last matched URL in a static field that newProcess does not reset, so
        // it is cleared here.
        Platform.sLastMatchedUriString = null;
        Jobs.firstRun(false, true);
        Jobs.install("com.android.chrome");
        // The match is drawn over other apps, which needs the overlay permission.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void browserEventShowsTheMatchOverOtherApps() throws Exception {
        final AssistantAccessibilityService service =
                Robolectric.buildService(AssistantAccessibilityService.class).create().get();
        service.onServiceConnected();

        final AccessibilityNodeInfo urlBar = AccessibilityNodeInfo.obtain();
        urlBar.setText(localserver.LocalServer.baseUrl() + "/shop/search?q=coffee+mug");
        final AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setPackageName("com.android.chrome");
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(urlBar);
        service.onAccessibilityEvent(event);

        final ShadowWindowManagerImpl windowManager =
                Shadow.extract(mApp.getSystemService(Context.WINDOW_SERVICE));
        // The match is shown after work that does not finish inside onAccessibilityEvent, so the
        // test waits for a window to be added.
        waitFor(() -> !windowManager.getViews().isEmpty());
        boolean overlayShown = false;
        // The overlay may be in any added window; one match is enough.
        for (android.view.View view : windowManager.getViews()) {
            overlayShown |= view.findViewById(R.id.overlay_full_screen_container) != null;
        }
        assertTrue(overlayShown);
    }
}
