/*
 * Adapts the shared date-header grouper to web history by building web history cards and date
 * header cards through the card factory. It also supplies each item's timestamp so that items can
 * be placed under date headers. Each Object argument is cast to WebHistoryItem, so passing another
 * type throws ClassCastException.
 */
package com.amazon.aa.webhistory.data;

import com.amazon.aa.common.data.InAppListCard;
import com.amazon.aa.common.data.InAppListDateHeader;
import com.amazon.aa.common.data.InAppListDateHeaderGrouper;
import com.amazon.aa.common.data.factory.InAppListCardFactory;
import com.amazon.aa.core.concepts.time.SystemTimeFetcher;
import com.amazon.aa.core.webbrowser.WebHistoryItem;

public class WebHistoryListDateHeaderGrouper extends InAppListDateHeaderGrouper {
    public WebHistoryListDateHeaderGrouper(final InAppListCardFactory inAppListCardFactory, final SystemTimeFetcher systemTimeFetcher) {
        super(inAppListCardFactory, systemTimeFetcher);
    }

    @Override
    public InAppListCard buildDateHeaderCard(InAppListDateHeader inAppListDateHeader) {
        // The false argument is forwarded to the factory unchanged for every header this grouper
        // builds.
        return this.inAppListCardFactory.buildDateHeaderCard(inAppListDateHeader, false);
    }

    @Override
    public InAppListCard buildDetailsCard(Object webHistoryItem) {
        return this.inAppListCardFactory.buildWebHistoryCard((WebHistoryItem) webHistoryItem);
    }

    @Override
    public long getTimestampFromCardDetails(Object webHistoryItem) {
        // The raw timestamp field is what the base class uses to choose each item's date header.
        return ((WebHistoryItem) webHistoryItem).timestamp;
    }
}
