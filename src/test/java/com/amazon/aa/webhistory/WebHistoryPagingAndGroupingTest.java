package com.amazon.aa.webhistory;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.amazon.aa.common.data.InAppListCard;
import com.amazon.aa.common.data.InAppListCardType;
import com.amazon.aa.common.data.factory.InAppListCardFactory;
import com.amazon.aa.core.concepts.time.SystemTimeFetcher;
import com.amazon.aa.core.webbrowser.WebHistoryItem;
import com.amazon.aa.core.webbrowser.WebHistoryStore;
import com.amazon.aa.core.webbrowser.WebHistoryStoreProvider;
import com.amazon.aa.webhistory.data.WebHistoryListDateHeaderGrouper;
import com.amazon.aa.webhistory.services.WebHistoryPagingHelper;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebHistoryPagingAndGroupingTest {

    @Test
    public void pagesTenItemsAtATimeAndBookmarkPagesSkipPlainPages() {
        final WebHistoryStore store =
                new WebHistoryStoreProvider(RuntimeEnvironment.getApplication()).provide();
        // Twenty-five items with timestamps 0 to 24. Every even index is a bookmark: 0, 2, … 24,
        // which makes 13.
        for (int i = 0; i < 25; i++) {
            store.add(new WebHistoryItem("https://shop.example/p" + i, "Page " + i, i, i % 2 == 0));
        }
        final WebHistoryPagingHelper pagingHelper = new WebHistoryPagingHelper(store, 10);

        // Each call advances the pager, so this call already uses up the first page. Items come
        // newest first, so p24, with the highest timestamp, leads. The next calls return 10, then
        // 25 − 20 = 5, then nothing past the end.
        assertEquals("https://shop.example/p24", pagingHelper.getNextPageItems().get(0).url);
        assertEquals(10, pagingHelper.getNextPageItems().size());
        assertEquals(5, pagingHelper.getNextPageItems().size());
        assertEquals(0, pagingHelper.getNextPageItems().size());

        // Rewinds the paging so the bookmark pages start again from the newest item.
        pagingHelper.resetState();
        // Thirteen of the pages are bookmarks: ten, then three.
        assertEquals(10, pagingHelper.getNextPageBookmarkItems().size());
        assertEquals(3, pagingHelper.getNextPageBookmarkItems().size());
    }

    @Test
    public void putsADateHeaderBeforeEachNewDayBucketAcrossPagesUntilReset() {
        final Calendar now = Calendar.getInstance();
        // A fixed Thursday noon makes the buckets independent of when the test runs. Three days
        // back is the Monday of the same week, and seven days back is the previous Thursday, in
        // last week.
        now.set(2026, Calendar.DECEMBER, 17, 12, 0, 0); // a Thursday
        final long nowMillis = now.getTimeInMillis();
        // One day is 86,400,000 ms. The long literal matters: 40 days is 3,456,000,000 ms, which
        // is beyond Integer.MAX_VALUE.
        final long day = 24L * 60 * 60 * 1000;
        final WebHistoryListDateHeaderGrouper grouper = new WebHistoryListDateHeaderGrouper(
                new InAppListCardFactory(), new SystemTimeFetcher() {
                    @Override
                    public long getTimeMillis() {
                        return nowMillis;
                    }
                });

        final List<InAppListCard> firstPage = grouper.groupCardDetailsByDate(ImmutableList.of(
                item(nowMillis - 1000), item(nowMillis - 2000), item(nowMillis - day),
                item(nowMillis - 3 * day), item(nowMillis - 7 * day)));
        // A header comes only where the bucket changes, so two items from today share one TODAY
        // header.
        assertEquals(ImmutableList.of("TODAY", "web", "web", "YESTERDAY", "web", "THIS_WEEK", "web",
                "LAST_WEEK", "web"), describe(firstPage));
        // The first header of the list is drawn without a separator.
        assertEquals(false, firstPage.get(0).mInAppListDateHeaderItem.separator);

        // The next page goes on in the last week's bucket, then reaches older pages.
        assertEquals(ImmutableList.of("web", "OLDER", "web"), describe(grouper.groupCardDetailsByDate(
                ImmutableList.of(item(nowMillis - 8 * day), item(nowMillis - 40 * day)))));

        // Reset forgets the last bucket, so the same old item gets its OLDER header again.
        grouper.reset();
        assertEquals(ImmutableList.of("OLDER", "web"), describe(grouper.groupCardDetailsByDate(
                ImmutableList.of(item(nowMillis - 40 * day)))));
    }

    /**
     * The timestamp in the URL keeps each item distinct. None of these items is a bookmark.
     */
    private static WebHistoryItem item(final long timestamp) {
        return new WebHistoryItem("https://shop.example/" + timestamp, "Page", timestamp, false);
    }

    /**
     * Flattens cards to header names, with every non-header card given as "web", so a whole page
     * can be compared in one assertion.
     */
    private static List<String> describe(final List<InAppListCard> cards) {
        final List<String> names = new ArrayList<>();
        for (final InAppListCard card : cards) {
            names.add(card.mInAppListCardType == InAppListCardType.DATE_HEADER
                    ? card.mInAppListDateHeaderItem.inAppListDateHeader.name() : "web");
        }
        return names;
    }
}
