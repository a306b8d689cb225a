package com.amazon.aa.share;

import static com.amazon.aa.core.visualsearch.SearchTesting.picture;
import static com.amazon.aa.core.visualsearch.SearchTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.a9.mobile.api.auth.ClientAccountInfo;
import com.amazon.aa.core.visualsearch.SearchTesting;
import com.amazon.aa.core.visualsearch.fse.FSEProvider;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.concepts.share.ShareConfiguration;
import com.valrorel.android.engine.library.FSEModule;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sharing a picture, a page or text from another app to the app. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SearchTesting.start();
    }

    private ShareActivity share(Intent intent) {
        return Robolectric.buildActivity(ShareActivity.class, intent.setAction(Intent.ACTION_SEND)).setup().get();
    }

    private static Intent text(String text) {
        return new Intent().setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    private static SharePresenter presenter(ShareActivity activity) {
        return (SharePresenter) activity.mDelegate;
    }

    @Test
    public void sharedPictureShowsTheProductCardAndItsActions() throws Exception {
        final ShareActivity activity = share(new Intent().setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, picture(0xC0392B)));
        assertEquals(InputSource.IMAGE_SHARE, presenter(activity).mLatestInputSource);

        waitFor(() -> activity.findViewById(R.id.product_details_description) != null);
        assertTrue(((TextView) activity.findViewById(R.id.product_details_description)).getText()
                .toString().contains("Mug"));

        // The product opens on the shop.
        activity.findViewById(R.id.view_on_amazon).performClick();
        waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        assertTrue(shadowOf(mApp).getNextStartedActivity().toUri(0).contains("B000LOCAL1"));

        // Add to list shows the customer's lists; picking one adds the product and closes the screen.
        activity.findViewById(R.id.add_to_list).performClick();
        waitFor(() -> activity.mBottomSheetContent == ShareView.BottomSheetContent.WISH_LIST);
        final ViewGroup lists = activity.findViewById(R.id.wishListsItemsView);
        waitFor(() -> lists.getChildCount() > 0);
        lists.getChildAt(0).performClick();
        waitFor(activity::isFinishing);
    }

    @Test
    public void sharedPageOfAProductShowsItsComparison() throws Exception {
        final ShareActivity activity = share(text("Look at this "
                + localserver.LocalServer.baseUrl() + "/shop/product/B000LOCAL3"));
        assertEquals(InputSource.SHARE, presenter(activity).mLatestInputSource);

        waitFor(() -> presenter(activity).mResultsDataHolder.getXCompResult().isPresent());
    }

    @Test
    public void sharedTextWithoutAnAddressShowsTheZeroStateWhoseSearchWorks() throws Exception {
        final ShareActivity activity = share(text("a red coffee mug"));

        waitFor(() -> activity.findViewById(R.id.search_edit_text) != null);
        assertNotNull(activity.findViewById(R.id.no_matches_found_text));
        // The search box opens the shop's search for the words typed.
        ((TextView) activity.findViewById(R.id.search_edit_text)).setText("kettle");
        activity.findViewById(R.id.search_magnifier_icon).performClick();
        waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        assertTrue(shadowOf(mApp).getNextStartedActivity().toUri(0).contains("kettle"));
    }

    @Test
    public void inputSourceComesFromTheIntent() {
        final ShareActivity activity = share(text("words"));
        final SharePresenter presenter = presenter(activity);
        assertEquals(InputSource.SHARE, presenter.mLatestInputSource);
        // A text share without its text is taken for a picture.
        presenter.onNewIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), "caller");
        assertEquals(InputSource.IMAGE_SHARE, presenter.mLatestInputSource);
    }

    @Test
    public void anUnknownVisualSearchModuleNameKeepsTheKnownOnes() throws Exception {
        final ShareConfiguration configuration = new ShareConfiguration(new JSONObject(
                "{\"visualSearchModules\": [\"BARCODE\", \"A_NEWER_MODULE\"],"
                + " \"visualSearchEndpoints\": {\"us\": \"http://localhost\"}}"));
        final FSEProvider provider = new FSEProvider(mApp, (objects, metadata) -> { },
                new ClientAccountInfo("user", "application", "secret"), configuration, "us");
        assertEquals(Collections.singleton(FSEModule.BARCODE), provider.mModules);
    }
}
