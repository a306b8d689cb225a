package com.amazon.aa.history.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.amazon.aa.common.data.InAppListCard;
import com.amazon.aa.common.data.InAppListCardType;
import com.amazon.aa.common.ui.controllers.InAppCardSwipeController;
import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplace;
import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactory;
import com.amazon.aa.core.concepts.workflow.SharedPreferencesHistory;
import com.amazon.aa.settings.provider.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    private static final long HOUR = 60L * 60 * 1000;

    private SharedPreferencesHistory mHistory;

    @Before
    public void setUp() throws Exception {
        Jobs.server();
        Jobs.newProcess();
        HistoryFragment.mHasProductsShown = false;
        mHistory = (SharedPreferencesHistory) new ProductMatchHistoryFactory(
                RuntimeEnvironment.getApplication()).getHistory(PreferredMarketplace.US.mLocale);
    }

    private void find(final String asin, final long date) {
        mHistory.add(new ProductMatchHistoryEntry(new ProductMatch(asin, PreferredMarketplace.US.mLocale), date,
                "com.android.chrome", "https://shop.example/shop/product/" + asin, InputSource.CONTENT_PROVIDER));
    }

    private static HistoryFragment show() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final HistoryFragment fragment = new HistoryFragment();
        activity.getFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "RecentFinds").commitNow();
        return fragment;
    }

    @Test
    public void listsRecentFindsUnderDateHeadersOpensTheDeepLinkAndDeletesWithUndo() throws Exception {
        final long now = System.currentTimeMillis();
        find("B000LOCAL3", now - 72 * 24 * HOUR);
        find("B000LOCAL2", now - 1000);
        find("B000LOCAL1", now);
        final HistoryFragment fragment = show();
        Jobs.await(() -> fragment.mInAppScrollableViewAdapter.getItemCount() == 5);

        final List<InAppListCard> cards = fragment.mInAppScrollableViewAdapter.getCardStack();
        assertEquals(InAppListCardType.DATE_HEADER, cards.get(0).mInAppListCardType);
        assertEquals("B000LOCAL1", cards.get(1).mProductResult.historyEntry.mProductMatch.mAsin);
        assertEquals("B000LOCAL2", cards.get(2).mProductResult.historyEntry.mProductMatch.mAsin);
        assertEquals(InAppListCardType.DATE_HEADER, cards.get(3).mInAppListCardType);
        assertEquals("Stoneware Coffee Mug, 12 oz, Red",
                ((TextView) holderAt(fragment, 1).itemView.findViewById(R.id.product_details_description))
                        .getText().toString());
        // The mug's 4.5 rating is read out as words.
        assertEquals("4 and a half out of 5 stars",
                holderAt(fragment, 1).itemView.findViewById(R.id.star_1).getContentDescription().toString());

        // A tap opens the product's deep link on the running shop with the tag, in the browser of the find.
        holderAt(fragment, 1).itemView.performClick();
        Jobs.await(() -> shadowOf(fragment.getActivity().getApplication()).peekNextStartedActivity() != null);
        final Intent deepLink = shadowOf(fragment.getActivity().getApplication()).getNextStartedActivity();
        assertTrue(deepLink.getDataString(), deepLink.getDataString().startsWith(
                localserver.LocalServer.baseUrl().replace("http://", "https://") + "/dp/B000LOCAL1?tag=localshop-20"));
        assertEquals(Intent.ACTION_VIEW, deepLink.getAction());
        assertEquals("com.android.chrome", deepLink.getPackage());

        // A full swipe takes the older find and its date header away; undo puts both back.
        swipeAway(fragment, 4);
        assertEquals(3, fragment.mInAppScrollableViewAdapter.getItemCount());
        fragment.mSnackbar.getView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        idle();
        assertEquals(5, fragment.mInAppScrollableViewAdapter.getItemCount());
        assertEquals(3, mHistory.size());

        // Swiped again, the find leaves storage when the undo bar goes away without undo.
        swipeAway(fragment, 4);
        fragment.mSnackbar.dismiss();
        idle();
        assertEquals(2, new ProductMatchHistoryFactory(RuntimeEnvironment.getApplication())
                .getHistory(PreferredMarketplace.US.mLocale).snapshot().size());
        assertFalse(fragment.getActivity().getSharedPreferences(
                "com.amazon.aa.concepts.workflow.PRODUCT_HISTORY." + PreferredMarketplace.US.mLocale, Context.MODE_PRIVATE)
                .getString("MATCH_HISTORY.v1", "").contains("B000LOCAL3"));
    }

    @Test
    public void loadsTheNextTenFindsWhenTheListIsScrolledToItsEnd() throws Exception {
        final long now = System.currentTimeMillis();
        find("B000LOCAL1", now - 11000);
        for (int i = 10; i > 1; i--) {
            find("B0UNKNOWN" + i, now - i * 1000L); // finds the server has no details for are left out
        }
        find("B000LOCAL2", now);
        final HistoryFragment fragment = show();
        Jobs.await(() -> fragment.mInAppScrollableViewAdapter.getItemCount() >= 2 && !fragment.isLoading());

        holderAt(fragment, 1);
        fragment.mOnScrollListener.onScrolled(fragment.mCardsView, 0, 10);
        Jobs.await(() -> fragment.mInAppScrollableViewAdapter.getItemCount() == 3 && !fragment.isLoading());
        assertEquals("B000LOCAL1", fragment.mInAppScrollableViewAdapter.getCardStack().get(2)
                .mProductResult.historyEntry.mProductMatch.mAsin);
    }

    @Test
    public void aPageAskedForOfflineIsListedWhenAskedForAgainOnline() throws Exception {
        find("B000LOCAL1", System.currentTimeMillis());
        final ConnectivityManager connectivityManager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo online = connectivityManager.getActiveNetworkInfo();
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        final HistoryFragment fragment = show();
        Jobs.await(() -> fragment.mMessage.getVisibility() == View.VISIBLE && !fragment.isLoading());

        shadowOf(connectivityManager).setActiveNetworkInfo(online);
        fragment.onEndReached();
        Jobs.await(() -> fragment.mInAppScrollableViewAdapter.getItemCount() == 2 && !fragment.isLoading());
        assertEquals("B000LOCAL1", fragment.mInAppScrollableViewAdapter.getCardStack().get(1)
                .mProductResult.historyEntry.mProductMatch.mAsin);
    }

    @Test
    public void aFindFromAnAddressWithoutHostIsListedWithoutItsSource() throws Exception {
        mHistory.add(new ProductMatchHistoryEntry(new ProductMatch("B000LOCAL1", PreferredMarketplace.US.mLocale),
                System.currentTimeMillis(), "com.android.chrome", "shop.example/shop/product/B000LOCAL1",
                InputSource.FRAMEWORK));
        final HistoryFragment fragment = show();
        Jobs.await(() -> fragment.mInAppScrollableViewAdapter.getItemCount() == 2);

        assertEquals(View.GONE, holderAt(fragment, 1).itemView.findViewById(R.id.product_sold_by).getVisibility());
    }

    @Test
    public void showsTheEmptyStateWithoutFindsAndTheOfflineMessageWithoutNetwork() throws Exception {
        final HistoryFragment fragment = show();
        Jobs.await(() -> fragment.mEmptyState.getVisibility() == View.VISIBLE);

        find("B000LOCAL1", System.currentTimeMillis());
        final ConnectivityManager connectivityManager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        fragment.onResume();
        Jobs.await(() -> fragment.mMessage.getVisibility() == View.VISIBLE);
        assertEquals(fragment.getString(R.string.lodestar_connectivity_error),
                ((TextView) fragment.mMessage.findViewById(R.id.message_text)).getText().toString());
    }

    private static void swipeAway(final HistoryFragment fragment, final int position) {
        final RecyclerView recyclerView = fragment.mCardsView;
        new InAppCardSwipeController(fragment, fragment.mInAppScrollableViewAdapter, recyclerView)
                .onChildDraw(new Canvas(), recyclerView, holderAt(fragment, position),
                        -recyclerView.getWidth(), 0, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        idle();
    }

    private static RecyclerView.ViewHolder holderAt(final HistoryFragment fragment, final int position) {
        final RecyclerView recyclerView = fragment.mCardsView;
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 4000);
        final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
