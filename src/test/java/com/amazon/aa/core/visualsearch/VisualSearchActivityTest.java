package com.amazon.aa.core.visualsearch;

import static com.amazon.aa.core.visualsearch.SearchTesting.picture;
import static com.amazon.aa.core.visualsearch.SearchTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.amazon.aa.core.R;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.visualsearch.ui.layout.FlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Visual search of the in-app browser's page: the loading-only start, then the picture, its cards and actions. */
@RunWith(RobolectricTestRunner.class)
public class VisualSearchActivityTest {

    @Before
    public void setUp() throws Exception {
        SearchTesting.start();
    }

    @Test
    public void browserPictureShowsTheProductCardWhoseLinkOpens() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // As the browser's button does: first the loading-only start, then the page's picture.
        final ActivityController<VisualSearchActivity> controller = Robolectric.buildActivity(
                VisualSearchActivity.class, new Intent(app, VisualSearchActivity.class)
                        .putExtra("com.amazon.aa.core.visualsearch.onlyshowloading", true)).setup();
        final VisualSearchActivity activity = controller.get();
        assertNotNull(activity.findViewById(R.id.lodestar_image_share_busy_bar));

        final Intent pictureIntent = new Intent(app, VisualSearchActivity.class)
                .putExtra("com.amazon.aa.core.visualsearch.feature", Feature.AlfredBrowser)
                .putExtra("com.amazon.aa.core.visualsearch.inputsource", InputSource.IN_APP_WEB_BROWSER)
                .putExtra("com.amazon.aa.core.visualsearch.imageuri", picture(0xC0392B).toString())
                .putExtra("com.amazon.aa.core.visualsearch.onlyshowloading", false);
        controller.pause().newIntent(pictureIntent).resume();

        // The red picture matches the red mug of the catalogue.
        waitFor(() -> activity.findViewById(R.id.product_details_description) != null);
        assertTrue(((TextView) activity.findViewById(R.id.product_details_description)).getText()
                .toString().contains("Mug"));

        activity.findViewById(R.id.view_on_amazon).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        final String opened = shadowOf(app).getNextStartedActivity().toUri(0);
        assertTrue(opened, opened.contains("B000LOCAL1"));
    }

    @Test
    public void withoutNetworkTheErrorCardsRetrySearchesAgainAndItsTermsOpen() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        final NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final VisualSearchActivity activity = Robolectric.buildActivity(VisualSearchActivity.class,
                new Intent(app, VisualSearchActivity.class)
                        .putExtra("com.amazon.aa.core.visualsearch.imageuri", picture(0xC0392B).toString()))
                .setup().get();

        waitFor(() -> activity.findViewById(R.id.error_title) != null);
        assertEquals(app.getString(R.string.no_internet_connection),
                ((TextView) activity.findViewById(R.id.error_title)).getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.findViewById(R.id.retry).performClick();
        waitFor(() -> activity.findViewById(R.id.product_details_description) != null);

        // A search term of the picture opens the shop's search for it.
        final TextView term = activity.findViewById(R.id.search_term_button);
        term.performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(shadowOf(app).getNextStartedActivity().toUri(0).contains(term.getText().toString()));
    }

    @Test
    public void searchTermsWrappingOntoANewLineAreAllWithinTheMeasuredHeight() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final VisualSearchActivity activity = Robolectric.buildActivity(VisualSearchActivity.class,
                new Intent(app, VisualSearchActivity.class)
                        .putExtra("com.amazon.aa.core.visualsearch.imageuri", picture(0xC0392B).toString()))
                .setup().get();
        waitFor(() -> activity.findViewById(R.id.search_term_list) != null);
        final FlowLayout terms = activity.findViewById(R.id.search_term_list);
        assertTrue(terms.getChildCount() > 1);

        // One pixel less than the terms take on a single line puts the last term on a line of its own.
        final int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        terms.measure(unspecified, unspecified);
        terms.measure(MeasureSpec.makeMeasureSpec(terms.getMeasuredWidth() - 1, MeasureSpec.EXACTLY), unspecified);
        final View last = terms.getChildAt(terms.getChildCount() - 1);
        assertEquals(((FlowLayout.LayoutParams) last.getLayoutParams()).y + last.getMeasuredHeight(),
                terms.getMeasuredHeight());
    }
}
