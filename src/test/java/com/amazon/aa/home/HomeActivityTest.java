package com.amazon.aa.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplace;
import com.amazon.aa.settings.ContentControlActivity;
import com.amazon.aa.settings.provider.R;
import com.amazon.aa.tutorial.FtueActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        Jobs.newApp();
    }

    @Test
    public void launcherShowsTheTutorialUntilTheDisclosureIsAcceptedThenTheHomeScreen() {
        final Context context = RuntimeEnvironment.getApplication();
        final Intent launcherIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(HomeActivity.class.getName(), launcherIntent.getComponent().getClassName());

        final Activity home = Robolectric.buildActivity(HomeActivity.class, launcherIntent).create().get();
        assertTrue(home.isFinishing());
        final Intent disclosureIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(FtueActivity.class.getName(),
                context.getPackageManager().resolveActivity(disclosureIntent, 0).activityInfo.name);

        final FtueActivity tutorial = Robolectric.buildActivity(FtueActivity.class, disclosureIntent).setup().get();
        tutorial.findViewById(R.id.tutorial_get_started).performClick();
        assertTrue(context.getSharedPreferences("com.amazon.aa.settings.SHARED_PREFS", Context.MODE_PRIVATE)
                .getBoolean("IsDisclosureAccepted.v2", false));
        final Intent next = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        final HomeActivity accepted = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(accepted.isFinishing());
        final TabLayout tabs = (TabLayout) ((ViewGroup) accepted.findViewById(R.id.homeScreenTabsFragmentContainer))
                .getChildAt(0);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Recent finds", tabs.getTabAt(0).getText().toString());
        assertEquals("Recommendations", tabs.getTabAt(1).getText().toString());
        assertEquals("Web history", tabs.getTabAt(2).getText().toString());
    }

    @Test
    public void cookieBannerShowsWhereTheMarketplaceRequiresItAndLinksToContentControl() {
        final Context context = RuntimeEnvironment.getApplication();
        Jobs.firstRun(false, true);
        final Runtime runtime = Domain.sCurrent.getOrRegister(Runtime.class.getName(), new RuntimeProvider(context));
        runtime.getPlatformInfo();
        shadowOf(Looper.getMainLooper()).idle();
        runtime.setPreferredMarketplace(PreferredMarketplace.DE);

        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.cookieComplianceNotificationView).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.cookieComplianceReminderView).getVisibility());

        home.findViewById(R.id.cookieComplianceNotificationSettingsLinkTextView).performClick();
        assertEquals(ContentControlActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deprecationScreenOpensFromItsActionAndLearnMoreOpensTheDeprecationPage() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final Intent intent = new Intent("com.amazon.aa.home.DEPRECATION");
        assertEquals(DeprecationActivity.class.getName(),
                context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        final DeprecationActivity activity = Robolectric.buildActivity(DeprecationActivity.class, intent).setup().get();
        // The link loads off the UI thread; learn-more is wired once it arrives.
        Jobs.await(() -> activity.findViewById(R.id.deprecation_learn_more_button).hasOnClickListeners());
        activity.findViewById(R.id.deprecation_learn_more_button).performClick();
        final Intent learnMore = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, learnMore.getAction());
        assertTrue(learnMore.getDataString(), learnMore.getDataString().contains("/help/deprecation"));
    }

    @Test
    public void homeScreenShowsTheDeprecationPopupOutsideTheTreatmentAndItsCloseDismissesIt() throws Exception {
        Jobs.firstRun(false, true);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeprecationDialogFragment popup = null;
        for (int i = 0; i < 50 && popup == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            popup = (DeprecationDialogFragment) home.getFragmentManager().findFragmentByTag("DeprecationDialogFragment");
        }
        assertTrue(popup.getDialog().isShowing());
        popup.getDialog().findViewById(R.id.deprecation_close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.getDialog() != null && popup.getDialog().isShowing());
    }
}
