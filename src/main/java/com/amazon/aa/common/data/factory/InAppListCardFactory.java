/*
 * Builds an InAppListCard for each card type by passing the type followed by the date header item,
 * product and web history slots in that order. Each method fills at most one slot and passes null
 * for the others. The loading card carries no payload at all.
 */
package com.amazon.aa.common.data.factory;

import com.amazon.aa.common.concepts.ProductResult;
import com.amazon.aa.common.data.InAppListCard;
import com.amazon.aa.common.data.InAppListCardType;
import com.amazon.aa.common.data.InAppListDateHeader;
import com.amazon.aa.common.data.InAppListDateHeaderItem;
import com.amazon.aa.core.webbrowser.WebHistoryItem;

public class InAppListCardFactory {

    public InAppListCard buildDateHeaderCard(final InAppListDateHeader dateHeader,
        final boolean isCurrentWeek) {

        // The header and its current-week flag travel together in one item, which fills the card's
        // first payload slot.
        final InAppListDateHeaderItem dateHeaderItem =
            new InAppListDateHeaderItem(dateHeader, isCurrentWeek);

        return new InAppListCard(InAppListCardType.DATE_HEADER,
                dateHeaderItem, null, null);
    }

    public InAppListCard buildLoadingCard() {
        return new InAppListCard(InAppListCardType.LOADING_SPINNER, null,
                null, null);
    }

    public InAppListCard buildProductCard(final ProductResult product) {
        return new InAppListCard(InAppListCardType.PRODUCT, null, product, null);
    }

    public InAppListCard buildWebHistoryCard(final WebHistoryItem webHistory) {
        return new InAppListCard(InAppListCardType.WEB_HISTORY, null, null, webHistory);
    }
}
