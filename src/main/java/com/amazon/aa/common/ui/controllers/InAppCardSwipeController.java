package com.amazon.aa.common.ui.controllers;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Pair;
import android.view.View;

import com.amazon.aa.common.InAppScrollableViewAdapter;
import com.amazon.aa.common.data.InAppListCard;
import com.amazon.aa.common.data.InAppListCardType;
import com.amazon.aa.common.ui.views.InAppSwipeableCardViewHolder;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.List;

/**
 * Controller for handling swipes on the cards in the in app list. Swipeable cards can be swiped
 * to the left; once a card is swiped fully off the list it is removed from the adapter (together
 * with a date header that would be left without cards) and the delegate is notified.
 */
public class InAppCardSwipeController extends ItemTouchHelper.Callback {

    public final InAppCardSwipeControllerDelegate mInAppCardSwipeControllerDelegate;
    public final InAppScrollableViewAdapter mInAppScrollableViewAdapter;

    public InAppCardSwipeController(
            final InAppCardSwipeControllerDelegate inAppCardSwipeControllerDelegate,
            final InAppScrollableViewAdapter scrollableViewAdapter,
            final RecyclerView recyclerView) {
        mInAppCardSwipeControllerDelegate = Preconditions
                .checkNotNull(inAppCardSwipeControllerDelegate);
        mInAppScrollableViewAdapter = Preconditions.checkNotNull(scrollableViewAdapter);

        new ItemTouchHelper(this).attachToRecyclerView(Preconditions.checkNotNull(recyclerView));
    }

    public final boolean isSwipeableCard(final RecyclerView.ViewHolder viewHolder) {
        return viewHolder != null && viewHolder instanceof InAppSwipeableCardViewHolder;
    }

    @Override public void clearView(final RecyclerView recyclerView,
            final RecyclerView.ViewHolder viewHolder) {
        if (!isSwipeableCard(viewHolder)) {
            return;
        }
        // Only the inner swipeable view is reset or moved, so the rest of the holder's layout
        // stays in place.
        final View swipeableView = ((InAppSwipeableCardViewHolder) viewHolder).getSwipeableView();
        getDefaultUIUtil().clearView(swipeableView);
    }

    @Override public int getMovementFlags(
            final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        // Only swipeable holders may move, and only by a left swipe; no drag directions are
        // allowed.
        return isSwipeableCard(viewHolder) ? makeMovementFlags(0, ItemTouchHelper.LEFT) : 0;
    }

    @Override public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override public boolean onMove(final RecyclerView recyclerView,
            final RecyclerView.ViewHolder viewHolder,
            final RecyclerView.ViewHolder target) {
        return false;
    }

    @Override public void onChildDraw(final Canvas canvas, final RecyclerView recyclerView,
            final RecyclerView.ViewHolder viewHolder, final float dX,
            final float dY, final int actionState, final boolean isCurrentlyActive) {
        if (!isSwipeableCard(viewHolder)) {
            return;
        }

        final View swipeableView = ((InAppSwipeableCardViewHolder) viewHolder).getSwipeableView();
        getDefaultUIUtil().onDraw(
                canvas, recyclerView, swipeableView, dX, dY, actionState, isCurrentlyActive);

        // If we are swiping then check whether the card has been swiped fully off to the left.
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
            return;
        } else if (dX == -recyclerView.getWidth()) {
            final List<InAppListCard> cardStack = mInAppScrollableViewAdapter.getCardStack();
            final int adapterPosition = viewHolder.getAdapterPosition();
            // A negative position means the holder no longer has an adapter position, so there is
            // nothing safe to look up or remove.
            if (adapterPosition < 0) {
                return;
            }

            final Pair<InAppListCard, Integer> cardToDelete =
                Pair.create(cardStack.get(adapterPosition), adapterPosition);

            // We will also check to see if we need to delete the date header as well. Our cases are
            // 1. If we delete the last card in the current week then we need to remove the current
            // week date header.
            // 2. If we delete the last card in the previous week then we need to remove the
            // previous week date header.
            Optional<Pair<InAppListCard, Integer>> dateHeader = Optional.absent();
            final int previousAdapterPosition = adapterPosition - 1;
            // The card loses its header only when a date header sits directly above it and either
            // nothing or another header follows. For example, header at 3, card at 4 and a header
            // at 5 means the header at 3 goes too.
            if (mInAppScrollableViewAdapter.getItemViewType(previousAdapterPosition) ==
                    InAppListCardType.DATE_HEADER.mValue) {
                final boolean isEndOfStack = cardStack.size() == adapterPosition + 1;
                if (isEndOfStack || mInAppScrollableViewAdapter.getItemViewType(adapterPosition + 1)
                        == InAppListCardType.DATE_HEADER.mValue) {
                    dateHeader = Optional.of(
                        Pair.create(cardStack.get(previousAdapterPosition), previousAdapterPosition));
                }
            }

            // The card is removed first, so the header at the position above keeps its index and
            // can be reported with that same number.
            mInAppScrollableViewAdapter.cardList.remove(adapterPosition);
            mInAppScrollableViewAdapter.notifyItemRemoved(adapterPosition);
            if (dateHeader.isPresent()) {
                final Pair<InAppListCard, Integer> header = dateHeader.get();
                // The header is removed by object, not by index, since removing the card has
                // already shifted the later entries.
                mInAppScrollableViewAdapter.cardList.remove(header.first);
                mInAppScrollableViewAdapter.notifyItemRemoved(header.second);
            }

            // The count reported is taken after both removals, so it already leaves out the card
            // and any removed header.
            mInAppCardSwipeControllerDelegate
                .cardWasDeleted(cardToDelete, dateHeader, mInAppScrollableViewAdapter
                    .getCardStack().size());
        }
    }

    @Override public void onChildDrawOver(final Canvas canvas, final RecyclerView recyclerView,
            final RecyclerView.ViewHolder viewHolder, final float dX,
            final float dY, final int actionState, final boolean isCurrentlyActive) {
        if (!isSwipeableCard(viewHolder)) {
            return;
        }

        final View swipeableView = ((InAppSwipeableCardViewHolder) viewHolder).getSwipeableView();
        getDefaultUIUtil().onDrawOver(canvas, recyclerView, swipeableView,
            dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Nothing happens here; the card is removed in onChildDraw once it has been fully swiped away.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Card removal is handled in onChildDraw.
    }
}
