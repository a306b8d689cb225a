package com.amazon.aa.history.ui.controllers;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Pair;

import com.amazon.aa.history.data.HistoryCard;
import com.amazon.aa.history.data.HistoryCardType;
import com.amazon.aa.history.ui.HistoryViewAdapter;
import com.amazon.aa.history.ui.views.HistoryEntryViewHolder;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.internal.core.util.Preconditions;
import com.google.common.base.Optional;

import java.util.List;

/**
 * Controls the user swiping history items, configures which user interactions are allowed, and deletes items from the
 * view adapter when swipes are detected. The controller delegate is also notified of swipes.
 */
public class HistoryItemSwipeController extends ItemTouchHelper.Callback {

    private final HistoryViewAdapter mHistoryViewAdapter;
    private final HistoryItemSwipeControllerDelegate mHistoryItemSwipeControllerDelegate;

    /**
     * Constructor for creating an instance of HistoryItemSwipeController
     *
     * @param historyItemSwipeControllerDelegate controller delegate
     * @param adapter                            adapter with which to remove items
     * @param recyclerView                       view from which to attach this swipe controller
     */
    public HistoryItemSwipeController(
            final HistoryItemSwipeControllerDelegate historyItemSwipeControllerDelegate,
            final HistoryViewAdapter adapter, final RecyclerView recyclerView) {
        mHistoryItemSwipeControllerDelegate = Preconditions.checkNotNull(historyItemSwipeControllerDelegate);
        mHistoryViewAdapter = Preconditions.checkNotNull(adapter);
        Preconditions.checkNotNull(recyclerView);

        // The helper keeps a reference to this callback, so construction alone wires swiping into
        // the list; no separate attach call is needed.
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(this);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Disables the user from dragging and dropping the history card entries. Allows for only swipe movement.
     * @param recyclerView
     * @param viewHolder
     * @return
     */
    @Override
    public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        int swipeFlags = 0;

        // If we're looking at an entry view, lock it to left swiping & disable dragging
        if(viewHolder.getItemViewType() == HistoryCardType.HISTORY_ENTRY.getValue()) {
            final int dragFlags = 0;
            swipeFlags = ItemTouchHelper.LEFT;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        // Non-entry cards (headers, loading) get no drag and no swipe flags, so they cannot be
        // moved at all.
        return makeMovementFlags(swipeFlags, swipeFlags);
    }

    /**
     * Enables swiping of history entries
     * @return
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    /**
     * Disable long-press drag
     * @return
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    /**
     * Disable move behavior.
     * @param recyclerView
     * @param viewHolder
     * @param viewHolder1
     * @return
     */
    @Override
    public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder,
            final RecyclerView.ViewHolder viewHolder1) {
        return false;
    }

    /**
     * Does nothing; removal of a swiped entry is handled once the card has been drawn fully off screen.
     * @param viewHolder
     * @param i
     */
    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int i) {
    }


    /**
     * Calls through to the ProductCardView in question, if we are looking at a ListingView
     * @param viewHolder
     * @param actionState
     */
    @Override
    public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
        if (isHistoryEntryCard(viewHolder)) {
            final HistoryEntryViewHolder listingViewHolder = (HistoryEntryViewHolder) viewHolder;
            getDefaultUIUtil().onSelected(listingViewHolder.getProductCardView());
        }
    }

    /**
     * Calls through to the ProductCardView in question, if we are looking at a ListingView
     * @param recyclerView
     * @param viewHolder
     */
    @Override
    public void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        if (isHistoryEntryCard(viewHolder)) {
            final HistoryEntryViewHolder listingViewHolder = (HistoryEntryViewHolder) viewHolder;
            getDefaultUIUtil().clearView(listingViewHolder.getProductCardView());
        }
    }

    /**
     * Calls through to the ProductCardView in question, if we are looking at a ListingView
     * @param canvas
     * @param recyclerView
     * @param viewHolder
     * @param dX
     * @param dY
     * @param actionState
     * @param isCurrentlyActive
     */
    @Override
    public void onChildDraw(final Canvas canvas, final RecyclerView recyclerView,
            final RecyclerView.ViewHolder viewHolder,
            final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
        if (isHistoryEntryCard(viewHolder)) {
            final HistoryEntryViewHolder listingViewHolder = (HistoryEntryViewHolder) viewHolder;
            getDefaultUIUtil().onDraw(canvas, recyclerView, listingViewHolder.getProductCardView(), dX, dY,
                    actionState, isCurrentlyActive);

            // Removal fires only once the swipe animation has carried the card exactly one full
            // list width to the left, not when the gesture is released.
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX == -recyclerView.getWidth()) {
                // This can run on more than one draw frame at full offset; the position check in
                // onViewHolderSwiped guards against a holder already detached from the adapter.
                onViewHolderSwiped(viewHolder);
            }
        }
    }

    /**
     * Calls through to the ProductCardView in question, if we are looking at a ListingView
     * @param canvas
     * @param recyclerView
     * @param viewHolder
     * @param dX
     * @param dY
     * @param actionState
     * @param isCurrentlyActive
     */
    @Override
    public void onChildDrawOver(final Canvas canvas, final RecyclerView recyclerView,
            final RecyclerView.ViewHolder viewHolder,
            final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
        if (isHistoryEntryCard(viewHolder)) {
            final HistoryEntryViewHolder listingViewHolder = (HistoryEntryViewHolder) viewHolder;
            getDefaultUIUtil().onDrawOver(canvas, recyclerView, listingViewHolder.getProductCardView(), dX, dY,
                    actionState, isCurrentlyActive);
        }
    }

    /**
     * A null holder is possible in onSelectedChanged when the selection is cleared, so it is
     * treated as not an entry.
     */
    private boolean isHistoryEntryCard(final RecyclerView.ViewHolder viewHolder) {
        return viewHolder != null && viewHolder.getItemViewType() == HistoryCardType.HISTORY_ENTRY.getValue();
    }

    private void onViewHolderSwiped(final RecyclerView.ViewHolder viewHolder) {
        final List<HistoryCard> cardList = mHistoryViewAdapter.getCardStack();
        // The adapter position is read before removal, so it still indexes the entry in the card
        // stack.
        final int position = viewHolder.getAdapterPosition();
        // A negative position means the holder is no longer bound to an adapter item, for example
        // after it was already removed; nothing is deleted then.
        if (position >= 0) {
            final Pair<HistoryCard, Integer> entryPair = Pair.create(cardList.get(position), position);
            Optional<Pair<HistoryCard, Integer>> optionalHeaderPair = Optional.absent();

            // If the previous item is a date header and deleting this item leaves the date header without an entry
            // card, indicate that the header card should also be deleted.
            int nextItemPosition = position - 1;
            // The header goes too only when it sits directly above and the entry is the last card
            // or the next card is another header. For example, in [header, entry] the entry at
            // index 1 takes the header at index 0 with it.
            if ((mHistoryViewAdapter.getItemViewType(nextItemPosition) == HistoryCardType.DATE_HEADER.getValue()) &&
                    (cardList.size() == position + 1
                            || mHistoryViewAdapter.getItemViewType(position + 1) == HistoryCardType.DATE_HEADER.getValue())) {
                final Pair<HistoryCard, Integer> headerPair = Pair
                        .create(cardList.get(nextItemPosition), nextItemPosition);
                optionalHeaderPair = Optional.of(headerPair);
            }

            // Send the message to the view adapter to remove the card.
            mHistoryViewAdapter.onSwiped(position, optionalHeaderPair);

            // The count is read after the adapter removal, so it reflects the shrunken stack.
            mHistoryItemSwipeControllerDelegate
                    .itemWasDeleted(entryPair, optionalHeaderPair, mHistoryViewAdapter.getCardStack().size());
        }
    }

}
