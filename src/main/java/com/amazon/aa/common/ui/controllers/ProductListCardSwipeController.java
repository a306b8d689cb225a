package com.amazon.aa.common.ui.controllers;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Pair;

import com.amazon.aa.common.ScrollableProductListViewAdapter;
import com.amazon.aa.common.data.ProductListCard;
import com.amazon.aa.common.data.ProductListCardType;
import com.amazon.aa.common.ui.views.ProductListCardProductViewHolder;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.internal.core.util.Preconditions;
import com.google.common.base.Optional;

import java.util.List;

/**
 * Implements code to determine when a ProductListCard has been swiped
 */

public class ProductListCardSwipeController extends ItemTouchHelper.Callback {

    private final ProductListCardSwipeControllerDelegate mProductListCardSwipeControllerDelegate;
    private final ScrollableProductListViewAdapter mScrollableProductListViewAdapter;

    /**
     *
     * @param productListCardSwipeControllerDelegate Delegate class to notify when a card has been
     *                                               swiped and delete
     * @param scrollableProductListViewAdapter The adapter holding all of the cards to display
     * @param recyclerView View to attach to
     */
    public ProductListCardSwipeController(ProductListCardSwipeControllerDelegate productListCardSwipeControllerDelegate,
                                          ScrollableProductListViewAdapter scrollableProductListViewAdapter,
                                          RecyclerView recyclerView) {
        mProductListCardSwipeControllerDelegate = Preconditions.checkNotNull(productListCardSwipeControllerDelegate);
        mScrollableProductListViewAdapter = Preconditions.checkNotNull(scrollableProductListViewAdapter);

        // The controller attaches itself, so building one is enough to enable swipes on the view.
        new ItemTouchHelper(this).attachToRecyclerView(Preconditions.checkNotNull(recyclerView));
    }


    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Dragging is not supported, so moves are always rejected.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int swipeFlags = 0;

        // Only enable swipe flags for product cards
        if (viewHolder.getItemViewType() == ProductListCardType.PRODUCT.getValue()) {
            // Only left swipes are allowed, and only on product cards; other card types cannot
            // move at all.
            swipeFlags =
                    ItemTouchHelper.LEFT;
        }
        return makeMovementFlags(0, swipeFlags);
    }

    /**
     * Left empty because removal is triggered from onChildDraw once the card is drawn fully off
     * screen.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (isProductCard(viewHolder)) {
            ProductListCardProductViewHolder productListCardProductViewHolder =
                    (ProductListCardProductViewHolder)viewHolder;

            // Only the inner product card view is moved and drawn, not the whole item view.
            getDefaultUIUtil().onSelected(productListCardProductViewHolder.getProductCardView());
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (isProductCard(viewHolder)) {
            ProductListCardProductViewHolder productListCardProductViewHolder =
                    (ProductListCardProductViewHolder)viewHolder;
            getDefaultUIUtil().clearView(productListCardProductViewHolder.getProductCardView());
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (isProductCard(viewHolder)) {
            ProductListCardProductViewHolder productListCardProductViewHolder =
                    (ProductListCardProductViewHolder) viewHolder;

            getDefaultUIUtil().onDraw(
                    c,
                    recyclerView,
                    productListCardProductViewHolder.getProductCardView(),
                    dX, dY,
                    actionState,
                    isCurrentlyActive);

            // When the product card has been fully swiped, update the view holder
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX == -recyclerView.getWidth()) {
                // May run on more than one frame; the negative-position check in
                // onViewHolderSwiped ignores holders already removed.
                onViewHolderSwiped(viewHolder);
            }
        }
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                int actionState, boolean isCurrentlyActive) {
        if (isProductCard(viewHolder)) {
            ProductListCardProductViewHolder productListCardProductViewHolder =
                    (ProductListCardProductViewHolder) viewHolder;

            getDefaultUIUtil().onDrawOver(c, recyclerView,
                    productListCardProductViewHolder.getProductCardView(),
                    dX, dY, actionState, isCurrentlyActive);
        }
    }

    private boolean isProductCard(RecyclerView.ViewHolder viewHolder) {
        return viewHolder != null && viewHolder.getItemViewType() == ProductListCardType.PRODUCT.getValue();
    }

    private void onViewHolderSwiped(RecyclerView.ViewHolder viewHolder) {
        // Snapshot taken before removal so the saved cards and positions reflect the list as it
        // was.
        List<ProductListCard> originalStack = mScrollableProductListViewAdapter.getCardStack();

        final int currentCardPosition = viewHolder.getAdapterPosition();
        // A holder already removed from the adapter reports a negative position.
        if (currentCardPosition < 0) {
            // RecyclerViews can send callback after being swiped. Return if position is invalid
            return;
        }

        final Pair<ProductListCard, Integer> savedCurrentCard =
                new Pair<>(originalStack.get(currentCardPosition),
                        currentCardPosition);

        // Set the linked date header card. Only necessary if this card has no associated matches
        Optional<Pair<ProductListCard, Integer>> savedDateCard = Optional.absent();

        // For a product at position 0 this is -1, so it is checked before getItemViewType.
        int insertPositionBefore = currentCardPosition - 1;
        // The header goes too when it directly precedes the card and the card is last in the list
        // or followed by another header.
        if (insertPositionBefore >= 0 &&
                mScrollableProductListViewAdapter.getItemViewType(insertPositionBefore) ==
                ProductListCardType.DATE_HEADER.getValue() &&
                (originalStack.size() == currentCardPosition + 1 ||
                        mScrollableProductListViewAdapter.getItemViewType(currentCardPosition + 1) ==
                                ProductListCardType.DATE_HEADER.getValue())) {
            // If there is a date header directly preceding the product card and there aren't any
            // more cards anchored to that date header, then the date header should also be removed
            savedDateCard = Optional.of(new Pair<>(originalStack.get(insertPositionBefore), insertPositionBefore));
        }

        // notify the adapter to remove the item(s)
        mScrollableProductListViewAdapter.onSwiped(currentCardPosition, savedDateCard);

        // The remaining count is read after removal, so it excludes both the card and any linked
        // header.
        mProductListCardSwipeControllerDelegate.cardWasDeleted(
                savedCurrentCard, savedDateCard,
                mScrollableProductListViewAdapter.getCardStack().size());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press dragging is off; only swipes are handled.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }
}
