package com.amazon.aa.core.dualscreen;

import static com.amazon.aa.core.visualsearch.SearchTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.amazon.aa.core.R;
import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.visualsearch.SearchTesting;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.MockAccessibilityService;
import com.amazon.aa.core.dualscreen.ui.view.SecondScreenActivity;
import com.amazon.aa.core.match.notifier.OverlayMatchViewNotifier;
import com.amazon.aa.core.match.ui.window.WindowActivity;
import com.amazon.aa.core.platform.Platform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

/** The second display of an LG dual-screen device (the LG stand-in's state is set by system properties). */
@RunWith(RobolectricTestRunner.class)
public class SecondScreenTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SearchTesting.start();
    }

    @After
    public void oneScreen() {
        System.clearProperty("lge.multi_display_type");
        System.clearProperty("lge.swivel_state");
    }

    @Test
    public void searchOnTheSecondDisplayOpensTheProductAndDismissCloses() throws Exception {
        final DualScreenController controller = Domain.sCurrent.getOrRegister(DualScreenController.class,
                new DualScreenControllerProvider(mApp));
        final Runtime runtime = Domain.sCurrent.getOrRegister(Runtime.class.getName(), new RuntimeProvider(mApp));
        final PlatformInfo platformInfo = runtime.getPlatformInfo().get(10, TimeUnit.SECONDS);
        final ContextualInput input = new ContextualInput("com.android.chrome");

        // The second screen's weblab (treatment T1 on the local server) once its assignments are in.
        waitFor(() -> controller.isWeblabT1(platformInfo.marketplaceLocale));

        // One screen: nothing is shown.
        assertFalse(controller.showSearchView(input, platformInfo));

        // Swiveled second display on.
        System.setProperty("lge.multi_display_type", "swivel");
        System.setProperty("lge.swivel_state", "2");
        assertTrue(controller.showSearchView(input, platformInfo));
        final Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(1, started.getIntExtra("com.amazon.aa.core.dualscreen.contentType", 0));

        final SecondScreenActivity activity = Robolectric.buildActivity(SecondScreenActivity.class, started)
                .setup().get();
        final EditText search = activity.findViewById(R.id.search_bar_edit_text);
        search.setText("kettle");
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        final LinearLayout products = activity.findViewById(R.id.product_match_list);
        waitFor(() -> products.getChildCount() > 0);
        assertTrue(((TextView) products.getChildAt(0).findViewById(R.id.product_title)).getText()
                .toString().contains("Kettle"));

        products.getChildAt(0).findViewById(R.id.product_details).performClick();
        waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        assertTrue(shadowOf(mApp).getNextStartedActivity().toUri(0).contains("B000LOCAL2"));

        controller.dismissView();
        waitFor(activity::isFinishing);
    }

    @Test
    public void comparisonOfTheBrowsersPageShowsOnTheSecondDisplay() throws Exception {
        // As the match flow: disclosure accepted, a browser, draw-over permission; the device swiveled.
        mApp.getSharedPreferences("com.amazon.aa.settings.SHARED_PREFS", Context.MODE_PRIVATE).edit()
                .putBoolean("IsDisclosureAccepted.v2", true).putBoolean("HasAppLaunched", true).commit();
        final PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        chrome.versionName = "1.0";
        shadowOf(mApp.getPackageManager()).installPackage(chrome);
        ShadowSettings.setCanDrawOverlays(true);
        System.setProperty("lge.multi_display_type", "swivel");
        System.setProperty("lge.swivel_state", "2");
        Platform.sLastMatchedUriString = null;
        WindowActivity.sFrameLayout = null;

        Robolectric.buildIntentService(MockAccessibilityService.class, new Intent()
                .putExtra("accessibilityEvent", "{\"packageName\":\"com.android.chrome\",\"className\":"
                        + "\"android.widget.FrameLayout\",\"eventType\":2048,\"source\":{\"text\":\""
                        + localserver.LocalServer.baseUrl() + "/shop/search?q=coffee+mug\"}}")).create().handleIntent();
        waitFor(() -> WindowActivity.sFrameLayout != null && WindowActivity.sFrameLayout.getChildCount() > 0);
        shadowOf(mApp).getNextStartedActivity();
        final OverlayMatchViewNotifier notifier = (OverlayMatchViewNotifier) ((Platform) Domain.sCurrent.mRegistry
                .get(Platform.class.getName())).mMatchNotifier;
        final DualScreenController controller = notifier.mController.mControllers.dualScreenController;
        waitFor(() -> controller.isWeblabT1(controller.mXCompResult.mWorkflowInfo.platformInfo.marketplaceLocale));

        // Opening the panel shows the comparison on the second display.
        notifier.mController.mControllers.xCompFabPreviewPresenter.onPreviewClick();
        waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        final Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(SecondScreenActivity.class.getName(), started.getComponent().getClassName());
        final SecondScreenActivity activity = Robolectric.buildActivity(SecondScreenActivity.class, started)
                .setup().get();
        // The browser's search page gives the related-search comparison: its title and counts show.
        assertEquals(3, started.getIntExtra("com.amazon.aa.core.dualscreen.contentType", 0));
        final View related = activity.findViewById(R.id.lodestar_second_screen_rscomp_view);
        waitFor(() -> related.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) related.findViewById(R.id.titleTextView)).getText().toString().contains("coffee mug"));
        assertFalse(((TextView) related.findViewById(R.id.resultCountsTextView)).getText().toString().isEmpty());
    }
}
