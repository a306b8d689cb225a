package com.amazon.aa.history.data.factory;

import com.amazon.aa.history.concepts.ProductResult;
import com.amazon.aa.history.data.DateHeader;
import com.amazon.aa.history.data.HistoryCard;
import com.amazon.aa.history.data.HistoryCardType;

/**
 * {@link HistoryCardFactory} generates the different kinds of {@link HistoryCard}'s that the app
 * requires. {@link HistoryCard}'s "View" Type is fully determined by the card itself.
 */
public class HistoryCardFactory {

    public HistoryCardFactory() {}

    /**
     * Build a header card.
     * @return {@link HistoryCard} instance build with type {@link HistoryCardType#HISTORY_HEADER}.
     */
    public HistoryCard buildHistoryHeaderCard() {
        // Header and spinner cards carry neither a date header nor a product result, so both
        // payload slots are null.
        return new HistoryCard(HistoryCardType.HISTORY_HEADER, null, null);
    }

    /**
     * Build a card to show a loading spinner.
     * @return {@link HistoryCard} instance build with type {@link HistoryCardType#LOADING_SPINNER}.
     */
    public HistoryCard buildHistoryLoadingCard() {
        return new HistoryCard(HistoryCardType.LOADING_SPINNER, null, null);
    }

    /**
     * Builds a date header card.
     * @param dateHeader the date header that will be held in the card.
     * @return {@link HistoryCard} instance build with type {@link HistoryCardType#DATE_HEADER}.
     */
    public HistoryCard buildHistoryDateHeaderCard(DateHeader dateHeader) {
        // Only the date header slot is filled; the product result slot stays null for this type.
        return new HistoryCard(HistoryCardType.DATE_HEADER, dateHeader, null);
    }

    /**
     * Build a card to hold a product result.
     * @param productResult the product result that will be held in the card.
     * @return {@link HistoryCard} instance build with type {@link HistoryCardType#HISTORY_ENTRY}.
     */
    public HistoryCard buildHistoryEntryCard(ProductResult productResult) {
        // Only the product result slot is filled; the date header slot stays null, so code reading
        // an entry card must not expect a date header.
        return new HistoryCard(HistoryCardType.HISTORY_ENTRY, null, productResult);
    }
}
