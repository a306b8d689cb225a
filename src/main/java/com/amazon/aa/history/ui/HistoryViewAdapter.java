package com.amazon.aa.history.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.ViewGroup;

import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.history.concepts.ProductResult;
import com.amazon.aa.history.data.HistoryCard;
import com.amazon.aa.history.data.HistoryCardType;
import com.amazon.aa.history.ui.listeners.HistoryEntryViewOnClickListener;
import com.amazon.aa.history.ui.views.HistoryEntryViewHolder;
import com.amazon.aa.history.ui.views.HistoryViewHolder;
import com.amazon.aa.history.ui.views.factory.HistoryViewHolderFactory;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Adapter class to manage the set of {@link HistoryCard}'s displayed by the History Page UI.
 * The {@link HistoryCard}'s hold the data of each UI element's data model.
 */
public class HistoryViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private HistoryViewHolderFactory mHistoryViewHolderFactory;
    private List<HistoryCard> mCards;
    private HistoryEntryViewOnClickListener mHistoryEntryViewOnClickListener;
    private StarRatingRenderer mStarRatingRenderer;

    public HistoryViewAdapter(@NonNull final List<HistoryCard> cards,
            @NonNull HistoryViewHolderFactory historyViewHolderFactory,
            @NonNull StarRatingRenderer starRatingRenderer) {
        mCards = Preconditions.checkNotNull(cards);
        mHistoryViewHolderFactory = Preconditions.checkNotNull(historyViewHolderFactory);
        mStarRatingRenderer = Preconditions.checkNotNull(starRatingRenderer);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // RecyclerView.Adapter<RecyclerView.ViewHolder> OVERRIDES
    ////////////////////////////////////////////////////////////////////////////////

    @Override
    public int getItemCount() {
        return mCards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the card type's integer value, which is what the view holder factory
        // receives as viewType.
        return mCards.get(position).getHistoryCardType().getValue();
    }

    /**
     * Creates new views that will hold the UI for a specific {@link HistoryCard} that is determined
     * by the {@param viewType}
     * @param parent The ViewGroup into which the new View will be added after it is bound to
     *               an adapter position.
     * @param viewType The view type of the new View.
     *
     * @return view holder passed into the list rendering UI.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mHistoryViewHolderFactory.build(parent, viewType);
    }

    /**
     * Updates the view holder with the {@link HistoryCard} at the given position; history
     * entries also get the click listener and the star rating.
     * @param holder The ViewHolder which should be updated to represent the
     *               contents of the item at the given position in the data set.
     * @param position The position of the item within the adapter set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder the factory builds is expected to be a HistoryViewHolder; any other holder
        // throws ClassCastException here.
        HistoryViewHolder historyViewHolder = (HistoryViewHolder)holder;
        HistoryCard historyCard = mCards.get(position);
        historyViewHolder.updateView(historyCard);

        if (historyCard.getHistoryCardType() == HistoryCardType.HISTORY_ENTRY) {
            // A card of type HISTORY_ENTRY must have been built as a HistoryEntryViewHolder for
            // this cast to succeed.
            HistoryEntryViewHolder historyEntryViewHolder =
                    (HistoryEntryViewHolder)historyViewHolder;
            // The listener stays null until setOnItemClickListener is called, so cards bound
            // earlier get a null listener.
            historyEntryViewHolder.setOnClickListener(mHistoryEntryViewOnClickListener);
            historyEntryViewHolder.renderStarRating(mStarRatingRenderer);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // HISTORY ADAPTER METHODS
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Inserts a grouping of {@link HistoryCard}'s to the end of the current list.
     * @param cards the group of {@link HistoryCard}'s to add to the RecyclerView.Adapter's
     *              data model.
     */
    public void addCardStack(@NonNull final List<HistoryCard> cards) {
        // Captured before addAll, so it is the start position of the new range, for example 5
        // existing cards followed by 3 new ones gives inserted positions 5 to 7.
        int indexToInsert = mCards.size();
        mCards.addAll(Preconditions.checkNotNull(cards));
        notifyItemRangeInserted(indexToInsert, cards.size());
    }

    /**
     * Remove the last card of the stack.
     */
    public void removeLastCard() {
        // On an empty list this index is -1 and remove throws.
        int lastCardIdx = mCards.size()-1;
        mCards.remove(lastCardIdx);

        // Let the RecyclerView know that the last card was removed.
        notifyItemRemoved(mCards.size());
    }

    /**
     * Get the current stack of {@link HistoryCard}'s in the data model.
     * @return {@link HistoryCard}'s currently displayed in the UI.
     */
    public List<HistoryCard> getCardStack() {
        // Returns a copy, so later changes to the adapter do not show up in the returned list and
        // the list cannot be used to change the adapter.
        return ImmutableList.copyOf(mCards);
    }

    /**
     * Sets a listener of the match deeplink + product result.
     * @param matchDeeplinkViewOnClickListener listener of the match deeplink + product result.
     */
    public void setOnItemClickListener(@NonNull HistoryEntryViewOnClickListener
                                               <ProductResult> matchDeeplinkViewOnClickListener) {
        mHistoryEntryViewOnClickListener = Preconditions.checkNotNull(
                matchDeeplinkViewOnClickListener);
    }

    /**
     * Delete the nth card the users swiped.
     * @param position nth card conveniently starting from 0.
     * @param dateHeader date header to delete along with the card, if any.
     */
    public void onSwiped(int position, @NonNull Optional<Pair<HistoryCard, Integer>> dateHeader) {
        // Pop the currently swiped card.
        mCards.remove(position);
        // The date header is removed by identity, not by index, so its stored index only affects
        // the notification. That index must be the header's position after the swiped card has
        // been removed.
        notifyItemRemoved(position);

        // Pop the date header as well, if one was given.
        if (dateHeader.isPresent()) {
            Pair<HistoryCard, Integer> historyCardIntegerPair = dateHeader.get();
            mCards.remove(historyCardIntegerPair.first);
            notifyItemRemoved(historyCardIntegerPair.second);
        }
    }

    /**
     * Undo onSwiped.
     * @param currentCard Currently swiped card.
     * @param dateHeader Any date header that was deleted in onSwiped.
     */
    public void onUndoSwipe(@NonNull Pair<HistoryCard, Integer> currentCard,
                            @NonNull Optional<Pair<HistoryCard, Integer>> dateHeader) {
        // Insert the date header that was previously popped.
        if (dateHeader.isPresent()) {
            Pair<HistoryCard, Integer> historyCardIntegerPair = dateHeader.get();
            // The header goes back in before the card, reversing the order used in onSwiped, so
            // each stored index refers to the list as it was at that point.
            mCards.add(historyCardIntegerPair.second, historyCardIntegerPair.first);
            notifyItemInserted(historyCardIntegerPair.second);
        }

        // Insert the currently swiped card.
        mCards.add(currentCard.second, currentCard.first);
        notifyItemInserted(currentCard.second);
    }

    /**
     * The size is read before clearing, so the notification covers every position that was
     * removed.
     */
    public void clearAdapter() {
        int size = mCards.size();
        mCards.clear();
        notifyItemRangeRemoved(0, size);
    }
}
