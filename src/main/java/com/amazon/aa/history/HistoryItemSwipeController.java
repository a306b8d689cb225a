package com.amazon.aa.history;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Pair;
import android.view.View;

import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.internal.core.util.Preconditions;
import com.google.common.base.Optional;

import java.util.List;

/**
 * Controller class to handle swipe actions of History Items in the History Stack
 * EXPOSES: {@link HistoryItemSwipeController#HistoryItemSwipeController(CardsFragment, CardsAdapter, CardsView)}
 * REQUIRES: {@link CardsFragment}, {@link CardsAdapter}, {@link CardsView}
 */
public class HistoryItemSwipeController extends ItemTouchHelper.Callback {
    /**
     * The fragment receives the removed card and header so it can offer undo and refresh the match
     * history.
     */
    private final CardsFragment mCardsFragment;
    private final CardsAdapter mCardsAdapter;

    /**
     * Constructs an instance of the Swipe Controller
     *
     * @param cardsFragment that contains this adapter
     * @param cardsAdapter that manages the individual cards
     * @param cardsView that holds all the cards
     */
    public HistoryItemSwipeController(CardsFragment cardsFragment, CardsAdapter cardsAdapter, CardsView cardsView) {
        //Assigns properties
        mCardsFragment = Preconditions.checkNotNull(cardsFragment);
        mCardsAdapter = Preconditions.checkNotNull(cardsAdapter);

        //Attaches ItemTouchHelper to the recycler view
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(this);
        mItemTouchHelper.attachToRecyclerView(cardsView);

    }

    /**
     * Cards are never reordered, so drag is turned off and only swipe gestures reach this
     * callback.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    /**
     * Only history cards (view type 1) swipe, and only to the left; date headers and other types
     * get no movement flags.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //If it is not a history card (view type 1), prevent the swiping
        final int swipeFlags = viewHolder.getItemViewType() == 1 ? ItemTouchHelper.LEFT: 0;
        final int dragFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        return false;
    }

    /**
     * The removed card and its index are captured before the adapter changes the list, because the
     * undo snackbar needs the original position.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        //On Swiped we must alert the cards adapter, as well as create a snackbar to potentially undo the swipe
        final List<?> mCardStack = mCardsAdapter.getCardStack();
        final int mTouchIndex = viewHolder.getAdapterPosition();

        //Grabs the card information in order to pass it to the fragment for the snackbar
        final Pair<ProductMatchHistoryEntry, Integer> mCardInfo =
                Pair.create((ProductMatchHistoryEntry) mCardStack.get(mTouchIndex), mTouchIndex);

        //Retrieve the date header information in the event that the list items header needs to be removed
        Optional<Pair<CardsFragment.DateHeader, Integer>> mDateHeaderInfo = Optional.absent();

        //If there is no header, date header is absent()
        if (mTouchIndex > 0) {
            // The card sits at index 1 or later here, so the item before it always exists and may
            // be its date header.
            final int mDateHeaderIndex = mTouchIndex - 1;
            //The header (view type 2) right before this card is removed only if this card is its last item:
            //either this card is the last card, or the next card is another header
            if (mCardsAdapter.getItemViewType(mDateHeaderIndex) == 2) {
                // When the card is the last in the stack, the size check short-circuits first, so
                // getItemViewType is never asked for an index past the end.
                if (mCardStack.size() == (mTouchIndex + 1) || mCardsAdapter.getItemViewType(mTouchIndex + 1) == 2) {
                    mDateHeaderInfo = Optional.of(Pair.create((CardsFragment.DateHeader) mCardStack.get(mDateHeaderIndex), mDateHeaderIndex));
                }
            }
        }

        //If there are only 2 elements in the card stack, no data elements remain after processing,
        //so the match history is updated
        if (mCardsAdapter.getCardStack().size() == 2) {
            // A size of 2 means one header and this card, so the swipe empties the history; the
            // check runs before onItemSwiped shrinks the list.
            mCardsFragment.updateMatchHistory(true);
        }

        //Notifies adapter the item has been removed
        mCardsAdapter.onItemSwiped(mTouchIndex, mDateHeaderInfo);

        //Notifies the Cards fragment to create the Snackbar Undo option
        mCardsFragment.displaySnackbar(mCardInfo, mDateHeaderInfo);
    }

    /**
     * Only the inner product view moves with the finger, so the card's background stays in place
     * behind it during a swipe.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder mViewHolder, int selectedState) {
        if (isHistoryEntryCard(mViewHolder)) {
            final View mProductCardView = ((HistoryEntryCard) mViewHolder).getProductCardView();
            getDefaultUIUtil().onSelected(mProductCardView);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //Return to original position if not removed
        if (isHistoryEntryCard(viewHolder)) {
            final View mProductCardView = ((HistoryEntryCard) viewHolder).getProductCardView();
            getDefaultUIUtil().clearView(mProductCardView);
        }
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder mViewHolder, float dX,
            float dY, int actionState, boolean isCurrentlyActive) {
        if (isHistoryEntryCard(mViewHolder)) {
            final View mProductCardView = ((HistoryEntryCard)mViewHolder).getProductCardView();
            getDefaultUIUtil().onDraw(canvas, recyclerView, mProductCardView, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onChildDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder mViewHolder, float dX,
            float dY, int actionState, boolean isCurrentlyActive) {
        if (isHistoryEntryCard(mViewHolder)) {
            final View mProductCardView = ((HistoryEntryCard)mViewHolder).getProductCardView();
            getDefaultUIUtil().onDrawOver(canvas, recyclerView, mProductCardView, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * Determines if the viewholder is a {@link HistoryEntryCard}
     *
     * @param mViewHolder which holds the individual card to be swiped
     * @return true if the card is a {@link HistoryEntryCard}, false otherwise
     */
    private boolean isHistoryEntryCard(RecyclerView.ViewHolder mViewHolder) {
        // The view holder can be null, for example when the selection is cleared, so it is checked
        // before its view type is read.
        final boolean mIsHistoryEntryCard = mViewHolder != null && mViewHolder.getItemViewType() == 1;
        return mIsHistoryEntryCard;
    }
}
