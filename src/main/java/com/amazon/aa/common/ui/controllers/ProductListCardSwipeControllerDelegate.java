package com.amazon.aa.common.ui.controllers;

import android.util.Pair;

import com.amazon.aa.common.data.ProductListCard;
import com.google.common.base.Optional;

/**
 * Interface to implement for actions that should occur after a card is deleted
 */

public interface ProductListCardSwipeControllerDelegate {
    /**
     *
     * @param originalCard ProductListCard instance of the current card along with its current
     *                     adapter position
     * @param potentialLinkedCard ProductListCard instance of an emptied date header card along with
     *                            it's current adapter position
     * @param numberOfCardsLeft the number of items left in the adapter
     */
    void cardWasDeleted(Pair<ProductListCard, Integer> originalCard,
                        Optional<Pair<ProductListCard, Integer>> potentialLinkedCard,
                        int numberOfCardsLeft);

}
