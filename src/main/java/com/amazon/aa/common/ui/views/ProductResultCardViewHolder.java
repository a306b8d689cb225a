/*
 * Binds a product result card in the in-app list. onUpdateView reads the card's ProductResult and
 * fills in the title, image, price or offer summary, Prime badge, a line saying where the product
 * was found, and the star rating section. Each optional view is set visible or gone on every bind,
 * because holders are recycled. When a buying price is shown, getBasisPriceDisplayString builds
 * the struck-through basis price from currency text found before or after the buying price's
 * display string, and it uses getMatchedString for the regex search.
 */
package com.amazon.aa.common.ui.views;

import support.outlined.text.helpers.DomainLookup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.aa.common.concepts.ProductResult;
import com.amazon.aa.common.data.InAppListCard;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.view.CustomPriceTextView;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetails;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.settings.provider.R;
import com.amazon.bitproduct.model.Price;
import com.amazon.bitproduct.model.Savings;
import com.google.common.base.Optional;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ViewHolder for ProductResult item in the InAppCardView
 *
 */
public class ProductResultCardViewHolder extends InAppCardViewHolder implements InAppSwipeableCardViewHolder  {
    public final View mProductCardView;
    public final TextView mProductTitleTextView;
    public final CustomPriceTextView mBuyingPriceTextView;
    public final TextView mBasisPriceTextView;
    public final TextView mOfferSummaryTextView;
    public final TextView mMatchMethodTextView;
    public final ImageView mProductImageView;
    public final ImageView mPrimeLogoImageView;

    public final LinearLayout mRatingSectionLayout;
    public final LinearLayout mStarRatingLayout;
    public final TextView mRatingCountTextView;
    /**
     * Supplied through the constructor, which rejects null, and used to draw the star icons into
     * mStarRatingLayout.
     */
    public StarRatingRenderer mStarRatingRenderer;

    /**
     * Construct a ProductResultCardViewHolder
     *
     * @param context Context
     * @param cardView view for the InAppCard
     */
    public ProductResultCardViewHolder(final Context context, final View cardView, final StarRatingRenderer starRatingRenderer) {
        super(context, cardView);
        if (starRatingRenderer == null) {
            throw new NullPointerException();
        }
        mStarRatingRenderer = starRatingRenderer;
        mProductCardView = cardView.findViewById(R.id.product_card);
        mProductTitleTextView = (TextView) cardView.findViewById(R.id.product_details_description);
        mProductImageView = (ImageView) cardView.findViewById(R.id.product_image);

        mRatingSectionLayout = (LinearLayout) cardView.findViewById(R.id.product_review_section);
        mRatingCountTextView = (TextView) cardView.findViewById(R.id.product_reviews);
        mStarRatingLayout = (LinearLayout) cardView.findViewById(R.id.product_stars);

        mBuyingPriceTextView = (CustomPriceTextView) cardView.findViewById(R.id.product_buying_price);
        // Set Basis price to strike out.
        mBasisPriceTextView = (TextView) cardView.findViewById(R.id.product_basis_price);
        // setPaintFlags replaces the view's paint flags, so anti-aliasing is set again alongside
        // the strike-through.
        mBasisPriceTextView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        mOfferSummaryTextView = (TextView) cardView.findViewById(R.id.product_offer_summary);
        mPrimeLogoImageView = (ImageView) cardView.findViewById(R.id.prime_logo);
        mMatchMethodTextView = (TextView) cardView.findViewById(R.id.product_sold_by);
    }

    @Override
    public View getSwipeableView() {
        // Only the inner product card is exposed as the swipeable part, not the whole item view.
        return mProductCardView;
    }

    @Override
    public void onUpdateView(final InAppListCard cardData) {
        final Resources res = mContext.getResources();
        final ProductResult product = cardData.mProductResult;
        // A card with no product is logged, and the views are left as they were last bound.
        if (product == null) {
            Log.e(ProductResultCardViewHolder.class, "Product is null when trying to update product view");
            return;
        }
        final FullProductDetails productDetails = product.productDetails;
        // historyEntry may be null, and the Optional lets the found-on line be skipped for results
        // that have no history entry.
        final Optional<ProductMatchHistoryEntry> historyEntryOptional = Optional.fromNullable(product.historyEntry);
        mProductTitleTextView.setText(productDetails.mProductInfo.title);
        mProductImageView.setImageBitmap(productDetails.mImageBitmap);
        // A price is shown only when it has display text. Otherwise the offer summary takes its
        // place, and each branch hides the views that belong to the other.
        if ((productDetails.mProductInfo.buyingPrice != null) && (productDetails.mProductInfo.buyingPrice.displayString != null)) {
            mBuyingPriceTextView.setPrice(productDetails.mProductInfo.buyingPrice);
            mBuyingPriceTextView.setVisibility(View.VISIBLE);
            String basisPriceDisplayString = getBasisPriceDisplayString(productDetails);
            if (basisPriceDisplayString != null) {
                mBasisPriceTextView.setVisibility(View.VISIBLE);
                mBasisPriceTextView.setText(basisPriceDisplayString);
            } else {
                mBasisPriceTextView.setVisibility(View.GONE);
            }
            // Hide Offer summary text.
            mOfferSummaryTextView.setVisibility(View.GONE);
        } else {
            final String defaultMessage = res.getString(R.string.currently_unavailable);
            // default singular and plural texts
            final String singular = res.getString(R.string.one_offer_for_price);
            final String plural = res.getString(R.string.num_offers_from_price);
            mOfferSummaryTextView.setText(productDetails.mProductOfferSummary.getOfferDescription(defaultMessage, singular, plural));
            mOfferSummaryTextView.setVisibility(View.VISIBLE);
            mBuyingPriceTextView.setVisibility(View.GONE);
            mBasisPriceTextView.setVisibility(View.GONE);
        }

        // isPrimeEligible is a boxed Boolean. The null check comes first, so a missing value hides
        // the badge instead of failing on unboxing.
        mPrimeLogoImageView.setVisibility(productDetails.mProductInfo.isPrimeEligible != null && productDetails.mProductInfo.isPrimeEligible ? View.VISIBLE : View.GONE);

        String matchMethodText = null;
        if (historyEntryOptional.isPresent()) {
            // Web-page sources show the page's host, image sharing shows a fixed message, and any
            // other source leaves matchMethodText null so the line is hidden.
            switch (historyEntryOptional.get().mInputSource) {
                case CONTENT_PROVIDER:
                case FRAMEWORK:
                case URL_FIELD:
                case IN_APP_WEB_BROWSER: {
                    final  String website = historyEntryOptional.get().mUri;
                    // A null or blank URI skips parsing and leaves the line hidden.
                    if (website != null && !website.trim().isEmpty()) {
                        Uri uri = Uri.parse(website);
                        // getHost returns null for a value with no host, such as a relative path,
                        // so such a value shows no source text.
                        String host = uri.getHost();
                        if (host == null) break;
                        if (host.startsWith("www.")) {
                            host = host.split("www.", 2)[1]; //We know that host starts with www
                        }
                        matchMethodText = res.getString(R.string.lodestar_found_on, host);
                    }
                    break;
                }
                case IMAGE_SHARE:
                    matchMethodText = res.getString(R.string.lodestar_found_with_find_on_amazon);
                    break;
                default:
                    break;
            }
        }
        if (matchMethodText != null) {
            mMatchMethodTextView.setText(matchMethodText);
            mMatchMethodTextView.setVisibility(View.VISIBLE);
        } else {
            mMatchMethodTextView.setVisibility(View.GONE);
        }

        //Next, we update the stars for the rating.
        if (productDetails.shouldShowStarsAndReviewCount()) {
            mStarRatingRenderer.updateStarRatings(mStarRatingLayout, productDetails.mProductInfo);
            // String.valueOf is needed because passing the int count straight to setText would be
            // read as a string resource id.
            mRatingCountTextView.setText(String.valueOf(productDetails.mProductInfo.totalReviewCount));
            mRatingSectionLayout.setVisibility(View.VISIBLE);
        } else {
            mRatingSectionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Formats the basis value with two decimals. A leading run of letters or non-word characters
     * from the buying price's display string is tried first and passed to DomainLookup.join before
     * the number. Failing that, a trailing run is passed after it. Example: "$19.99" with basis
     * 24.5 gives "$" and "24.50", and "19,99 €" has no prefix, so " €" is used. The result is null
     * when either price is missing or the string has neither run, as with "19.99", and that hides
     * the basis view.
     */
    private String getBasisPriceDisplayString(FullProductDetails productDetails) {
        final Price buyingPrice = productDetails.mProductInfo.buyingPrice;
        final Savings productSavings = productDetails.mProductInfo.savings;
        final Double basisPrice = productSavings != null && productSavings.basisPrice != null && productSavings.basisPrice.value != null ? productSavings.basisPrice.value : null;
        final String displayString = buyingPrice != null && buyingPrice.displayString != null ? buyingPrice.displayString : null;
        String basisPriceDisplayString = null;
        if (displayString != null && basisPrice != null) {
            String basisPriceString = String.format("%.2f", basisPrice);
            // The anchored prefix pattern always matches, possibly with an empty string, so null
            // here means the display string starts with a digit or underscore.
            if (getMatchedString(displayString, "^[a-zA-Z\\W]*") != null) {
                basisPriceDisplayString = DomainLookup.join(getMatchedString(displayString, "^[a-zA-Z\\W]*"), basisPriceString);
            } else if (getMatchedString(displayString, "[a-zA-Z\\W]*$") != null) {
                basisPriceDisplayString = DomainLookup.join(basisPriceString, getMatchedString(displayString, "[a-zA-Z\\W]*$"));
            }
        }
        return basisPriceDisplayString;
    }

    /**
     * Returns the first match of pattern in originalString, or null when nothing matches or the
     * match is empty. The pattern is compiled again on each call.
     */
    public final String getMatchedString(String originalString, String pattern) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(originalString);
        String matchedString = null;
        if (m.find()) {
            matchedString = originalString.substring(m.start(),m.end());
            if (matchedString.isEmpty()) {
                matchedString= null;
            }
        }
        return matchedString;
    }
}
