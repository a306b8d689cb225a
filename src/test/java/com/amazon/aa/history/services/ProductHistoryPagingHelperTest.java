package com.amazon.aa.history.services;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactory;
import com.amazon.aa.core.concepts.workflow.SharedPreferencesHistory;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductHistoryPagingHelperTest {

    @Test
    public void keepsTheNewest100FindsAndPagesThemTenAtATime() {
        final ProductMatchHistoryFactory factory =
                new ProductMatchHistoryFactory(RuntimeEnvironment.getApplication());
        final SharedPreferencesHistory history = (SharedPreferencesHistory) factory.getHistory("us");
        // This adds 105 finds with timestamps 1000 to 1104. History keeps 100, so the five oldest
        // (B0000000100 to B0000000104) are dropped.
        for (int i = 0; i < 105; i++) {
            history.add(new ProductMatchHistoryEntry(new ProductMatch("B0000000" + (100 + i), "us"),
                    1000L + i, "com.android.chrome", "https://shop.example/" + i, InputSource.CONTENT_PROVIDER));
        }
        assertEquals(100, history.size());

        final ProductHistoryPagingHelper pagingHelper = new ProductHistoryPagingHelper("us", factory);
        final List<ProductMatchHistoryEntry> firstPage = pagingHelper.getNextPageProducts();
        assertEquals(10, firstPage.size());
        // Pages run newest first: i = 104 gives B0000000204.
        assertEquals("B0000000204", firstPage.get(0).mProductMatch.mAsin);
        // 100 entries at 10 per page make ten full pages. The eleventh call returns an empty list.
        for (int page = 1; page < 10; page++) {
            assertEquals(10, pagingHelper.getNextPageProducts().size());
        }
        assertEquals(0, pagingHelper.getNextPageProducts().size());
    }
}
