/*
 * Turns one search Result into a populated card and records that it was shown. buildCard tests the
 * result against the known result types in a fixed order and builds the matching card subclass.
 * Every card gets the same inflater, holder, interaction receiver and metrics publisher, which are
 * held in the final fields. It then fills the card's inflated layout from the product details,
 * search terms or error type, and wires click listeners that call back into that card's handlers.
 * Before returning, it records one view metric for the card, plus one per product for a product
 * list. The feature and screen names of these metrics depend on the input source. Unrecognised
 * result types throw IllegalArgumentException.
 */
package com.amazon.aa.share.viewit.ui.cards;

import android.content.res.Resources;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.aa.core.common.view.CustomPriceTextView;
import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetails;
import com.amazon.aa.core.match.metrics.EventNames;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.visualsearch.concepts.result.ErrorResult;
import com.amazon.aa.core.visualsearch.concepts.result.ProductListResult;
import com.amazon.aa.core.visualsearch.concepts.result.ProductResult;
import com.amazon.aa.core.visualsearch.concepts.result.Result;
import com.amazon.aa.core.visualsearch.concepts.result.SearchTermListResult;
import com.amazon.aa.core.visualsearch.concepts.result.SearchTermResult;
import com.amazon.aa.core.visualsearch.concepts.result.ZeroStateResult;
import com.amazon.aa.core.visualsearch.ui.layout.FlowLayout;
import com.amazon.aa.share.R;
import com.amazon.aa.share.viewit.ui.interaction.InteractionReceiver;
import com.amazon.bitproduct.model.Price;
import com.amazon.bitproduct.model.PriceInfo;
import com.amazon.bitproduct.model.ProductId;
import com.amazon.bitproduct.model.ProductInfo;
import com.amazon.bitproduct.model.Savings;
import com.google.common.collect.ImmutableList;

import lombok.NonNull;

/**
 * Factory for card creation.
 */
public class CardFactory {
    /**
     * Each key joins the VisualSearch prefix, one card type and the Show action. buildCard picks
     * one per branch as the target of the card-shown metric, except the MultiItem key, which is
     * recorded once per product in a multi-product card.
     */
    public static final String SINGLE_ASIN_CARD_SHOWN_SUCCESS_KEY = EventNames.buildTarget(EventNames.Prefix.VisualSearch, EventNames.CardType.SingleAsin, EventNames.Action.Show);
    public static final String MULTI_ASIN_CARD_SHOWN_SUCCESS_KEY = EventNames.buildTarget(EventNames.Prefix.VisualSearch, EventNames.CardType.MultiAsin, EventNames.Action.Show);
    public static final String MULTI_ASIN_ITEM_SHOWN_SUCCESS_KEY = EventNames.buildTarget(EventNames.Prefix.VisualSearch, EventNames.CardType.MultiItem, EventNames.Action.Show);
    public static final String SEARCH_TERMS_CARD_SHOWN_SUCCESS_KEY = EventNames.buildTarget(EventNames.Prefix.VisualSearch, EventNames.CardType.SearchTerms, EventNames.Action.Show);
    public static final String ERROR_CARD_SHOWN_SUCCESS_KEY = EventNames.buildTarget(EventNames.Prefix.VisualSearch, EventNames.CardType.ErrorState, EventNames.Action.Show);
    public static final String ZERO_STATE_CARD_SHOWN_SUCCESS_KEY = EventNames.buildTarget(EventNames.Prefix.VisualSearch, EventNames.CardType.ZeroState, EventNames.Action.Show);

    /**
     * Collaborators shared by every card this factory builds; buildCard hands them to each card's
     * constructor instead of creating new ones per call.
     */
    public final ViewGroup cardsHolder;
    public final InteractionReceiver interactionReceiver;
    public final LayoutInflater layoutInflater;
    public final StarRatingRenderer starRatingRenderer;
    public final Resources resources;
    public final EngagementMetricsPublisher engagementMetricsPublisher;

    public CardFactory(@NonNull final ViewGroup cardsHolder,
                       @NonNull final InteractionReceiver interactionReceiver,
                       @NonNull final LayoutInflater layoutInflater,
                       @NonNull final StarRatingRenderer starRatingRenderer,
                       @NonNull final Resources resources,
                       @NonNull final EngagementMetricsPublisher engagementMetricsPublisher) {
        this.cardsHolder = cardsHolder;
        this.interactionReceiver = interactionReceiver;
        this.layoutInflater = layoutInflater;
        this.starRatingRenderer = starRatingRenderer;
        this.resources = resources;
        this.engagementMetricsPublisher = engagementMetricsPublisher;
    }

    /**
     * Builds the card for the given search result type.
     *
     * @param result The result object to display in the card
     * @return A card object with the given result type
     */
    public CardBase buildCard(final Result result, ContextualInput contextualInput) {
        // productMatch stays null for search-term, error and zero-state cards, so their shown
        // metric carries no product; the product branches overwrite it.
        String cardShownSuccessEventKey;
        String cardType;
        ProductMatch productMatch = null;
        CardBase card;


        // A missing contextualInput or a missing inputSource both fall back to InputSource.NONE,
        // so the equals check below never runs on null.
        InputSource intentSource = contextualInput == null || contextualInput.inputSource == null ? InputSource.NONE : contextualInput.inputSource;
        ImmutableList<Feature> features = ImmutableList.of(Feature.VisualSearch);
        String featureName = "VisualSearch.CardShown";
        String targetScreenName = "VisualSearch.Show";
        // Only a SHARE source switches the metric names and feature list to the Share values.
        // Every other source, NONE included, keeps the VisualSearch defaults, and both the
        // per-item and card-shown metrics below use whichever set is chosen here.
        if (intentSource.equals(InputSource.SHARE)) {
            featureName = "Share.Bts";
            targetScreenName = "Share.Show";
            features = ImmutableList.of(Feature.Share);
        }

        if (result instanceof ProductResult) {
            cardShownSuccessEventKey = SINGLE_ASIN_CARD_SHOWN_SUCCESS_KEY;
            final ProductResult productResult = (ProductResult) result;
            // The match from the result is what the shown metric reports, while the click
            // listeners further down use a match rebuilt from the product's own ProductId.
            productMatch = productResult.mProductMatch;
            // The localized sold-by string is handed in as a format and later filled with the
            // merchant name through String.format.
            final SingleAsinCard singleAsinCard = new SingleAsinCard(layoutInflater,
                                      starRatingRenderer,
                                      resources.getString(R.string.product_sold_by),
                                      cardsHolder,
                                      interactionReceiver, contextualInput, engagementMetricsPublisher);
            View cardLayout = singleAsinCard.mCardLayout;
            FullProductDetails productDetails = productResult.mProductDetails;
            ProductInfo productInfo = productDetails.mProductInfo;
            ((ImageView) cardLayout.findViewById(R.id.product_image)).setImageBitmap(productDetails.mImageBitmap);
            ((TextView) cardLayout.findViewById(R.id.product_details_description)).setText(productInfo.title);
            CustomPriceTextView priceView = (CustomPriceTextView) cardLayout.findViewById(R.id.product_price);
            TextView offerSummaryView = (TextView) cardLayout.findViewById(R.id.product_offer_summary);
            Price buyingPrice = productInfo.buyingPrice;
            // Exactly one of the price view and the offer summary ends up visible. The price is
            // shown only when both the buying price and its display string exist. Otherwise the
            // summary text is built from three localized templates: unavailable, one offer, and
            // several offers.
            if (buyingPrice != null && buyingPrice.displayString != null) {
                priceView.setVisibility(View.VISIBLE);
                offerSummaryView.setVisibility(View.GONE);
                priceView.setPrice(productInfo.buyingPrice);
            } else {
                priceView.setVisibility(View.GONE);
                offerSummaryView.setVisibility(View.VISIBLE);
                offerSummaryView.setText(productDetails.mProductOfferSummary.getOfferDescription(
                        cardLayout.getResources().getString(R.string.currently_unavailable),
                        cardLayout.getResources().getString(R.string.one_offer_for_price),
                        cardLayout.getResources().getString(R.string.num_offers_from_price)));
            }
            LinearLayout ratingSection = (LinearLayout) cardLayout.findViewById(R.id.product_rating_section);
            TextView reviewsView = (TextView) cardLayout.findViewById(R.id.product_reviews);
            // Stars and review count are shown or hidden together, decided by the product details
            // rather than by checking the count here.
            if (productDetails.shouldShowStarsAndReviewCount()) {
                ratingSection.setVisibility(View.VISIBLE);
                reviewsView.setVisibility(View.VISIBLE);
                singleAsinCard.mStarRatingRenderer.updateStarRatings(ratingSection, productInfo);
                reviewsView.setText(String.valueOf(productInfo.totalReviewCount));
            } else {
                ratingSection.setVisibility(View.GONE);
                reviewsView.setVisibility(View.GONE);
            }
            View viewOnAmazon = cardLayout.findViewById(R.id.view_on_amazon);
            TextView soldByView = (TextView) cardLayout.findViewById(R.id.product_sold_by);
            TextView availabilityView = (TextView) cardLayout.findViewById(R.id.product_availability);
            View primeLogo = cardLayout.findViewById(R.id.prime_logo);
            View addToList = cardLayout.findViewById(R.id.add_to_list);
            // A null prime flag is treated the same as false, so the logo is hidden unless the
            // flag is explicitly true.
            Boolean isPrimeEligible = productInfo.isPrimeEligible;
            primeLogo.setVisibility(isPrimeEligible != null && isPrimeEligible.booleanValue() ? View.VISIBLE : View.GONE);
            // Availability has three outcomes. Null hides the line, and true or false each pick
            // both the in-stock or out-of-stock text and its matching colour.
            if (productInfo.hasStockOnHand == null) {
                availabilityView.setVisibility(View.GONE);
            } else {
                availabilityView.setVisibility(View.VISIBLE);
                String availabilityText = cardLayout.getResources()
                        .getString(productInfo.hasStockOnHand.booleanValue() ? R.string.product_is_in_stock
                                : R.string.product_is_out_of_stock);
                int availabilityColor = ContextCompat.getColor(cardLayout.getContext(),
                        productInfo.hasStockOnHand.booleanValue() ? R.color.productInStockColor
                                : R.color.productOutOfStockColor);
                availabilityView.setText(availabilityText);
                availabilityView.setTextColor(availabilityColor);
            }
            // With no merchant name the sold-by line is hidden instead of being formatted with
            // null.
            if (productInfo.merchantName == null) {
                soldByView.setVisibility(View.GONE);
            } else {
                soldByView.setVisibility(View.VISIBLE);
                soldByView.setText(String.format(singleAsinCard.mSoldByFormat, productInfo.merchantName));
            }
            CustomerAttributes customerAttributes = productResult.mCustomerAttributes;
            // Add-to-list appears only for a recognized customer who also has cookies; either
            // missing hides it.
            addToList.setVisibility(customerAttributes.isRecognizedCustomer && customerAttributes.hasCustomerCookies()
                    ? View.VISIBLE : View.GONE);
            LinearLayout productInformation = (LinearLayout) cardLayout.findViewById(R.id.product_information);
            ProductId productId = productInfo.productId;
            // One match per card is built here and captured by all three listeners, so every click
            // reports the same asin and marketplace.
            final ProductMatch match = new ProductMatch(productId.asin, productId.marketplace);
            // The details area, the view-on-Amazon button and add-to-list each route to their own
            // handler on the card, passing the clicked view.
            productInformation.setOnClickListener(view -> singleAsinCard.onProductDetailsClicked(match, productResult, view));
            viewOnAmazon.setOnClickListener(view -> singleAsinCard.onViewOnAmazonClicked(match, productResult, view));
            addToList.setOnClickListener(view -> singleAsinCard.onAddToListClicked(match, productResult, view));
            cardType = "SingleAsin";
            card = singleAsinCard;
        } else if (result instanceof ProductListResult) {
            ProductListResult productListResult = (ProductListResult) result;
            cardShownSuccessEventKey = MULTI_ASIN_CARD_SHOWN_SUCCESS_KEY;
            // The first product's match stands for the whole card in the shown metric. The list
            // must therefore not be empty, because get(0) throws IndexOutOfBoundsException on an
            // empty list.
            productMatch = productListResult.mProductResults.get(0).mProductMatch;
            final MultiAsinCard multiAsinCard = new MultiAsinCard(layoutInflater,
                                     starRatingRenderer,
                                     cardsHolder,
                                     interactionReceiver, contextualInput, engagementMetricsPublisher);
            for (final ProductResult productResult : productListResult.mProductResults) {
                FullProductDetails productDetails = productResult.mProductDetails;
                ProductInfo productInfo = productDetails.mProductInfo;
                // Inflating with the list as parent but without attaching gives the item the
                // list's layout params. The item is added explicitly only after it is fully filled
                // in.
                View itemView = multiAsinCard.getLayoutInflater()
                        .inflate(R.layout.multi_asin_card_template, multiAsinCard.mAsinListLinearLayout, false);
                ((ImageView) itemView.findViewById(R.id.product_image)).setImageBitmap(productDetails.mImageBitmap);
                ((TextView) itemView.findViewById(R.id.product_details_description)).setText(productInfo.title);
                CustomPriceTextView priceView = (CustomPriceTextView) itemView.findViewById(R.id.product_price);
                TextView basisPriceView = (TextView) itemView.findViewById(R.id.product_basis_price);
                // setPaintFlags replaces the view's existing flags with anti-aliasing plus
                // strike-through, which marks this text as the old price.
                basisPriceView.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                TextView offerSummaryView = (TextView) itemView.findViewById(R.id.product_offer_summary);
                Price buyingPrice = productInfo.buyingPrice;
                if (buyingPrice != null && buyingPrice.displayString != null) {
                    priceView.setVisibility(View.VISIBLE);
                    basisPriceView.setVisibility(View.GONE);
                    offerSummaryView.setVisibility(View.GONE);
                    priceView.setPrice(productInfo.buyingPrice);
                    // The basis price reuses the currency symbol found before or after the buying price.
                    String basisPriceText = null;
                    Savings savings = productDetails.mProductInfo.savings;
                    if (savings != null) {
                        PriceInfo basisPrice = savings.basisPrice;
                        if (basisPrice != null && basisPrice.value != null) {
                            // The basis value is rendered with two decimals, for example 24.5
                            // becomes "24.50", and only a symbol taken from the buying price's
                            // display string is added.
                            String formattedValue = String.format("%.2f", basisPrice.value);
                            String displayString = productInfo.buyingPrice.displayString;
                            // The leading pattern is tried first and wins when both ends carry
                            // symbols. For example, "$19.99" yields "$", giving "$24.50". A string
                            // with no leading letters or symbols, such as "19,99 €", falls through
                            // to the trailing pattern, which finds " €" and gives "24.50 €".
                            // getMatchedString returns null for an empty match, which is what
                            // makes this fallback reachable.
                            if (multiAsinCard.getMatchedString(displayString, "^[a-zA-Z\\W]*") != null) {
                                basisPriceText = multiAsinCard.getMatchedString(displayString, "^[a-zA-Z\\W]*") + formattedValue;
                            } else if (multiAsinCard.getMatchedString(displayString, "[a-zA-Z\\W]*$") != null) {
                                basisPriceText = formattedValue + multiAsinCard.getMatchedString(displayString, "[a-zA-Z\\W]*$");
                            }
                        }
                    }
                    // The basis price stays hidden when there are no savings, no basis value, or
                    // no symbol at either end of the display string (for example "19.99").
                    if (basisPriceText != null) {
                        basisPriceView.setVisibility(View.VISIBLE);
                        basisPriceView.setText(basisPriceText);
                    } else {
                        basisPriceView.setVisibility(View.GONE);
                    }
                } else {
                    priceView.setVisibility(View.GONE);
                    basisPriceView.setVisibility(View.GONE);
                    offerSummaryView.setVisibility(View.VISIBLE);
                    offerSummaryView.setText(productDetails.mProductOfferSummary.getOfferDescription(
                            itemView.getResources().getString(R.string.currently_unavailable),
                            itemView.getResources().getString(R.string.one_offer_for_price),
                            itemView.getResources().getString(R.string.num_offers_from_price)));
                }
                LinearLayout ratingSection = (LinearLayout) itemView.findViewById(R.id.product_rating_section);
                TextView reviewsView = (TextView) itemView.findViewById(R.id.product_reviews);
                if (productDetails.shouldShowStarsAndReviewCount()) {
                    ratingSection.setVisibility(View.VISIBLE);
                    reviewsView.setVisibility(View.VISIBLE);
                    // Same stars-and-count rule as the single-product branch, applied per item.
                    multiAsinCard.mStarRatingRenderer.updateStarRatings(ratingSection, productDetails.mProductInfo);
                    reviewsView.setText(String.valueOf(productInfo.totalReviewCount));
                } else {
                    ratingSection.setVisibility(View.GONE);
                    reviewsView.setVisibility(View.GONE);
                }
                View primeLogo = itemView.findViewById(R.id.prime_logo);
                Boolean isPrimeEligible = productInfo.isPrimeEligible;
                primeLogo.setVisibility(isPrimeEligible != null && isPrimeEligible.booleanValue() ? View.VISIBLE : View.GONE);
                ProductId productId = productInfo.productId;
                final ProductMatch match = new ProductMatch(productId.asin, productId.marketplace);
                // The whole item row is the click target, and each row captures its own match and
                // result.
                itemView.setOnClickListener(view -> multiAsinCard.onProductDetailsClicked(match, productResult, view));
                multiAsinCard.mAsinListLinearLayout.addView(itemView);
            }
            // Asks for one layout pass after all item rows have been added.
            multiAsinCard.mAsinListLinearLayout.requestLayout();

            // Per-item view metrics are recorded in a second pass, after every row is attached.
            // Each metric uses that product's own match and the same feature and screen names as
            // the card metric.
            for (ProductResult prod : productListResult.mProductResults) {
                engagementMetricsPublisher.recordEngagementMetric(featureName,
                                                                  MULTI_ASIN_ITEM_SHOWN_SUCCESS_KEY,
                                                                  targetScreenName,
                                                                  false,
                                                                  features,
                                                                  EventType.View,
                                                                  "MultiAsinItem",
                                                                  prod.mProductMatch,
                                                                  null,
                                                                  null,
                                                                  contextualInput);
            }
            card = multiAsinCard;
            cardType = "MultiAsin";
        } else if (result instanceof SearchTermListResult) {
            cardShownSuccessEventKey = SEARCH_TERMS_CARD_SHOWN_SUCCESS_KEY;
            final SearchTermsCard searchTermsCard = new SearchTermsCard(layoutInflater, cardsHolder, interactionReceiver, contextualInput, engagementMetricsPublisher);
            card = searchTermsCard;
            SearchTermListResult searchTermListResult = (SearchTermListResult) result;
            // An empty term list leaves the inflated card without buttons, but it is still
            // returned and its shown metric is still recorded.
            if (searchTermListResult.mSearchTerms.size() > 0) {
                FlowLayout searchTermList = (FlowLayout) searchTermsCard.mCardLayout.findViewById(R.id.search_term_list);
                for (final SearchTermResult searchTermResult : searchTermListResult.mSearchTerms) {
                    String searchTerm = searchTermResult.mSearchTerm;
                    // Null or empty terms are skipped, so no blank buttons are created. A list
                    // made only of such terms also produces a card with no buttons.
                    if (searchTerm != null && !searchTerm.isEmpty()) {
                        LinearLayout termItem = (LinearLayout) searchTermsCard.getLayoutInflater()
                                .inflate(R.layout.search_terms_card_layout_item_template, searchTermList, false);
                        Button termButton = (Button) termItem.findViewById(R.id.search_term_button);
                        termButton.setText(searchTermResult.mSearchTerm);
                        searchTermList.addView(termItem);
                        // Each button captures its own SearchTermResult, so a click reports the
                        // exact term that was tapped.
                        termButton.setOnClickListener(view -> searchTermsCard.onSearchTermClicked(searchTermResult, view));
                    }
                }
            }
            cardType = "SearchTerms";
        } else if (result instanceof ErrorResult) {
            cardShownSuccessEventKey = ERROR_CARD_SHOWN_SUCCESS_KEY;
            card = new ErrorCard(layoutInflater, cardsHolder, interactionReceiver, contextualInput, engagementMetricsPublisher);
            ErrorResult errorResult = (ErrorResult) result;
            TextView errorTitle = (TextView) card.mCardLayout.findViewById(R.id.error_title);
            // Only NO_NETWORK gets the connection message; every other error type shares the
            // generic description.
            if (errorResult.getErrorType() == ErrorResult.ErrorType.NO_NETWORK) {
                errorTitle.setText(R.string.no_internet_connection);
            } else {
                errorTitle.setText(R.string.error_description);
            }
            cardType = "ErrorState";
        } else if (result instanceof ZeroStateResult) {
            cardShownSuccessEventKey = ZERO_STATE_CARD_SHOWN_SUCCESS_KEY;
            ZeroStateResult zeroStateResult = (ZeroStateResult) result;
            // The zero-state card receives the result's own input source, which is separate from
            // the one read from contextualInput above.
            card = new ZeroStateCard(layoutInflater, cardsHolder, interactionReceiver, contextualInput, engagementMetricsPublisher, zeroStateResult.inputSource);
            cardType = "ZeroState";
        } else {
            // Nothing should reach this point. If it does, something went VERY wrong.
            throw new IllegalArgumentException("Unknown Card Type");
        }

        // Recorded once per call, after the branch has fully populated the card. It uses that
        // branch's key and card-type label, and productMatch is null for the non-product branches.
        engagementMetricsPublisher.recordEngagementMetric(featureName,
                                                          cardShownSuccessEventKey,
                                                          targetScreenName,
                                                          false,
                                                          features,
                                                          EventType.View,
                                                          cardType,
                                                          productMatch,
                                                          null,
                                                          null,
                                                          contextualInput);
        return card;
    }
}
