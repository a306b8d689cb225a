/*
 * Guava predicate that accepts only non-null items whose isBookmark flag is set; null items are
 * rejected.
 */
package com.amazon.aa.webhistory.services;

import com.amazon.aa.core.webbrowser.WebHistoryItem;
import com.google.common.base.Predicate;

public class WebHistoryBookmarkPredicate implements Predicate<WebHistoryItem> {

    public WebHistoryBookmarkPredicate(final WebHistoryPagingHelper webHistoryPagingHelper) {
    }

    @Override
    public boolean apply(WebHistoryItem item) {
        return (item == null) ? false : item.isBookmark;
    }
}
