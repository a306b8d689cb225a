package com.amazon.aa.history.ui.controllers;

import android.util.Pair;

import com.amazon.aa.history.data.HistoryCard;
import com.google.common.base.Optional;

/**
 * Delegate for the HistoryItemSwipeController to notify such that the Presenter and data store get updated with
 * the appropriate data.
 */
public interface HistoryItemSwipeControllerDelegate {
    /**
     * The optional pair is the date header removed along with the entry, with its index before
     * removal; it is absent when the header still has other entries.
     */
    public void itemWasDeleted(final Pair<HistoryCard, Integer> deletedCardPair,
            final Optional<Pair<HistoryCard, Integer>> nextItemPosition, final int totalUpdatedNumberOfCards);
}
