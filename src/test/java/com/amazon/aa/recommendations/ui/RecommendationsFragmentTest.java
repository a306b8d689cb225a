package com.amazon.aa.recommendations.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.amazon.aa.common.data.InAppListCard;
import com.amazon.aa.common.data.InAppListCardType;
import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplace;
import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactory;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendationsFragmentTest {

    @Before
    public void setUp() throws Exception {
        Jobs.server();
        Jobs.newProcess();
    }

    private static RecommendationsFragment show() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RecommendationsFragment fragment = new RecommendationsFragment();
        activity.getFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "Recommendations").hide(fragment).commitNow();
        // The home screen shows the tab by showing its fragment.
        activity.getFragmentManager().beginTransaction().show(fragment).commitNow();
        return fragment;
    }

    @Test
    public void recommendsProductsForTheNewestFindsAndOpensTheDeepLink() throws Exception {
        new ProductMatchHistoryFactory(RuntimeEnvironment.getApplication()).getHistory(PreferredMarketplace.US.mLocale)
                .add(new ProductMatchHistoryEntry(new ProductMatch("B000LOCAL1", PreferredMarketplace.US.mLocale), System.currentTimeMillis(),
                        "com.android.chrome", "https://shop.example/shop/", InputSource.CONTENT_PROVIDER));
        final RecommendationsFragment fragment = show();
        Jobs.await(() -> !fragment.mInAppScrollableViewAdapter.getCardStack().isEmpty()
                && fragment.mInAppScrollableViewAdapter.getCardStack().get(0).mInAppListCardType
                == InAppListCardType.PRODUCT);

        final List<InAppListCard> cards = fragment.mInAppScrollableViewAdapter.getCardStack();
        assertEquals("B000LOCAL2", cards.get(0).mProductResult.productDetails.mProductInfo.productId.asin);
        assertFalse(fragment.mEmptyState.getVisibility() == View.VISIBLE);

        final RecyclerView recyclerView = fragment.mCardsView;
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 4000);
        recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Jobs.await(() -> shadowOf(fragment.getActivity().getApplication()).peekNextStartedActivity() != null);
        final Intent deepLink = shadowOf(fragment.getActivity().getApplication()).getNextStartedActivity();
        assertNotNull(deepLink.getDataString());
        assertTrue(deepLink.getDataString(), deepLink.getDataString().startsWith(
                localserver.LocalServer.baseUrl().replace("http://", "https://") + "/dp/B000LOCAL2?tag=localshop-20"));
    }

    @Test
    public void showsTheEmptyStateWithoutFinds() throws Exception {
        final RecommendationsFragment fragment = show();
        Jobs.await(() -> fragment.mEmptyState.getVisibility() == View.VISIBLE);
    }

    @Test
    public void showsTheEmptyStateWhenTheServiceCannotBeReached() throws Exception {
        // The device is offline: nothing answers at the services' address.
        System.setProperty(localserver.LocalServer.PROPERTY, "http://127.0.0.1:1");
        try {
            final RecommendationsFragment fragment = show();
            Jobs.await(() -> fragment.mEmptyState.getVisibility() == View.VISIBLE);
            assertTrue(fragment.mInAppScrollableViewAdapter.getCardStack().isEmpty());
        } finally {
            Jobs.server();
        }
    }
}
