package com.amazon.aa.webhistory.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.amazon.aa.common.data.InAppListCard;
import com.amazon.aa.common.data.InAppListCardType;
import com.amazon.aa.common.ui.controllers.InAppCardSwipeController;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.webbrowser.WebHistoryItem;
import com.amazon.aa.core.webbrowser.WebHistoryStore;
import com.amazon.aa.core.webbrowser.WebHistoryStoreProvider;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebHistoryFragmentTest {

    private WebHistoryStore mStore;

    @Before
    public void setUp() throws Exception {
        Jobs.newProcess();
        final Context context = RuntimeEnvironment.getApplication();
        mStore = Domain.sCurrent.getOrRegister(WebHistoryStore.class.getName(), new WebHistoryStoreProvider(context));
        final long now = System.currentTimeMillis();
        for (int i = 0; i < 12; i++) {
            // Item i is (12 - i) seconds old, so p11 is the newest (1 s) and p0 the oldest (12 s);
            // only p3 is bookmarked.
            mStore.add(new WebHistoryItem("https://shop.example/p" + i, "Page " + i, now - (12 - i) * 1000L, i == 3));
        }
    }

    @Test
    public void listsPagesFiltersBookmarksDeletesWithUndoAndOpensAPageInTheBrowser() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final WebHistoryFragment fragment = new WebHistoryFragment();
        // The fragment is added hidden, so the show below drives it the way the home screen does.
        activity.getFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "WebHistory").hide(fragment).commitNow();
        // The home screen shows the tab by showing its fragment.
        activity.getFragmentManager().beginTransaction().show(fragment).commitNow();
        // Runs the work the fragment posted to the main looper; without it the cards and the count
        // are not yet filled.
        idle();

        // First page: a "today" header and the ten newest pages; the count shows every page.
        List<InAppListCard> cards = fragment.mInAppScrollableViewAdapter.getCardStack();
        // 11 is one header plus ten pages (p11 down to p2); the other two pages wait for the next
        // page load.
        assertEquals(11, cards.size());
        assertEquals(InAppListCardType.DATE_HEADER, cards.get(0).mInAppListCardType);
        assertEquals("https://shop.example/p11", cards.get(1).mWebHistoryItem.url);
        assertEquals("12 items", fragment.mHistoryCounts.getText().toString());

        // Reaching the end of the list loads the last two pages.
        fragment.onEndReached();
        idle();
        // 13 is one header plus all twelve pages; they all fall under the same "today" header.
        assertEquals(13, fragment.mInAppScrollableViewAdapter.getItemCount());

        // The bookmark switch leaves only the bookmarked page.
        fragment.mBookmarkSwitch.setChecked(true);
        idle();
        cards = fragment.mInAppScrollableViewAdapter.getCardStack();
        // One header plus p3, the only page added with the bookmark flag set.
        assertEquals(2, cards.size());
        assertEquals("https://shop.example/p3", cards.get(1).mWebHistoryItem.url);
        assertEquals("1 item", fragment.mHistoryCounts.getText().toString());
        fragment.mBookmarkSwitch.setChecked(false);
        // Back to the full list of 13 cards, which the swipe steps below count from.
        idle();

        // A full swipe removes the card; undo puts it back and the page stays stored.
        swipeAway(fragment, 1);
        // The card goes at once, but the page stays in the store until the snackbar closes.
        assertEquals(12, fragment.mInAppScrollableViewAdapter.getItemCount());
        // The snackbar's action button is the undo.
        fragment.mSnackbar.getView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        idle();
        assertEquals(13, fragment.mInAppScrollableViewAdapter.getItemCount());
        assertTrue(mStore.containsHistoryItem("https://shop.example/p11"));

        // Swiped again, the page leaves the store when the undo bar goes away without undo.
        swipeAway(fragment, 1);
        // Closing the snackbar without undo is what commits the delete to the store.
        fragment.dismissSnackbar();
        assertFalse(mStore.containsHistoryItem("https://shop.example/p11"));
        // 12 stored pages minus the deleted p11.
        assertEquals("11 items", fragment.mHistoryCounts.getText().toString());

        // A tap opens the page in the in-app browser.
        final RecyclerView.ViewHolder holder = holderAt(fragment, 1);
        // With p11 gone, position 1 holds p10, the next newest page.
        holder.itemView.performClick();
        final Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.amazon.aa.web_browser.ACTION_WEB_BROWSER", started.getAction());
        assertEquals("https://shop.example/p10",
                started.getStringExtra("com.amazon.aa.web_browser.WebBrowserActivity.QUERY"));
    }

    private static void swipeAway(final WebHistoryFragment fragment, final int position) {
        final RecyclerView recyclerView = fragment.mCardsView;
        // A drag of the full width to the left, still active, stands in for a completed swipe,
        // since the test sends no touch events.
        new InAppCardSwipeController(fragment, fragment.mInAppScrollableViewAdapter, recyclerView)
                .onChildDraw(new Canvas(), recyclerView, holderAt(fragment, position),
                        -recyclerView.getWidth(), 0, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        idle();
    }

    private static RecyclerView.ViewHolder holderAt(final WebHistoryFragment fragment, final int position) {
        final RecyclerView recyclerView = fragment.mCardsView;
        // A RecyclerView that was never laid out has no view holders, and
        // findViewHolderForAdapterPosition would give null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 4000);
        return recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static void idle() {
        // Runs every task queued on the main looper, including those posted while the previous
        // ones ran.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
