package com.amazon.aa.common;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.ViewGroup;

import com.amazon.aa.common.concepts.ProductResult;
import com.amazon.aa.common.data.ProductListCard;
import com.amazon.aa.common.data.ProductListCardType;
import com.amazon.aa.common.ui.listeners.ProductListCardViewOnClickListener;
import com.amazon.aa.common.ui.views.ProductListCardProductViewHolder;
import com.amazon.aa.common.ui.views.ProductListCardViewHolder;
import com.amazon.aa.common.ui.views.factory.ProductListCardViewHolderFactory;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Custom view adapter for a scrollable list of product list cards. This class builds the
 * ViewHolder items for each card in the list.
 */

public class ScrollableProductListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned and mutated in place; the list passed to the constructor must be modifiable or every
     * add and remove here throws.
     */
    private List<ProductListCard> mCards;
    private ProductListCardViewOnClickListener mProductListCardViewOnClickListener;
    private StarRatingRenderer mStarRatingRenderer;
    private ProductListCardViewHolderFactory mProductListCardViewHolderFactory;

    public ScrollableProductListViewAdapter(List<ProductListCard> initialCards,
            ProductListCardViewHolderFactory productListCardViewHolderFactory,
            StarRatingRenderer starRatingRenderer) {
        // The caller's list is kept, not copied, so outside changes to it bypass the adapter
        // notifications.
        mCards = Preconditions.checkNotNull(initialCards);
        mProductListCardViewHolderFactory = Preconditions.checkNotNull(productListCardViewHolderFactory);
        mStarRatingRenderer = Preconditions.checkNotNull(starRatingRenderer);
    }

    @Override
    public int getItemCount() {
        return mCards.size();
    }

    /**
     * Gets the view type for a specific item in the data set. In this particular implementation,
     * the view type is the product list card type value.
     *
     * @param position adapter position of the view
     * @return the product list card type value
     */
    @Override
    public int getItemViewType(int position) {
        // The card type's int value doubles as the RecyclerView view type, so the holder factory
        // receives 0, 1 or 2.
        return mCards.get(position).getProductListCardType().getValue();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mProductListCardViewHolderFactory.build(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder built by the factory must be a ProductListCardViewHolder or this cast
        // throws.
        final ProductListCardViewHolder productListCardViewHolder = (ProductListCardViewHolder)viewHolder;
        final ProductListCard productListCard = mCards.get(position);

        productListCardViewHolder.updateView(productListCard);
        // Only product cards get the click listener and star rating; the listener is null until
        // setOnItemClickListener is called.
        if (productListCard.getProductListCardType() == ProductListCardType.PRODUCT) {
            final ProductListCardProductViewHolder productViewHolder =
                    (ProductListCardProductViewHolder)productListCardViewHolder;
            productViewHolder.setOnClickListener(mProductListCardViewOnClickListener);
            productViewHolder.renderStarRating(mStarRatingRenderer);
        }
    }

    /**
     * Appends a set of cards to the end of the list
     *
     * @param cardsToAdd list of product list items to show on the list
     */
    public void addCardStack(List<ProductListCard> cardsToAdd) {
        // Captured before addAll so the inserted range starts at the old end, e.g. 5 cards plus 3
        // notifies positions 5 to 7.
        int insertStart = mCards.size();
        mCards.addAll(Preconditions.checkNotNull(cardsToAdd));
        notifyItemRangeInserted(insertStart, cardsToAdd.size());
    }

    /**
     * Removes the last card from this adapter's card stack.
     */
    public void removeLastCard() {
        // Throws on an empty list, since the index becomes -1.
        int lastItemAdapterPosition = mCards.size() - 1;
        mCards.remove(lastItemAdapterPosition);
        // After removal the size equals the removed card's old index, e.g. 4 cards removes index 3
        // and size becomes 3.
        notifyItemRemoved(mCards.size());
    }

    /**
     * Gets an immutable copy of the current card stack
     * @return copy of card stack
     */
    public List<ProductListCard> getCardStack() {
        // A snapshot, so later swipes do not change a list already handed out.
        return ImmutableList.copyOf(mCards);
    }

    /**
     * Registers the click listener used for product card items.
     *
     * @param listener listener for product viewholder item click
     */
    public void setOnItemClickListener(ProductListCardViewOnClickListener<ProductResult> listener) {
        mProductListCardViewOnClickListener = Preconditions.checkNotNull(listener);
    }

    /**
     * Removes the card at the specific position from the adapter
     * @param positionToDelete card position to remove
     */
    public void onSwiped(int positionToDelete, Optional<Pair<ProductListCard, Integer>> linkedCardToDelete) {
        // Remove card from adapter card stack
        mCards.remove(positionToDelete);
        // The linked card is removed by identity afterwards, so it may sit before or after this
        // position.
        notifyItemRemoved(positionToDelete);

        // Check if the second card should also be removed
        if (linkedCardToDelete.isPresent()) {
            final Pair<ProductListCard, Integer> productCardPair = linkedCardToDelete.get();
            // Removed by object, not index, because removing the swiped card may have shifted the
            // linked card's position.
            mCards.remove(productCardPair.first);
            // Position is the one recorded before the swipe; for a header just before the swiped
            // card it does not shift.
            notifyItemRemoved(productCardPair.second);
        }
    }

    /**
     * Adds the removed cards back into their original position.
     *
     * @param originalCardInfo ProductListCard instance of the current card along with its
     *                         current adapter position
     * @param savedLinkedCard ProductListCard and it's associated adapter position of a potential
     *                        linked card that was deleted along with the original card
     */
    public void onUndoSwipe(Pair<ProductListCard, Integer> originalCardInfo,
                            Optional<Pair<ProductListCard, Integer>> savedLinkedCard) {
        // Add the linked card if it was present and removed
        if (savedLinkedCard.isPresent()) {
            // The linked card is reinserted first so the original card's saved index lines up
            // again, e.g. header 3 and product 4 are restored as 3 then 4.
            final Pair<ProductListCard, Integer> productCardPair = savedLinkedCard.get();
            mCards.add(productCardPair.second, productCardPair.first);
            notifyItemInserted(productCardPair.second);
        }

        // Add the original card back into the card stack
        mCards.add(originalCardInfo.second, originalCardInfo.first);
        notifyItemInserted(originalCardInfo.second);
    }

    /**
     * Remove all of the product list results form the list
     */
    public void clearAdapter() {
        // Taken before clear so the removed range covers every former item.
        int numItemsInAdapter = mCards.size();
        mCards.clear();
        notifyItemRangeRemoved(0, numItemsInAdapter);
    }
}
