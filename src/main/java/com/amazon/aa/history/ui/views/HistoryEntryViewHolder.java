/*
 * Binds one history entry card to its row layout: title, image, price or offer summary, Prime
 * badge, the "found on" line, and a click handler that hands the bound result to a listener. The
 * constructor looks up every child view once, and updateView fills them from a HistoryCard's
 * ProductResult. The details stored by updateView are read again by renderStarRating, so that
 * method must run only after a successful bind. getProductCardView exposes the inner card so the
 * swipe controller moves only that view.
 */
package com.amazon.aa.history.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.view.CustomPriceTextView;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetails;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.history.concepts.ProductResult;
import com.amazon.aa.history.data.HistoryCard;
import com.amazon.aa.history.ui.listeners.HistoryEntryViewOnClickListener;
import com.amazon.aa.settings.provider.R;
import com.amazon.bitproduct.model.Price;
import com.amazon.bitproduct.model.Savings;
import com.google.common.base.Preconditions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ViewHolder for a generic entry in history
 */
public class HistoryEntryViewHolder extends HistoryViewHolder {

    private final View mProductCardView;
    private final ImageView mProductImageView;
    private final TextView mProductTitleTextView;
    private final TextView mOfferSummaryTextView;
    private final LinearLayout mRatingSectionLayout;
    private final LinearLayout mStarRatingLayout;
    private final TextView mRatingCountTextView;
    private final TextView mBasisPriceTextView;
    private final CustomPriceTextView mBuyingPriceTextView;
    private final ImageView mPrimeLogoImageView;
    private final TextView mMatchMethodTextView;

    /**
     * Set by updateView and read by renderStarRating; it stays null until a card with a non-null
     * ProductResult has been bound.
     */
    private FullProductDetails mFullProductDetails;
    /**
     * Read when a click happens, not when updateView runs, so the listener may be set before or
     * after binding.
     */
    private HistoryEntryViewOnClickListener mOnClickListener;

    /**
     * Constructor for creating the HistoryViewHolder
     *
     * @param context context
     * @param view    view
     */
    public HistoryEntryViewHolder(final Context context, final View view) {
        super(context, view);
        mProductCardView = view.findViewById(R.id.product_card);
        mProductTitleTextView = (TextView) view.findViewById(R.id.product_details_description);
        mProductImageView = (ImageView) view.findViewById(R.id.product_image);
        mRatingSectionLayout = (LinearLayout) view.findViewById(R.id.product_review_section);
        mRatingCountTextView = (TextView) view.findViewById(R.id.product_reviews);
        mStarRatingLayout = (LinearLayout) view.findViewById(R.id.product_stars);
        mBuyingPriceTextView = (CustomPriceTextView) view.findViewById(R.id.product_buying_price);
        mBasisPriceTextView = (TextView) view.findViewById(R.id.product_basis_price);
        // The basis price is always shown struck through, so the flag is applied once here rather
        // than on every bind.
        mBasisPriceTextView.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        mOfferSummaryTextView = (TextView) view.findViewById(R.id.product_offer_summary);
        mPrimeLogoImageView = (ImageView) view.findViewById(R.id.prime_logo);
        mMatchMethodTextView = (TextView) view.findViewById(R.id.product_sold_by);
    }

    /**
     * Accessor for the product's card view
     * @return mProductCardView view of the product card
     */
    public View getProductCardView() {
        return mProductCardView;
    }

    /**
     * Updates the view to display the card data for an entry in the user's history. ProductResult in the card may
     * not be null.
     * @param card
     */
    @Override
    public void updateView(final HistoryCard card) {
        final Resources resources = mContext.getResources();
        final ProductResult productResult = card.getProductResult();
        // With a null ProductResult nothing is changed, so a recycled holder keeps showing the
        // previous entry's contents.
        if (productResult == null) {
            Log.e(HistoryEntryViewHolder.class, "ProductResult is null" +
                    " when trying to update history entry view");
        } else {
            mFullProductDetails = productResult.getProductDetails();
            final ProductMatchHistoryEntry historyEntry = productResult.getHistoryEntry();

            mProductTitleTextView.setText(mFullProductDetails.getProductInfo().getTitle());
            mProductImageView.setImageBitmap(mFullProductDetails.getImageBitmap());
            final Price buyingPrice = mFullProductDetails.getProductInfo().getBuyingPrice();
            // A price is shown only when it has display text; otherwise the else branch shows the
            // offer summary instead.
            if (buyingPrice != null && buyingPrice.getDisplayString() != null) {
                mBuyingPriceTextView.setPrice(buyingPrice);
                mBuyingPriceTextView.setVisibility(View.VISIBLE);
                final Savings savings = mFullProductDetails.getProductInfo().getSavings();
                String basisPriceDisplayString = null;
                // The basis price needs a numeric value, because its text is rebuilt from that
                // value plus the currency text taken from the buying price.
                if (savings != null && savings.getBasisPrice() != null && savings.getBasisPrice().getValue() != null) {
                    String displayPrice = buyingPrice.getDisplayString();
                    String basisValue = String.format("%.2f", savings.getBasisPrice().getValue());

                    // Prepends or appends the basis price with the currency symbol
                    if (getMatchedString(displayPrice, "^[a-zA-Z\\W]*") != null){
                        // Leading letters or non-word characters count as the currency text; for
                        // "$19.99" the prefix is "$", so a basis value of 24.5 becomes "$24.50".
                        basisPriceDisplayString = getMatchedString(displayPrice, "^[a-zA-Z\\W]*") + basisValue;
                    }else if (getMatchedString(displayPrice, "[a-zA-Z\\W]*$") != null){
                        // Reached only when the price starts with a digit; for "19,99 €" the
                        // trailing match is " €", giving "24.50 €" for a basis value of 24.5.
                        basisPriceDisplayString = basisValue + getMatchedString(displayPrice, "[a-zA-Z\\W]*$");
                    }
                }
                // When neither a prefix nor a suffix is found, the basis price is hidden rather
                // than shown without a currency.
                if (basisPriceDisplayString != null) {
                    mBasisPriceTextView.setVisibility(View.VISIBLE);
                    mBasisPriceTextView.setText(basisPriceDisplayString);
                } else {
                    mBasisPriceTextView.setVisibility(View.GONE);
                }
                mOfferSummaryTextView.setVisibility(View.GONE);
            } else {
                // The three strings are the templates for no offers, one offer, and several
                // offers.
                mOfferSummaryTextView.setText(mFullProductDetails.getProductOfferSummary()
                        .getOfferDescription(resources.getString(R.string.currently_unavailable),
                                resources.getString(R.string.one_offer_for_price),
                                resources.getString(R.string.num_offers_from_price)));
                mOfferSummaryTextView.setVisibility(View.VISIBLE);
                mBuyingPriceTextView.setVisibility(View.GONE);
                mBasisPriceTextView.setVisibility(View.GONE);
            }


            // isIsPrimeEligible returns a Boolean that may be null, and null is treated as not
            // eligible.
            mPrimeLogoImageView.setVisibility(mFullProductDetails.getProductInfo().isIsPrimeEligible() != null &&
                    mFullProductDetails.getProductInfo().isIsPrimeEligible() ? View.VISIBLE : View.GONE);

            final String matchMethod = generateMatchMethod(historyEntry.getUri(), historyEntry.getInputSource(), resources);
            if (matchMethod != null) {
                mMatchMethodTextView.setText(matchMethod);
                mMatchMethodTextView.setVisibility(View.VISIBLE);
            } else {
                mMatchMethodTextView.setVisibility(View.GONE);
            }

            // A new click handler is attached on every bind, so it always captures the
            // productResult of the card bound last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnClickListener) {
                        mOnClickListener.onHistoryEntryViewClick(v, productResult);
                    }
                }
            });
        }
    }

    public void setOnClickListener(HistoryEntryViewOnClickListener l) {
        mOnClickListener = Preconditions.checkNotNull(l);
    }

    /**
     * Renders the product's star rating and the review count, if the product details say they should be shown.
     *  @param starRatingRenderer Instance of StarRatingRenderer interface.
     */
    public void renderStarRating(final StarRatingRenderer starRatingRenderer) {
        // Uses mFullProductDetails from the last updateView; calling this before any successful
        // bind dereferences null.
        Preconditions.checkNotNull(starRatingRenderer);

        // When stars are not shown, the whole rating section is hidden, including the review
        // count.
        if (mFullProductDetails.shouldShowStarsAndReviewCount()) {
            starRatingRenderer.updateStarRatings(mStarRatingLayout, mFullProductDetails.getProductInfo());
            mRatingCountTextView.setText(String.valueOf(mFullProductDetails.getProductInfo().getTotalReviewCount()));
            mRatingSectionLayout.setVisibility(View.VISIBLE);
        } else {
            mRatingSectionLayout.setVisibility(View.GONE);
        }
    }

    /**
     *  Matches a string with the regular expression provided and returns the matched string
     */
    private String getMatchedString(String matchMe, String regex){
        // Returns null both when nothing matches and when the match is empty, so callers can treat
        // "no currency text" as one case.
        String matchedString = null;
        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(matchMe);
        // A pattern ending in "*" can match zero characters; for example "^[a-zA-Z\W]*" on "19.99"
        // finds an empty match at the start.
        if (matcher.find()){
            String temp = matchMe.substring(matcher.start(), matcher.end());
            if (!temp.isEmpty()){
                matchedString = temp;
            }
        }
        return matchedString;
    }

    private String generateMatchMethod(String uri, InputSource source, Resources resources) {
        String matchMethod = null;

        // Web-based sources produce "found on <host>", an image share produces a fixed label, and
        // any other source returns null, which hides the line.
        switch(source) {
            case PAGE_TITLE:
            case URL_FIELD:
            case FRAMEWORK:
            case CONTENT_PROVIDER:
                // A blank or missing URI yields no text for the web-based sources.
                if (uri != null && !uri.trim().isEmpty()) {
                    Uri inputUri = Uri.parse(uri);
                    String location = inputUri.getHost();
                    // URIs without a host, such as relative paths, yield no text.
                    if (location == null) break;
                    if (location.startsWith("www.")) location = location.split("www.", 2)[1];
                    matchMethod = resources.getString(R.string.lodestar_found_on, location);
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
}
