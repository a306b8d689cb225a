package com.amazon.aa.common.ui.controllers;

import android.util.Pair;

import com.amazon.aa.common.data.InAppListCard;
import com.google.common.base.Optional;

/**
 * Delegate interface for consumers of the swipe controller.
 */
public interface InAppCardSwipeControllerDelegate {

    /**
     * Callback that informs consumers that an item was deleted. Note that the optional second
     * argument is provided if we have a date header that needs to be cleaned up. An example
     * case is when we delete the only remaining card in the current week
     * and we need to remove the current week's date header.
     *
     * @param cardToDelete The card that should be deleted.
     * @param dateHeader The date header that can be removed
     * @param newCardCount The new number of cards.
     */
    public void cardWasDeleted(final Pair<InAppListCard, Integer> cardToDelete,
            final Optional<Pair<InAppListCard, Integer>> dateHeader,
            final int newCardCount);
}
