package com.amazon.aa.common.data;

import com.amazon.aa.common.data.factory.InAppListCardFactory;
import com.amazon.aa.core.concepts.time.SystemTimeFetcher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lombok.NonNull;

/**
 * Turns a page of newest-first card details into cards, putting a date header before the first
 * card of each time bucket (today, yesterday, this week, last week, older). The last bucket is
 * kept across pages, so a page that goes on with it gets no second header; {@link #reset()}
 * forgets it when the list reloads.
 */
public abstract class InAppListDateHeaderGrouper {
    @NonNull
    public final InAppListCardFactory inAppListCardFactory;
    @NonNull
    public final SystemTimeFetcher systemTimeFetcher;
    private InAppListDateHeader mLastDateHeader;

    public InAppListDateHeaderGrouper(@NonNull final InAppListCardFactory inAppListCardFactory,
                                      @NonNull final SystemTimeFetcher systemTimeFetcher) {
        this.inAppListCardFactory = inAppListCardFactory;
        this.systemTimeFetcher = systemTimeFetcher;
    }

    public abstract InAppListCard buildDateHeaderCard(InAppListDateHeader inAppListDateHeader);

    public abstract InAppListCard buildDetailsCard(Object cardDetails);

    public abstract long getTimestampFromCardDetails(Object cardDetails);

    public List<InAppListCard> groupCardDetailsByDate(@NonNull final List<?> cardDetailsList) {
        final List<InAppListCard> cards = new ArrayList<>();
        final long now = systemTimeFetcher.getTimeMillis();
        for (final Object cardDetails : cardDetailsList) {
            final InAppListDateHeader dateHeader =
                    getDateHeader(now, getTimestampFromCardDetails(cardDetails));
            if (dateHeader != mLastDateHeader) {
                cards.add(buildDateHeaderCard(dateHeader));
                mLastDateHeader = dateHeader;
            }
            cards.add(buildDetailsCard(cardDetails));
        }
        return cards;
    }

    public void reset() {
        mLastDateHeader = null;
    }

    private static InAppListDateHeader getDateHeader(final long now, final long timestamp) {
        final Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (timestamp >= today.getTimeInMillis()) {
            return InAppListDateHeader.TODAY;
        }
        final Calendar day = (Calendar) today.clone();
        day.add(Calendar.DAY_OF_YEAR, -1);
        if (timestamp >= day.getTimeInMillis()) {
            return InAppListDateHeader.YESTERDAY;
        }
        final Calendar week = (Calendar) today.clone();
        week.set(Calendar.DAY_OF_WEEK, week.getFirstDayOfWeek());
        if (week.after(today)) {
            week.add(Calendar.WEEK_OF_YEAR, -1);
        }
        if (timestamp >= week.getTimeInMillis()) {
            return InAppListDateHeader.THIS_WEEK;
        }
        week.add(Calendar.WEEK_OF_YEAR, -1);
        if (timestamp >= week.getTimeInMillis()) {
            return InAppListDateHeader.LAST_WEEK;
        }
        return InAppListDateHeader.OLDER;
    }
}
