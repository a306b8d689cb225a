package com.amazon.aa.common.ui.views.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.aa.common.data.ProductListCardType;
import com.amazon.aa.common.ui.views.ProductListCardDateHeaderViewHolder;
import com.amazon.aa.common.ui.views.ProductListCardLoadingViewHolder;
import com.amazon.aa.common.ui.views.ProductListCardProductViewHolder;
import com.amazon.aa.common.ui.views.ProductListCardViewHolder;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.settings.provider.R;
import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Class to create proper view holders for items in product list card.
 */
public class ProductListCardViewHolderFactory {
    private final Context mContext;

    public ProductListCardViewHolderFactory(final Context context) {
        mContext = Preconditions.checkNotNull(context);
    }

    /**
     * Build view holder based on the view type
     * @param parent The view group to be attached to
     * @param viewType Type of the view based on which the view holder will be built
     * @return ProductListCardViewHolder
     */
    public ProductListCardViewHolder build(final ViewGroup parent, final int viewType) {
        // The inflater comes from the parent's context so inflated views pick up the parent's
        // theme, while the holders receive the factory's own context.
        final LayoutInflater inflater = LayoutInflater.from(Preconditions.checkNotNull(parent).getContext());
        // Holds every declared card type, so the check below can only fail for a type that valueOf
        // maps to something outside the enum, such as null.
        final Set<ProductListCardType> cardTypes =
                new HashSet<>(Arrays.asList(ProductListCardType.values()));
        if (!cardTypes.contains(ProductListCardType.valueOf(viewType))) {
            Log.e(ProductListCardViewHolderFactory.class,
                    "Can not build the view holder since the view type is incorrect!");
            // Callers get null for an unrecognised view type and must handle it.
            return null;
        }
        final ProductListCardType type = ProductListCardType.valueOf(viewType);
        switch (type) {
            case LOADING_SPINNER: {
                // attachToRoot is false because the recycler view attaches the holder's view
                // itself. The cast requires each layout's root to be a LinearLayout.
                final LinearLayout view = (LinearLayout) inflater.inflate(R.layout.history_loading_card, parent, false);
                return new ProductListCardLoadingViewHolder(mContext, view);
            }
            case DATE_HEADER: {
                final LinearLayout view = (LinearLayout) inflater.inflate(R.layout.history_date_header_card, parent, false);
                return new ProductListCardDateHeaderViewHolder(mContext, view);
            }
            // Any other valid card type gets the product entry layout, so a new card type with no
            // case here silently renders as a product card.
            default: {
                // default to product card type
                LinearLayout view = (LinearLayout) inflater.inflate(R.layout.history_entry_card, parent, false);
                return new ProductListCardProductViewHolder(mContext, view);
            }
        }
    }
}
