/*
 * Turns a visual search Result into a ready card. buildCard picks the card class by the result's
 * runtime type, fills the card's inflated layout from the result data, wires click listeners to
 * the card's own handlers, and records a View engagement metric before returning. The factory
 * holds the shared inflater, holder, receiver, renderer, resources, feature name and publisher,
 * and passes them to each card it builds. Product list results also log one item-level metric per
 * product, and cards come back unattached, so the caller adds returnGeneratedView() to a parent.
 */
package com.amazon.aa.core.visualsearch.ui.cards;

import app.support.text.util.DomainLookup;

import android.content.res.Resources;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.view.CustomPriceTextView;
import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetails;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.visualsearch.concepts.result.ErrorResult;
import com.amazon.aa.core.visualsearch.concepts.result.ProductListResult;
import com.amazon.aa.core.visualsearch.concepts.result.ProductResult;
import com.amazon.aa.core.visualsearch.concepts.result.Result;
import com.amazon.aa.core.visualsearch.concepts.result.SearchTermListResult;
import com.amazon.aa.core.visualsearch.concepts.result.SearchTermResult;
import com.amazon.aa.core.visualsearch.concepts.result.ZeroStateResult;
import com.amazon.aa.core.visualsearch.ui.interaction.InteractionReceiver;
import com.amazon.aa.core.visualsearch.ui.layout.FlowLayout;
import com.amazon.bitproduct.model.Price;
import com.amazon.bitproduct.model.PriceInfo;
import com.amazon.bitproduct.model.ProductId;
import com.amazon.bitproduct.model.ProductInfo;
import com.amazon.bitproduct.model.Savings;

import java.util.List;

public class CardFactory {
    @NonNull
    public final LayoutInflater layoutInflater;
    @NonNull
    public final ViewGroup cardsHolder;
    @NonNull
    public final InteractionReceiver interactionReceiver;
    @NonNull
    public final StarRatingRenderer starRatingRenderer;
    @NonNull
    public final Resources resources;
    @NonNull
    public final String featureName;
    @NonNull
    public final EngagementMetricsPublisher engagementMetricsPublisher;

    /**
     * Checks each argument in declaration order and throws NullPointerException naming the first
     * null one, so no field is set unless all pass. featureName is only checked for null here; an
     * empty name fails later, inside CardBase, the first time buildCard constructs a card.
     */
    public CardFactory(@NonNull ViewGroup cardsHolder,
                       @NonNull InteractionReceiver interactionReceiver,
                       @NonNull LayoutInflater layoutInflater,
                       @NonNull StarRatingRenderer starRatingRenderer,
                       @NonNull Resources resources,
                       @NonNull String featureName,
                       @NonNull EngagementMetricsPublisher engagementMetricsPublisher) {
        if (cardsHolder == null) {
            throw new NullPointerException(
                    "cardsHolder is marked non-null but is null");
        } else if (interactionReceiver == null) {
            throw new NullPointerException(
                    "interactionReceiver is marked non-null but is null");
        } else if (layoutInflater == null) {
            throw new NullPointerException(
                    "layoutInflater is marked non-null but is null");
        } else if (starRatingRenderer == null) {
            throw new NullPointerException(
                    "starRatingRenderer is marked non-null but is null");
        } else if (resources == null) {
            throw new NullPointerException(
                    "resources is marked non-null but is null");
        } else if (featureName == null) {
            throw new NullPointerException(
                    "featureName is marked non-null but is null");
        } else if (engagementMetricsPublisher == null) {
            throw new NullPointerException(
                    "engagementMetricsPublisher is marked non-null but is null");
        } else {
            this.cardsHolder = cardsHolder;
            this.interactionReceiver = interactionReceiver;
            this.layoutInflater = layoutInflater;
            this.starRatingRenderer = starRatingRenderer;
            this.resources = resources;
            this.featureName = featureName;
            this.engagementMetricsPublisher = engagementMetricsPublisher;
        }
    }

    /**
     * Builds a CardBase for a particular Result.
     * The built card is not attached to the owner ViewGroup.
     *
     * @param visualSearchResult   Result based on which the CardBase should be built.
     * @param featureComponentList list of Feature Components
     * @param contextualInput      ContextualInput object associated with building the card.
     * @return Built CardBase
     */
    public CardBase buildCard(
            Result visualSearchResult,
            List<Feature> featureComponentList,
            ContextualInput contextualInput
    ) {
        // Every branch assigns these four finals, so the shared metric call at the end always has
        // a card, an event name, an item label and an ASIN, which is null for non-product cards.
        final CardBase cardBase;
        final String interactionEventType;
        final String interactionCardItem;
        final ProductMatch interactedAsin;
        // A null result matches none of the instanceof checks and ends in the
        // IllegalArgumentException at the bottom, as does any Result subtype not listed here.
        if (visualSearchResult instanceof ProductResult) {
            final ProductResult singleAsinResult = (ProductResult) visualSearchResult;
            // The card-level metric takes its ASIN from the result's own mProductMatch, while the
            // click listeners below use a match rebuilt from productInfo.productId.
            interactedAsin = singleAsinResult.mProductMatch;
            final SingleAsinCard singleAsinCard = new SingleAsinCard(
                    layoutInflater,
                    starRatingRenderer,
                    resources.getString(R.string.product_sold_by),
                    cardsHolder,
                    interactionReceiver,
                    contextualInput,
                    featureName,
                    featureComponentList,
                    engagementMetricsPublisher);
            cardBase = singleAsinCard;
            final View cardLayout = singleAsinCard.mCardLayout;
            final FullProductDetails productDetails = singleAsinResult.mProductDetails;
            // mProductDetails and its mProductInfo are dereferenced without checks, so a
            // ProductResult reaching this branch must carry both.
            final ProductInfo productInfo = productDetails.mProductInfo;
            ((ImageView) cardLayout.findViewById(R.id.product_image)).setImageBitmap(productDetails.mImageBitmap);
            ((TextView) cardLayout.findViewById(R.id.product_details_description)).setText(productInfo.title);
            final CustomPriceTextView priceView = (CustomPriceTextView) cardLayout.findViewById(R.id.product_price);
            final TextView offerSummaryView = (TextView) cardLayout.findViewById(R.id.product_offer_summary);
            final Price buyingPrice = productInfo.buyingPrice;
            // Price and offer summary are mutually exclusive: a buying price with a display string
            // shows the price view; otherwise the offer summary takes its place, built from the
            // three resource strings for unavailable, one offer and several offers.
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
            final LinearLayout ratingSection = (LinearLayout) cardLayout.findViewById(R.id.product_rating_section);
            final TextView reviewsView = (TextView) cardLayout.findViewById(R.id.product_reviews);
            // Stars and review count are shown or hidden together, as FullProductDetails decides;
            // the count is rendered as a plain number string.
            if (productDetails.shouldShowStarsAndReviewCount()) {
                ratingSection.setVisibility(View.VISIBLE);
                reviewsView.setVisibility(View.VISIBLE);
                singleAsinCard.mStarRatingRenderer.updateStarRatings(ratingSection, productInfo);
                reviewsView.setText(String.valueOf(productInfo.totalReviewCount));
            } else {
                ratingSection.setVisibility(View.GONE);
                reviewsView.setVisibility(View.GONE);
            }
            final View viewOnAmazonView = cardLayout.findViewById(R.id.view_on_amazon);
            final TextView soldByView = (TextView) cardLayout.findViewById(R.id.product_sold_by);
            final TextView availabilityView = (TextView) cardLayout.findViewById(R.id.product_availability);
            final View primeLogoView = cardLayout.findViewById(R.id.prime_logo);
            final View addToListView = cardLayout.findViewById(R.id.add_to_list);
            final Boolean isPrimeEligible = productInfo.isPrimeEligible;
            // isPrimeEligible is a boxed Boolean, so null counts as not eligible and only an
            // explicit true shows the logo.
            primeLogoView.setVisibility(isPrimeEligible != null && isPrimeEligible ? View.VISIBLE : View.GONE);
            // Stock is tri-state: null hides the line, true shows the in-stock text in its color,
            // and false shows the out-of-stock text in its color.
            if (productInfo.hasStockOnHand == null) {
                availabilityView.setVisibility(View.GONE);
            } else {
                availabilityView.setVisibility(View.VISIBLE);
                final String availabilityText = cardLayout.getResources().getString(
                        productInfo.hasStockOnHand
                                ? R.string.product_is_in_stock
                                : R.string.product_is_out_of_stock);
                final int availabilityColor = ContextCompat.getColor(
                        cardLayout.getContext(),
                        productInfo.hasStockOnHand
                                ? R.color.lodestar_product_in_stock_text_color
                                : R.color.lodestar_product_out_of_stock_text_color);
                availabilityView.setText(availabilityText);
                availabilityView.setTextColor(availabilityColor);
            }
            // The merchant name is put into the card's mSoldByFormat string; without a name the
            // line is hidden rather than showing the format with a null in it.
            if (productInfo.merchantName == null) {
                soldByView.setVisibility(View.GONE);
            } else {
                soldByView.setVisibility(View.VISIBLE);
                soldByView.setText(String.format(singleAsinCard.mSoldByFormat, productInfo.merchantName));
            }
            // Adding to a list is only offered to recognized customers with cookies
            final CustomerAttributes customerAttributes = singleAsinResult.mCustomerAttributes;
            // Both conditions must hold: a recognized customer without cookies, or cookies without
            // recognition, gets no add-to-list button.
            addToListView.setVisibility(
                    customerAttributes.isRecognizedCustomer && customerAttributes.hasCustomerCookies()
                            ? View.VISIBLE
                            : View.GONE);
            final LinearLayout productInformation = (LinearLayout) cardLayout.findViewById(R.id.product_information);
            final ProductId productId = productInfo.productId;
            // The ASIN and marketplace are captured once here, so all three listeners below report
            // the same product along with the full result and the clicked view.
            final ProductMatch productMatch = new ProductMatch(productId.asin, productId.marketplace);
            productInformation.setOnClickListener(
                    view -> singleAsinCard.onDetailsClicked(productMatch, singleAsinResult, view));
            viewOnAmazonView.setOnClickListener(
                    view -> singleAsinCard.onViewOnAmazonClicked(productMatch, singleAsinResult, view));
            addToListView.setOnClickListener(
                    view -> singleAsinCard.onAddToWishListClicked(productMatch, singleAsinResult, view));
            // The event name and item label are passed as they stand to the shared metric call at
            // the end.
            interactionEventType = "VS.Sin.Show";
            interactionCardItem = "SingleAsin";
        } else if (visualSearchResult instanceof ProductListResult) {
            final ProductListResult productListResult = (ProductListResult) visualSearchResult;
            // The first product stands for the whole card in the card-level metric; an empty
            // mProductResults list throws IndexOutOfBoundsException here, before any card or view
            // is built.
            interactedAsin = productListResult.mProductResults.get(0).mProductMatch;
            final MultiAsinCard multiAsinCard = new MultiAsinCard(
                    layoutInflater,
                    starRatingRenderer,
                    cardsHolder,
                    interactionReceiver,
                    contextualInput,
                    featureName,
                    featureComponentList,
                    engagementMetricsPublisher);
            cardBase = multiAsinCard;
            for (ProductResult productResult : productListResult.mProductResults) {
                final FullProductDetails productDetails = productResult.mProductDetails;
                final ProductInfo productInfo = productDetails.mProductInfo;
                // Each row is inflated against the list layout for its params but not attached; it
                // is added only at the end of the loop body, once all its fields and listeners are
                // set.
                final View itemView = multiAsinCard.mLayoutInflater.inflate(
                        R.layout.multi_asin_card_template, multiAsinCard.mAsinListLinearLayout, false);
                ((ImageView) itemView.findViewById(R.id.product_image)).setImageBitmap(productDetails.mImageBitmap);
                ((TextView) itemView.findViewById(R.id.product_details_description)).setText(productInfo.title);
                final CustomPriceTextView priceView = (CustomPriceTextView) itemView.findViewById(R.id.product_price);
                final TextView basisPriceView = (TextView) itemView.findViewById(R.id.product_basis_price);
                // Strikethrough marks this as the old price; ANTI_ALIAS_FLAG is given too because
                // setPaintFlags replaces the whole flag set rather than adding to it.
                basisPriceView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                final TextView offerSummaryView = (TextView) itemView.findViewById(R.id.product_offer_summary);
                final Price buyingPrice = productInfo.buyingPrice;
                // Same price versus offer-summary choice as the single card, except that the basis
                // price is also hidden whenever the offer summary shows.
                if (buyingPrice != null && buyingPrice.displayString != null) {
                    priceView.setVisibility(View.VISIBLE);
                    basisPriceView.setVisibility(View.GONE);
                    offerSummaryView.setVisibility(View.GONE);
                    priceView.setPrice(productInfo.buyingPrice);
                    // The basis price takes the currency symbol or code from the buying price's display string
                    String basisPriceText = null;
                    final Savings savings = productInfo.savings;
                    if (savings != null) {
                        final PriceInfo basisPrice = savings.basisPrice;
                        if (basisPrice != null && basisPrice.value != null) {
                            // Example: a basis value of 19.5 with display string "$14.99" gives
                            // "19.50"; the leading pattern finds "$", and "$" then "19.50" are
                            // passed to DomainLookup.concat in that order. %.2f follows the
                            // default locale, so the decimal separator can differ by device.
                            final String basisPriceValue = String.format("%.2f", basisPrice.value);
                            final String displayString = productInfo.buyingPrice.displayString;
                            // The leading pattern is tried first, and its text goes before the
                            // value; only when the string starts with a digit does the trailing
                            // pattern get a chance, with its text placed after the value. A
                            // display string like "14.99" matches neither, so no basis price
                            // shows.
                            if (multiAsinCard.getMatchedString(displayString, "^[a-zA-Z\\W]*") != null) {
                                basisPriceText = DomainLookup.concat(
                                        multiAsinCard.getMatchedString(displayString, "^[a-zA-Z\\W]*"),
                                        basisPriceValue);
                            } else if (multiAsinCard.getMatchedString(displayString, "[a-zA-Z\\W]*$") != null) {
                                basisPriceText = DomainLookup.concat(
                                        basisPriceValue,
                                        multiAsinCard.getMatchedString(displayString, "[a-zA-Z\\W]*$"));
                            }
                        }
                    }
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
                final LinearLayout ratingSection = (LinearLayout) itemView.findViewById(R.id.product_rating_section);
                final TextView reviewsView = (TextView) itemView.findViewById(R.id.product_reviews);
                if (productDetails.shouldShowStarsAndReviewCount()) {
                    ratingSection.setVisibility(View.VISIBLE);
                    reviewsView.setVisibility(View.VISIBLE);
                    // productDetails.mProductInfo is the same object as productInfo above.
                    multiAsinCard.mStarRatingRenderer.updateStarRatings(ratingSection, productDetails.mProductInfo);
                    reviewsView.setText(String.valueOf(productInfo.totalReviewCount));
                } else {
                    ratingSection.setVisibility(View.GONE);
                    reviewsView.setVisibility(View.GONE);
                }
                final View primeLogoView = itemView.findViewById(R.id.prime_logo);
                final Boolean isPrimeEligible = productInfo.isPrimeEligible;
                primeLogoView.setVisibility(isPrimeEligible != null && isPrimeEligible ? View.VISIBLE : View.GONE);
                final ProductId productId = productInfo.productId;
                final ProductMatch productMatch = new ProductMatch(productId.asin, productId.marketplace);
                // The whole row is clickable, and each lambda captures its own productResult and
                // productMatch, so a tap opens the product of that row.
                itemView.setOnClickListener(
                        view -> multiAsinCard.openProductDetails(productMatch, productResult, view));
                multiAsinCard.mAsinListLinearLayout.addView(itemView);
            }
            // Asks for a new layout pass once every row has been added to the list container.
            multiAsinCard.mAsinListLinearLayout.requestLayout();
            // Logs one item-level View metric per product, after all rows exist and before the
            // card-level metric below; each uses that result's own mProductMatch.
            for (ProductResult productResult : productListResult.mProductResults) {
                engagementMetricsPublisher
                        .recordEngagementMetric(
                                featureName,
                                "VS.MulItem.Show",
                                featureName,
                                false,
                                featureComponentList,
                                EventType.View,
                                "MultiAsinItem",
                                productResult.mProductMatch,
                                null,
                                null,
                                contextualInput);
            }
            interactionEventType = "VS.Mul.Show";
            interactionCardItem = "MultiAsin";
        } else if (visualSearchResult instanceof SearchTermListResult) {
            final SearchTermListResult searchTermListResult = (SearchTermListResult) visualSearchResult;
            final SearchTermsCard searchTermsCard = new SearchTermsCard(
                    layoutInflater,
                    cardsHolder,
                    interactionReceiver,
                    contextualInput,
                    featureName,
                    featureComponentList,
                    engagementMetricsPublisher);
            cardBase = searchTermsCard;
            // An empty term list leaves the card with no buttons, but the card is still returned
            // and its metric still logged.
            if (searchTermListResult.mSearchTerms.size() > 0) {
                // The container is a FlowLayout inside the card layout, used here only through
                // ViewGroup methods.
                final ViewGroup searchTermList =
                        (FlowLayout) searchTermsCard.mCardLayout.findViewById(R.id.search_term_list);
                for (SearchTermResult searchTermResult : searchTermListResult.mSearchTerms) {
                    final String searchTerm = searchTermResult.mSearchTerm;
                    // Null or empty terms are skipped, so there can be fewer buttons than results;
                    // each kept term gets its own inflated item holding one button.
                    if (searchTerm != null && !searchTerm.isEmpty()) {
                        final LinearLayout itemLayout = (LinearLayout) searchTermsCard.mLayoutInflater.inflate(
                                R.layout.search_terms_card_layout_item_template, searchTermList, false);
                        final Button searchTermButton = (Button) itemLayout.findViewById(R.id.search_term_button);
                        searchTermButton.setText(searchTermResult.mSearchTerm);
                        searchTermList.addView(itemLayout);
                        // Each listener captures its own SearchTermResult and hands it to the card
                        // along with the clicked view.
                        searchTermButton.setOnClickListener(
                                view -> searchTermsCard.onSearchTermClicked(searchTermResult, view));
                    }
                }
            }
            interactionEventType = "VS.Set.Show";
            // Search term, error and zero-state cards report no ASIN in their metric.
            interactedAsin = null;
            interactionCardItem = "SearchTerms";
        } else if (visualSearchResult instanceof ErrorResult) {
            final ErrorResult errorResult = (ErrorResult) visualSearchResult;
            cardBase = new ErrorCard(
                    layoutInflater,
                    cardsHolder,
                    interactionReceiver,
                    contextualInput,
                    featureName,
                    featureComponentList,
                    engagementMetricsPublisher);
            final TextView errorTitle = (TextView) cardBase.mCardLayout.findViewById(R.id.error_title);
            // Only NO_NETWORK gets its own message; every other error type shares the generic
            // error description.
            if (errorResult.getErrorType() == ErrorResult.ErrorType.NO_NETWORK) {
                errorTitle.setText(R.string.no_internet_connection);
            } else {
                errorTitle.setText(R.string.error_description);
            }
            interactionEventType = "VS.Err.Show";
            interactedAsin = null;
            interactionCardItem = "ErrorState";
        } else if (visualSearchResult instanceof ZeroStateResult) {
            cardBase = new ZeroStateCard(
                    layoutInflater,
                    cardsHolder,
                    interactionReceiver,
                    contextualInput,
                    featureName,
                    featureComponentList,
                    engagementMetricsPublisher);
            interactionEventType = "VS.Zer.Show";
            interactedAsin = null;
            interactionCardItem = "ZeroState";
        } else {
            // No metric is logged for an unknown type, because the throw leaves before the shared
            // call below.
            throw new IllegalArgumentException("Unknown Card Type");
        }
        // One card-level View metric for each card built, logged here in buildCard, before the
        // caller attaches the card to any parent.
        engagementMetricsPublisher.recordEngagementMetric(
                featureName,
                interactionEventType,
                featureName,
                false,
                featureComponentList,
                EventType.View,
                interactionCardItem,
                interactedAsin,
                null,
                null,
                contextualInput);
        return cardBase;
    }
}
