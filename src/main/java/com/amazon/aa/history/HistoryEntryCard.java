package com.amazon.aa.history;

import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.aa.core.common.view.CustomPriceTextView;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.concepts.pcomp.UriSource;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetails;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.settings.provider.R;
import com.amazon.bitproduct.model.Price;
import com.amazon.bitproduct.model.Savings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * View representing a card in the Lodestar history view. The view is binded to a
 * {@link com.amazon.aa.core.match.contents.productdetail.FullProductDetails} object and
 * then updated with the product information.
 */
public class HistoryEntryCard extends RecyclerView.ViewHolder {
    private final View mProductCardView;
    private final TextView mProductTitleTextView;
    private final ImageView mProductImageImageView;
    private final LinearLayout mRatingSectionLayout;
    private final TextView mRatingCountTextView;
    private final LinearLayout mStarRatingLayout;
    private final CustomPriceTextView mBuyingPriceTextView;
    private final TextView mBasisPriceTextView;
    private final TextView mOfferSummaryTextView;
    private final ImageView mPrimeLogoImageView;
    private final TextView mMatchMethodTextView;

    /**
     * Constructor for a HistoryEntryCard.
     * @param view - the incoming view layout to inflate in the HistoryEntryCard
     */
    public HistoryEntryCard(final View view) {
        super(view);
        mProductCardView = view.findViewById(R.id.product_card);
        mProductTitleTextView = (TextView) view.findViewById(R.id.product_details_description);
        mProductImageImageView = (ImageView) view.findViewById(R.id.product_image);
        mRatingSectionLayout = (LinearLayout) view.findViewById(R.id.product_review_section);
        mRatingCountTextView = (TextView) view.findViewById(R.id.product_reviews);
        mStarRatingLayout = (LinearLayout) view.findViewById(R.id.product_stars);
        mBuyingPriceTextView = (CustomPriceTextView) view.findViewById(R.id.product_buying_price);
        mBasisPriceTextView = (TextView) view.findViewById(R.id.product_basis_price);
        // Set once per holder since the flags do not depend on the bound product; the basis price
        // always shows struck through.
        mBasisPriceTextView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG |
                Paint.ANTI_ALIAS_FLAG);
        mOfferSummaryTextView = (TextView) view.findViewById(R.id.product_offer_summary);
        mPrimeLogoImageView = (ImageView) view.findViewById(R.id.prime_logo);
        mMatchMethodTextView = (TextView) view.findViewById(R.id.product_sold_by);
    }

    /**
     * Return the reference to the backing view of this {@link HistoryEntryCard}.
     * @return view
     */
    public View getProductCardView() {
        return mProductCardView;
    }

    /**
     * Method to update the item card to contain data found in the FullProductDetails.
     * This will update the UI for the cards updating them with new information in
     * successful calls based on the {@link com.amazon.aa.core.match.contents.productdetail.FullProductDetails}
     * object that was inserted. The stars are set up by the "StarRatingRenderer"
     * member.
     * @param gridEntry The entry that has the modifiable card.
     * @param productDetail The full product details that were received from the PDS call.
     * @param starRatingRenderer The object that determines how to paint the stars.
     * @param listener A {@link com.amazon.aa.history.CardsAdapter.OnItemClickListener} that defines
     *                 what the onClick method does when an item is selected.
     * @param resources The application's resource instance.
     */
    public void updateCard(final ProductMatchHistoryEntry gridEntry,
                           final FullProductDetails productDetail,
                           final StarRatingRenderer starRatingRenderer,
                           final CardsAdapter.OnItemClickListener<ProductMatchHistoryEntry> listener,
                           final Resources resources) {

        // set up tile text (product title)
        mProductTitleTextView.setText(productDetail.getProductInfo().getTitle());

        // set up image
        mProductImageImageView.setImageBitmap(productDetail.getImageBitmap());

        // set up rating and rating count (if not hidden)
        if (productDetail.shouldShowStarsAndReviewCount()) {
            // set up the stars.
            starRatingRenderer.updateStarRatings(mStarRatingLayout,
                    productDetail.getProductInfo());
            mRatingCountTextView.setText(String.valueOf(
                    productDetail.getProductInfo().getTotalReviewCount()));

            // making both the layout and text view visible.
            mRatingSectionLayout.setVisibility(View.VISIBLE);
        } else {
            // both stars and review counts are disabled.
            mRatingSectionLayout.setVisibility(View.GONE);
        }

        // set up prices
        Price buyingPrice = productDetail.getProductInfo().getBuyingPrice();
        // A price with no display string is handled as no price, so the offer summary is shown
        // instead.
        if (buyingPrice != null && buyingPrice.getDisplayString() != null) {
            mBuyingPriceTextView.setPrice(buyingPrice);
            mBuyingPriceTextView.setVisibility(View.VISIBLE);

            // If we have a Savings object as part of this product, we will display the basis price
            // along with the buying price.
            Savings savings = productDetail.getProductInfo().getSavings();
            String updatedBasisText = null;
            if (savings != null && savings.getBasisPrice() != null &&
                    savings.getBasisPrice().getValue() != null) {
                String buyingString = buyingPrice.getDisplayString();
                // The basis value is always shown with two decimals, e.g. 19.5 becomes "19.50",
                // whatever the currency's own format.
                String basisString = String.format("%.2f",
                        savings.getBasisPrice().getValue());
                // Takes the currency text from the buying price. For "$12.99" the leading match
                // "$" gives "$19.50". A leading "." or "," also counts as currency text because \W
                // matches it.
                if (getMatchedString(buyingString,
                        "^[a-zA-Z\\W]*") != null) {
                    updatedBasisText = getMatchedString(buyingString,
                            "^[a-zA-Z\\W]*") + basisString;
                } else if (getMatchedString(buyingString,
                        "[a-zA-Z\\W]*$") != null) {
                    updatedBasisText = basisString + getMatchedString(buyingString,
                            "[a-zA-Z\\W]*$");
                }
            }

            // With no savings, or no currency text found in the buying price, the basis price is
            // hidden instead of being shown without a currency.
            if (updatedBasisText != null) {
                mBasisPriceTextView.setVisibility(View.VISIBLE);
                mBasisPriceTextView.setText(updatedBasisText);
            } else {
                mBasisPriceTextView.setVisibility(View.GONE);
            }

            /* This view only gets shown if there's no buying price. */
            mOfferSummaryTextView.setVisibility(View.GONE);
        } else {
            mOfferSummaryTextView.setText(productDetail.getProductOfferSummary()
                    .getOfferDescription(
                            resources.getString(R.string.currently_unavailable),
                            resources.getString(R.string.one_offer_for_price),
                            resources.getString(R.string.num_offers_from_price)));
            mOfferSummaryTextView.setVisibility(View.VISIBLE);

            /* These views only get shown if there's a buying price. */
            mBuyingPriceTextView.setVisibility(View.GONE);
            mBasisPriceTextView.setVisibility(View.GONE);
        }

        // set up the Prime Logo (if eligible)
        if (productDetail.getProductInfo().isIsPrimeEligible() != null &&
                productDetail.getProductInfo().isIsPrimeEligible()) {
            mPrimeLogoImageView.setVisibility(View.VISIBLE);
        } else {
            mPrimeLogoImageView.setVisibility(View.GONE);
        }

        // Sets up the match method text (match method includes source domain and capture app)
        final String matchMethod = generateMatchMethod(
                gridEntry.getSourceApp(), gridEntry.getUri(), gridEntry.getUriSource(), resources);
        if (matchMethod != null) {
            mMatchMethodTextView.setText(matchMethod);
            mMatchMethodTextView.setVisibility(View.VISIBLE);
        } else {
            mMatchMethodTextView.setVisibility(View.GONE);
        }

        // Sets up the click handling for the card.
        updateDeepLink(listener, gridEntry);
    }

    /**
     * Returns the first regex match in src, or null when there is none or the match is empty. Both
     * patterns used here can match an empty string, so the empty check is what tells "no currency
     * text" apart.
     */
    private String getMatchedString(final String src, final String regex) {
        String removedString = null;
        Matcher matcher = Pattern.compile(regex).matcher(src);

        /* If we find a match, we will use it. Since we should always get either one or no match
         * due to how the regex works, we can use that assumption to do a simple if statement. If
         * this changes, it will need to change in here, too. */
        if (matcher.find()) {
            removedString = src.substring(matcher.start(), matcher.end());
            if (removedString.isEmpty()) {
                removedString = null;
            }
        }
        return removedString;
    }

    private String generateMatchMethod(final String sourceApp, final String pageUrl,
                                       final UriSource uriSource, final Resources resources) {
        String matchMethod = null;
        // Switching on a null uriSource throws NullPointerException.
        switch (uriSource) {
            case PAGE_TITLE:
            case URL_FIELD:
            case FRAMEWORK:
            case CONTENT_PROVIDER:
                // A null or blank URL for these sources leaves matchMethod null, so the caller
                // hides the text.
                if (pageUrl != null && !pageUrl.trim().isEmpty()) {
                    Uri url = Uri.parse(pageUrl);
                    // getHost can return null for a URL without a host, such as a relative path,
                    // and the text is then hidden.
                    String foundOn = url.getHost();
                    if (foundOn != null && foundOn.startsWith("www.")) {
                        foundOn = foundOn.split("www.", 2)[1];
                    }
                    matchMethod = foundOn == null ? null
                            : resources.getString(R.string.lodestar_found_on, foundOn);
                }
                break;
            case IMAGE_SHARE:
                matchMethod = resources.getString(R.string.lodestar_found_with_find_on_amazon);
                break;
            default:
                break;
        }

        return matchMethod;
    }

    public void updateDeepLink(final CardsAdapter.OnItemClickListener<ProductMatchHistoryEntry> listener,
                               final ProductMatchHistoryEntry historyEntry) {
        // Replaces any listener left from the holder's previous binding, so a reused card always
        // opens the entry it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener leaves the card clickable with no effect.
                if (listener != null) {
                    listener.onItemClick(itemView, historyEntry);
                }
            }
        });
    }
}
