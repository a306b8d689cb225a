package com.amazon.aa.core.dualscreen.ui.view;

import static com.google.common.base.Preconditions.checkNotNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.product.model.AmazonProductDetails;
import com.google.common.base.Preconditions;

/**
 * ViewHolder for the Search Card.
 *
 * This Card is responsible for rendering products from amazon search
 * as a variable length list.
 */
public class SearchCardViewHolder implements SearchCardProductViewHolder.Delegate {

    // The delegate for handling the SearchCardViewHolder responses.
    public interface Delegate {

        /**
         * Called when the search card's result is clicked.
         *
         * @param amazonProductDetails {@link AmazonProductDetails}.
         * @param eventLocation a {@link SubtagFeatureComponents.EventLocation}. An event location which the click occurs.
         */
        void onSearchProductClick(AmazonProductDetails amazonProductDetails, SubtagFeatureComponents.EventLocation eventLocation);

    }

    /**
     * Kept for callers. This class itself never reads the fields marked unused.
     */
    @SuppressWarnings("unused")
    public final Context mContext;

    public final ViewGroup mViewGroup;

    @SuppressWarnings("unused")
    public final ProductCardViewFactory mProductCardViewFactory;

    @SuppressWarnings("unused")
    public final LinearLayout mProductMatchListLinearLayout;

    @SuppressWarnings("unused")
    public final LinearLayout mZeroStateView;

    @SuppressWarnings("unused")
    public final TextView mZeroStateTitleView;

    /**
     * Used by the product view holders through their delegate reference to record click metrics.
     */
    public final EngagementMetricsPublisher mEngagementMetricsPublisher;

    public final Delegate mDelegate;

    /**
     * Mutable and read by each product's click listener when the click happens. Updating it
     * changes the context of later click metrics without rebuilding the product views.
     */
    public ContextualInput mContextualInput;

    /**
     * ViewHolder constructor for an search view.
     *
     * @param context the context.
     * @param parent the parent viewgroup to attach to.
     * @param productCardViewFactory the ProductCardViewFactory for this search card if there is a view needed.
     * @param engagementMetricsPublisher the engagement metrics publisher for engagement metrics.
     * @param delegate the delegate for handling interactions on the view.
     */
    public SearchCardViewHolder(final Context context,
                                final ViewGroup parent,
                                final ProductCardViewFactory productCardViewFactory,
                                final EngagementMetricsPublisher engagementMetricsPublisher,
                                final Delegate delegate) {
        this.mContext = Preconditions.checkNotNull(context);
        // Views are looked up in this parent, so it must be the inflated search card layout that
        // holds the list and zero-state ids.
        this.mViewGroup = Preconditions.checkNotNull(parent);
        this.mProductCardViewFactory = Preconditions.checkNotNull(productCardViewFactory);
        this.mEngagementMetricsPublisher = Preconditions.checkNotNull(engagementMetricsPublisher);
        this.mDelegate = Preconditions.checkNotNull(delegate);

        // Grab the product list LinearLayout for managing products.
        mProductMatchListLinearLayout = checkNotNull(mViewGroup).findViewById(R.id.product_match_list);

        // The zero state elements
        mZeroStateView = mViewGroup.findViewById(R.id.zero_state_view);
        mZeroStateTitleView = mViewGroup.findViewById(R.id.zero_state_title);
    }

    /**
     * Hides the entire component.
     */
    public void hide() {
        // Hides the whole card. GONE also removes it from layout.
        mViewGroup.setVisibility(View.GONE);
    }

}
