/*
 * Renders a search-result card that lists several matched products under one title, with a button
 * that opens the full search. The constructor passes product_list_match_layout to the superclass
 * and then looks up the list container, title and button inside the card layout. updateContents
 * must run after construction: it tags the button, sets the title, and for each product inflates a
 * row, fills it through the shared MatchUIRenderer, tags its clickable parts and appends it. Every
 * tagged view goes into the clickable view list before updateOnClickListener runs at the end, so
 * that listener setup sees the whole set.
 */
package com.amazon.aa.core.match.ui.views.productmatch;

import android.content.res.Resources;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.view.CustomPriceTextView;
import com.amazon.aa.core.match.contents.MatchViewContentsBase;
import com.amazon.aa.core.match.contents.ProductMatchViewContents;
import com.amazon.aa.core.match.contents.SearchMatchViewContents;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetails;
import com.amazon.aa.core.match.metrics.EventNames;
import com.amazon.aa.core.match.ui.listeners.ClickTarget;
import com.amazon.aa.core.match.ui.listeners.InteractionResult;
import com.amazon.aa.core.match.ui.views.MatchUIRenderer;
import com.amazon.bitproduct.model.ProductInfo;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

/**
 * SearchMatchViewWrapper is a view of {@link SearchMatchViewContents} shown in collapsed and
 * expanded {@link com.amazon.aa.core.match.contents.MatchCardState}.
 */
public class SearchMatchViewWrapper extends MatchViewWrapper {
    /** This represents the click event name for View More on Amazon link. */
    protected static final String SEARCH_ON_AMAZON_CLICK_EVENT = EventNames.buildTarget(
            EventNames.PrimaryView.Expanded, EventNames.SubView.SearchOnAmazon,
            EventNames.Action.Click);
    /** The LinearLayout that shows list of ASINs. */
    private final LinearLayout mAsinListLinearLayout;
    /** The text view for showing title of the ASIN list. */
    private final TextView mMatchViewWrapperTitle;
    /** The view to click to view list of search match products on Amazon. */
    private final View mViewMoreOnAmazonButton;

    /**
     * Constructor of SearchMatchViewWrapper.
     *
     * @param containerView A view that contains the view wrapper.
     * @param layoutInflater The layout inflater for this view wrapper.
     * @param matchUIRenderer The util for rendering the match ui.
     */
    public SearchMatchViewWrapper(final ViewGroup containerView, final LayoutInflater layoutInflater,
                            final MatchUIRenderer matchUIRenderer) {
        // The superclass call must come first, because getCardLayout is read on the next line and
        // the three fields are found inside it.
        super(containerView, layoutInflater, R.layout.product_list_match_layout, matchUIRenderer);
        final View cardLayout = getCardLayout();
        mAsinListLinearLayout = (LinearLayout)cardLayout.findViewById(R.id.
                product_list_match_asin_list);
        mMatchViewWrapperTitle = (TextView)cardLayout.findViewById(R.id.product_list_match_title);
        mViewMoreOnAmazonButton = cardLayout.findViewById(R.id.
                product_list_match_view_more_on_amazon_button);
    }

    /**
     * Call this method to update the Collapsed & Expanded {@link com.amazon.aa.core.match.contents.MatchCardState}.
     *
     * @param contents    The {@link MatchViewContentsBase} for this Card Layout.
     */
    @Override
    public void updateContents(final MatchViewContentsBase contents) {
        // checkNotNull throws NullPointerException for null contents, and checkArgument throws
        // IllegalArgumentException unless the runtime class is SearchMatchViewContents or a
        // subclass, so the cast on the next line cannot fail.
        Preconditions.checkArgument(SearchMatchViewContents.class.isAssignableFrom(
                Preconditions.checkNotNull(contents).getClass()));
        final SearchMatchViewContents searchMatchViewContents = (SearchMatchViewContents)contents;
        updateViewMoreOnAmazonTag(searchMatchViewContents, mViewMoreOnAmazonButton);
        // The button is registered here so that the updateOnClickListener call at the end of this
        // method covers it along with the product rows.
        getClickableViewList().add(mViewMoreOnAmazonButton);
        updateTitle(searchMatchViewContents, mMatchViewWrapperTitle);
        // Rows are added in list order; an empty list adds no rows but still sets the button and
        // the title.
        for (final ProductMatchViewContents viewContents : searchMatchViewContents.getProductMatchViewContentsList()) {
            final View productMatchView = getLayoutInflater()
                    .inflate(R.layout.product_list_match_product_details, mAsinListLinearLayout, false);
            final ImageView productMatchImage = (ImageView)productMatchView.findViewById(R.id.
                    product_list_match_product_image);
            final TextView productMatchName = (TextView)productMatchView.findViewById(R.id.
                    product_list_match_product_name);
            final View productMatchRatingView = productMatchView.findViewById(R.id.product_rating_section);
            final TextView productMatchReviews = (TextView) productMatchView.findViewById(R.id.product_reviews);
            final View productMatchInfoContainer = productMatchView.findViewById(R.id.
                    product_list_match_product_info_container);
            final CustomPriceTextView productMatchPrice = (CustomPriceTextView)productMatchView.findViewById(R.id.
                    product_list_match_price);
            final TextView productMatchBasisPrice = (TextView)productMatchView.findViewById(R.id.
                    product_list_match_basis_price);
            // The basis price is drawn struck through; setting the flags replaces any paint flags
            // already on the view, so anti-aliasing is set together with strike-through.
            productMatchBasisPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            final View productMatchPrimeLogo = productMatchView.findViewById(R.id.product_list_match_prime_logo);
            final TextView productMatchOfferSummaryText = (TextView)productMatchView.findViewById(R.id.product_list_match_offer_summary);

            final FullProductDetails productDetails = viewContents.getProductDetails();
            final ProductInfo productInfo = productDetails.getProductInfo();

            // The click tags are set before the renderer fills the views, so each row's image and
            // info container carry their targets by the time they are registered below.
            updateImageAndProductInfoTag(viewContents, productMatchImage, productMatchInfoContainer);

            final MatchUIRenderer matchUIRenderer = getMatchUIRenderer();
            matchUIRenderer.updateImageAndTitle(productDetails, productMatchImage, productMatchName);
            matchUIRenderer.updatePrices(productDetails, productMatchPrice, productMatchBasisPrice, productMatchOfferSummaryText);
            matchUIRenderer.updateReviewsSection(productDetails, productMatchView, productMatchRatingView, productMatchReviews);
            matchUIRenderer.updatePrimeLogo(productInfo, productMatchPrimeLogo);

            // Only the image and the info container of each row become clickable; price, reviews
            // and Prime logo are not registered.
            getClickableViewList().addAll(
                    ImmutableList.of(productMatchImage, productMatchInfoContainer));

            mAsinListLinearLayout.addView(productMatchView);
        }

        // This has to run after the loop, because listeners are attached from the clickable view
        // list that the loop has just filled.
        updateOnClickListener();
    }

    /**
     * Clicking the button fires SEARCH_ON_AMAZON_CLICK_EVENT, sends the pending intent supplied by
     * the contents, and reports HideDueToClickThrough as the result.
     */
    private void updateViewMoreOnAmazonTag(final SearchMatchViewContents contents, final View viewMoreOnAmazonButton) {
        viewMoreOnAmazonButton.setTag(
                ClickTarget.newBuilderWithMetricsInfo("Expanded.SearchOnAmazon", contents, SEARCH_ON_AMAZON_CLICK_EVENT, getAdditionalEventNames(true))
                        .withPendingIntent(contents.getViewMoreOnAmazonIntent())
                        .withInteractionResult(InteractionResult.HideDueToClickThrough)
                        .build());
    }

    private void updateTitle(final SearchMatchViewContents contents,
                             final TextView productMatchViewWrapperTitle) {
        final View cardLayout = getCardLayout();
        final Resources resources = cardLayout.getResources();
        String titleText;
        // Chooses the plural or singular string by row count: three products use
        // search_card_title_results_for, while one product, or an empty list, uses
        // search_card_title_result_for.
        if (contents.getProductMatchViewContentsList().size() > 1) {
            titleText = resources.getString(R.string.search_card_title_results_for);
        } else {
            titleText = resources.getString(R.string.search_card_title_result_for);
        }
        // The search term is put into the string's format placeholder, and the result is parsed
        // with Html.fromHtml so that markup in the string resource shows as styled text.
        final String title = String.format(titleText, contents.getSearchTerm());
        productMatchViewWrapperTitle.setText(Html.fromHtml(title));
    }

    /**
     * The image and the info container open the same product details page intent and both hide the
     * card on click-through; they differ only in the name and the metrics event they report, so
     * image and details clicks can be counted apart.
     */
    private void updateImageAndProductInfoTag(final ProductMatchViewContents viewContents,
                                              final ImageView productMatchImage,
                                              final View productMatchInfoContainer){
        productMatchImage.setTag(
                ClickTarget.newBuilderWithMetricsInfo("Expanded.Image", viewContents, IMAGE_CLICK_EVENT, getAdditionalEventNames(true))
                        .withInteractionResult(InteractionResult.HideDueToClickThrough)
                        .withPendingIntent(viewContents.getProductMatchDeepLinks().getProductDetailsPageIntent())
                        .build());
        productMatchInfoContainer.setTag(
                ClickTarget.newBuilderWithMetricsInfo("Expanded.Details", viewContents, DETAILS_CLICK_EVENT, getAdditionalEventNames(true))
                        .withInteractionResult(InteractionResult.HideDueToClickThrough)
                        .withPendingIntent(viewContents.getProductMatchDeepLinks().getProductDetailsPageIntent())
                        .build());
    }
}
