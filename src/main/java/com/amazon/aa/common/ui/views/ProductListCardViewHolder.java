package com.amazon.aa.common.ui.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amazon.aa.common.data.ProductListCard;
import com.google.common.base.Preconditions;

/**
 * Base class for the view holders in the product list.
 * Subclasses update their view based on the given product list card.
 */
public abstract class ProductListCardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Application context of the host of the view.
     */
    public final Context mContext;

    /**
     * The application context is kept instead of the one passed in, so a holder does not hold a
     * reference to an Activity.
     */
    public ProductListCardViewHolder(Context context, @NonNull View view) {
        super(Preconditions.checkNotNull(view));
        mContext = Preconditions.checkNotNull(context).getApplicationContext();
    }

    /**
     * Updates the view based on the given list product card.
     *
     * @param productListCardItem object containing information to render in the view.
     */
    public abstract void updateView(@NonNull ProductListCard productListCardItem);
}
