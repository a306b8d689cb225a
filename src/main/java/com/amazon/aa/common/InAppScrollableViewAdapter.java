package com.amazon.aa.common;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.ViewGroup;

import com.amazon.aa.common.data.InAppListCard;
import com.amazon.aa.common.ui.listeners.InAppListCardViewOnClickListener;
import com.amazon.aa.common.ui.views.InAppCardViewHolder;
import com.amazon.aa.common.ui.views.factory.InAppCardViewHolderFactory;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Custom view adapter for a scrollable list of in-app list cards. This class builds the
 * ViewHolder items for each card in the list.
 */
public class InAppScrollableViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned and mutated in place (the swipe controller removes cards from it directly).
     */
    public final List<InAppListCard> cardList;
    private final InAppCardViewHolderFactory mInAppCardViewHolderFactory;
    private InAppListCardViewOnClickListener<InAppListCard> mOnClickListener;

    public InAppScrollableViewAdapter(final List<InAppListCard> initialCards,
            final InAppCardViewHolderFactory inAppCardViewHolderFactory) {
        cardList = Preconditions.checkNotNull(initialCards);
        mInAppCardViewHolderFactory = Preconditions.checkNotNull(inAppCardViewHolderFactory);
    }

    @Override
    public int getItemCount() {
        return cardList.size();
    }

    /**
     * @return the card type value of the card at the position, which is its view type
     */
    @Override
    public int getItemViewType(final int position) {
        return cardList.get(position).mInAppListCardType.mValue;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return mInAppCardViewHolderFactory.build(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final InAppCardViewHolder inAppCardViewHolder = (InAppCardViewHolder) viewHolder;
        final InAppListCard inAppListCard = cardList.get(position);
        inAppCardViewHolder.onUpdateView(inAppListCard);
        inAppCardViewHolder.mOnClickListener = mOnClickListener;
        inAppCardViewHolder.itemView.setOnClickListener(
                view -> inAppCardViewHolder.dispatchCardClick(inAppListCard, view));
    }

    /**
     * Appends a set of cards to the end of the list
     */
    public void addCardStack(final List<InAppListCard> cardsToAdd) {
        final int insertStart = cardList.size();
        cardList.addAll(Preconditions.checkNotNull(cardsToAdd));
        notifyItemRangeInserted(insertStart, cardsToAdd.size());
    }

    /**
     * Removes the last card from this adapter's card stack.
     */
    public void removeLastCard() {
        cardList.remove(cardList.size() - 1);
        notifyItemRemoved(cardList.size());
    }

    /**
     * @return an immutable copy of the current card stack
     */
    public List<InAppListCard> getCardStack() {
        return ImmutableList.copyOf(cardList);
    }

    public void setOnItemClickListener(final InAppListCardViewOnClickListener<InAppListCard> listener) {
        mOnClickListener = Preconditions.checkNotNull(listener);
    }

    /**
     * Adds the removed cards back into their original position: the linked card (a date header)
     * first, so the original card's saved index lines up again.
     */
    public void onUndoSwipe(final Pair<InAppListCard, Integer> originalCardInfo,
            final Optional<Pair<InAppListCard, Integer>> savedLinkedCard) {
        if (savedLinkedCard.isPresent()) {
            final Pair<InAppListCard, Integer> linkedCard = savedLinkedCard.get();
            cardList.add(linkedCard.second, linkedCard.first);
            notifyItemInserted(linkedCard.second);
        }
        cardList.add(originalCardInfo.second, originalCardInfo.first);
        notifyItemInserted(originalCardInfo.second);
    }

    /**
     * Removes all cards from the list
     */
    public void clearAdapter() {
        final int numItemsInAdapter = cardList.size();
        cardList.clear();
        notifyItemRangeRemoved(0, numItemsInAdapter);
    }
}
