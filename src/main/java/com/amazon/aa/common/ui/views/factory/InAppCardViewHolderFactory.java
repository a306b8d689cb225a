/*
 * Picks a RecyclerView-style card holder for an integer view type by inflating the matching card
 * layout under the given parent and wrapping it in the holder class for that type. The context and
 * star rating renderer are fixed at construction and passed into every holder built, and the
 * renderer goes only to product cards. A view type that does not resolve to a known card type
 * yields null plus an error log instead of a holder.
 */
package com.amazon.aa.common.ui.views.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.aa.common.data.InAppListCardType;
import com.amazon.aa.common.ui.views.DateHeaderCardViewHolder;
import com.amazon.aa.common.ui.views.InAppCardViewHolder;
import com.amazon.aa.common.ui.views.LoadingCardViewHolder;
import com.amazon.aa.common.ui.views.ProductResultCardViewHolder;
import com.amazon.aa.common.ui.views.WebHistoryCardViewHolder;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.settings.provider.R;

import java.util.Arrays;
import java.util.HashSet;

import lombok.NonNull;

/**
 * Factory class for creating specialized InAppCardViewHolder.
 */
public class InAppCardViewHolderFactory {
    /**
     * Context passed to the created view holders.
     */
    @NonNull
    public final Context context;
    /**
     * Shared renderer that is handed only to product result holders, so one instance serves all
     * product cards.
     */
    @NonNull
    public final StarRatingRenderer starRatingRenderer;

    public InAppCardViewHolderFactory(
            @NonNull final Context context,
            @NonNull final StarRatingRenderer starRatingRenderer) {
        this.context = context;
        this.starRatingRenderer = starRatingRenderer;
    }

    /**
     * Build a specialized InAppCardViewHolder.
     * @param parent The parent ViewGroup of the ViewHolder.
     * @param viewType Representing the InAppListCardType of the ViewHolder.
     * @return InAppCardViewHolder, or null if the view type is incorrect
     */
    public InAppCardViewHolder build(final ViewGroup parent, final int viewType) {
        if (parent == null) {
            // A null parent fails at once, before the inflater or any layout is touched.
            throw new NullPointerException();
        }
        // The inflater comes from the parent's context, while the holders receive the factory's
        // own context.
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        InAppCardViewHolder inAppCardViewHolder;
        // The set holds every enum constant, so this test fails only when valueOf yields something
        // outside it, such as null.
        if (new HashSet<>(Arrays.asList(InAppListCardType.values())).contains(InAppListCardType.valueOf(viewType))) {
            switch (InAppListCardType.valueOf(viewType)) {
                case LOADING_SPINNER:
                    // Passing false attaches nothing to the parent, which supplies only layout
                    // params; the list attaches the view later, and the cast requires the layout
                    // root to be a LinearLayout.
                    final LinearLayout loadingCardView = (LinearLayout) layoutInflater.inflate(R.layout.lodestar_loading_card, parent, false);
                    inAppCardViewHolder = new LoadingCardViewHolder(this.context, loadingCardView);
                    break;
                case DATE_HEADER:
                    final LinearLayout headerView = (LinearLayout) layoutInflater.inflate(R.layout.history_date_header_card, parent, false);
                    inAppCardViewHolder = new DateHeaderCardViewHolder(this.context, headerView);
                    break;
                case PRODUCT:
                    final LinearLayout productCellView = (LinearLayout) layoutInflater.inflate(R.layout.history_entry_card, parent, false);
                    inAppCardViewHolder = new ProductResultCardViewHolder(this.context, productCellView, this.starRatingRenderer);
                    break;
                // 如果是default的话，默认当做WEB的ViewHolder处理
                default:
                    // Any card type not matched above gets the web history layout and holder.
                    final LinearLayout webCellView = (LinearLayout) layoutInflater.inflate(R.layout.lodestar_web_history_entry_card, parent, false);
                    inAppCardViewHolder = new WebHistoryCardViewHolder(this.context, webCellView);
                    break;
            }
        } else {
            inAppCardViewHolder = null;
            Log.e(InAppCardViewHolderFactory.class, "Can not build the view holder since the view type is incorrect!");
        }
        return inAppCardViewHolder;
    }
}
