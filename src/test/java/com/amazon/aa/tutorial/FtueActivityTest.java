package com.amazon.aa.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.concepts.settings.SharedPreferencesSettingsStore;
import com.amazon.aa.settings.provider.R;
import com.amazon.aa.tutorial.page.SwipeableViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FtueActivityTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Jobs.newApp();
    }

    @Test
    public void pagesThroughTheTutorialAndAcceptingGoesOnToTheAskedScreen() {
        final Intent settings = new Intent("com.amazon.aa.settings.ACTION_SETTINGS");
        // EXTRA_INTENT carries the screen to open once the disclosure is accepted. Its action is
        // checked after the final click.
        final FtueActivity activity = Robolectric.buildActivity(FtueActivity.class,
                new Intent("com.amazon.aa.SHOW_DISCLOSURE").putExtra(Intent.EXTRA_INTENT, settings)).setup().get();
        final SwipeableViewPager pager = (SwipeableViewPager) activity.findViewById(R.id.tutorial_view_pager);
        // The full tutorial has four pages. With ShouldSkipTutorial it has only one.
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last page. The idle lets the page change settle before the dialogs are
        // opened.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();

        activity.showLearnMoreDialog();
        final AlertDialog learnMore = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mContext.getString(R.string.learn_more_dialog_content), shadowOf(learnMore).getMessage().toString());

        // The privacy notice replaces the pages with a web view. Back returns to the pages instead
        // of leaving the activity.
        activity.showPrivacyNotice();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tutorial_web_view).getVisibility());
        assertTrue(shadowOf((android.webkit.WebView) activity.findViewById(R.id.tutorial_web_view)).getLastLoadedUrl()
                .contains("/help/privacyPolicy"));
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tutorial_page_container).getVisibility());

        // Acceptance is stored only by the get-started click. That same click also starts the
        // forwarded intent and finishes the activity.
        assertFalse(new SharedPreferencesSettingsStore(mContext).isDisclosureAccepted());
        activity.findViewById(R.id.tutorial_get_started).performClick();
        assertTrue(new SharedPreferencesSettingsStore(mContext).isDisclosureAccepted());
        assertEquals("com.amazon.aa.settings.ACTION_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theNotDisclosedNotificationSkipsTheTutorialPages() {
        final FtueActivity activity = Robolectric.buildActivity(FtueActivity.class,
                new Intent("com.amazon.aa.SHOW_DISCLOSURE").putExtra("ShouldSkipTutorial", true)).setup().get();
        assertEquals(1, ((SwipeableViewPager) activity.findViewById(R.id.tutorial_view_pager)).getAdapter().getCount());
    }
}
