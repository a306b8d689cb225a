package com.amazon.aa.core.webbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebHistoryStoreTest {

    /**
     * Timestamps of 1000 + i make each later page newer.
     */
    private static WebHistoryItem page(final int i, final boolean isBookmark) {
        return new WebHistoryItem("https://shop.example/p" + i, "Page " + i, 1000L + i, isBookmark);
    }

    @Test
    public void keepsTheNewest100PagesAndClearingHistoryKeepsBookmarks() {
        final Context context = RuntimeEnvironment.getApplication();
        final WebHistoryStore store = new WebHistoryStoreProvider(context).provide();
        // 101 pages (p0 to p100) with p50 bookmarked; one over the limit of 100, so the oldest,
        // p0, drops out.
        for (int i = 0; i <= 100; i++) {
            store.add(page(i, i == 50));
        }

        List<WebHistoryItem> all = store.getAll();
        assertEquals(100, all.size());
        // Newest first.
        assertEquals("https://shop.example/p100", all.get(0).url);
        assertFalse(store.containsHistoryItem("https://shop.example/p0"));

        // A second store over the same preferences reads what the first one wrote.
        final WebHistoryStore reloaded = new WebHistoryStoreProvider(context).provide();
        assertEquals(all, reloaded.getAll());
        assertTrue(reloaded.containsBookmark("https://shop.example/p50"));

        // Clearing history removes every page except the bookmark.
        reloaded.removeAllHistory();
        all = reloaded.getAll();
        assertEquals(1, all.size());
        assertEquals("https://shop.example/p50", all.get(0).url);
    }
}
