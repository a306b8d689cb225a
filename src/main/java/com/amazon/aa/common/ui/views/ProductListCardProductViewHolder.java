package com.amazon.aa.common.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.aa.common.concepts.ProductResult;
import com.amazon.aa.common.data.ProductListCard;
import com.amazon.aa.common.ui.listeners.ProductListCardViewOnClickListener;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.view.CustomPriceTextView;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetails;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.settings.provider.R;
import com.amazon.bitproduct.model.Price;
import com.amazon.bitproduct.model.Savings;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ViewHolder for a product card.
 */
public class ProductListCardProductViewHolder extends ProductListCardViewHolder {

    /**
     * The view that contains the product image and information about the product.
     */
    private final View mProductCardView;

    /**
     * Text view that displays the product title.
     */
    private final TextView mProductTitleTextView;

    /**
     * Image view that displays the product image.
     */
    private final ImageView mProductImageView;

    /**
     * View containing the star ratings layout.
     */
    private final LinearLayout mRatingSectionLayout;

    /**
     * Text view that displays a product's number of reviews.
     */
    private final TextView mRatingCountTextView;

    /**
     * Layout containing the star ratings view.
     */
    private final LinearLayout mStarRatingLayout;

    /**
     * Text view that displays the buying price of the product.
     */
    private final CustomPriceTextView mBuyingPriceTextView;

    /**
     * Text view that displays the basis price of the product.
     */
    private final TextView mBasisPriceTextView;

    /**
     * Text view that displays the offer summary of the product.
     */
    private final TextView mOfferSummaryTextView;

    /**
     * Image view that displays the prime logo if the product is prime eligible.
     */
    private final ImageView mPrimeLogoImageView;

    /**
     * Text view that displays the match method.
     */
    private final TextView mMatchMethodTextView;

    /**
     * Listener for when the product card was clicked.
     */
    private ProductListCardViewOnClickListener mOnClickListener;

    /**
     * FullProductDetails from the card viewed.
     */
    private FullProductDetails mFullProductDetails;

    public ProductListCardProductViewHolder(Context context, @NonNull View view) {
        super(context, view);
        mProductCardView = view.findViewById(R.id.product_card);
        mProductTitleTextView = (TextView) view.findViewById(R.id.product_details_description);
        mProductImageView = (ImageView) view.findViewById(R.id.product_image);
        mRatingSectionLayout = (LinearLayout) view.findViewById(R.id.product_review_section);
        mRatingCountTextView = (TextView) view.findViewById(R.id.product_reviews);
        mStarRatingLayout = (LinearLayout) view.findViewById(R.id.product_stars);
        mBuyingPriceTextView = (CustomPriceTextView) view.findViewById(R.id.product_buying_price);
        mBasisPriceTextView = (TextView) view.findViewById(R.id.product_basis_price);
        // Set once here because the basis price is always shown struck through as the old price.
        mBasisPriceTextView.setPaintFlags(
                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mOfferSummaryTextView = (TextView) view.findViewById(R.id.product_offer_summary);
        mPrimeLogoImageView = (ImageView) view.findViewById(R.id.prime_logo);
        mMatchMethodTextView = (TextView) view.findViewById(R.id.product_sold_by);
    }

    /**
     * Product card view.
     *
     * @return the product card view.
     */
    public View getProductCardView() {
        return mProductCardView;
    }

    @Override
    public void updateView(@NonNull ProductListCard productListCardItem) {
        Resources resources = mContext.getResources();

        final ProductResult productResult = productListCardItem.getProductResult();
        // The view is left unchanged and no click listener is attached, so a recycled holder keeps
        // its previous product and listener.
        if (productResult == null) {
            Log.e(ProductListCardProductViewHolder.class,
                    "Product is null when trying to update product view");
            return;
        }

        // Stored for renderStarRating, which must therefore be called only after a successful
        // updateView.
        mFullProductDetails = productResult.getProductDetails();

        Optional<ProductMatchHistoryEntry> optHistoryEntry =
                Optional.fromNullable(productResult.getHistoryEntry());

        // Set title
        mProductTitleTextView.setText(mFullProductDetails.getProductInfo().getTitle());
        // Set image
        mProductImageView.setImageBitmap(mFullProductDetails.getImageBitmap());

        // Set the buying price.
        Price product_buying_price = mFullProductDetails.getProductInfo().getBuyingPrice();
        boolean hasBuyingPrice = product_buying_price != null && product_buying_price
                .getDisplayString() != null;

        String displayedBasisPrice = null;
        if (hasBuyingPrice) {
            // Buying price is present, add the present and basis price.
            mBuyingPriceTextView.setPrice(product_buying_price);
            mBuyingPriceTextView.setVisibility(View.VISIBLE);

            // If there are savings, render the basis price.
            final Savings productSavings = mFullProductDetails.getProductInfo().getSavings();
            if (productSavings != null && productSavings.getBasisPrice() != null
                    && productSavings.getBasisPrice().getValue() != null) {
                String presentPrice = product_buying_price.getDisplayString();
                String basisPriceNumber = String.format("%.2f", productSavings
                        .getBasisPrice().getValue());

                // The basis price takes its currency symbol from the buying price's display
                // string. For "$12.99" and a basis value of 15, the leading match "$" gives
                // "$15.00"; for "12,99 €" the trailing match " €" gives "15.00 €".
                if (getMatchedString(presentPrice, "^[a-zA-Z\\W]*") != null) {
                    displayedBasisPrice = getMatchedString(presentPrice,
                            "^[a-zA-Z\\W]*") + basisPriceNumber;
                } else if (getMatchedString(presentPrice, "[a-zA-Z\\W]*$") != null) {
                    displayedBasisPrice = basisPriceNumber
                            + getMatchedString(presentPrice, "[a-zA-Z\\W]*$");
                } else {
                    displayedBasisPrice = null;
                }
            }

            if (displayedBasisPrice != null) {
                // set and display basis price
                mBasisPriceTextView.setVisibility(View.VISIBLE);
                mBasisPriceTextView.setText(displayedBasisPrice);
            } else {
                // Hidden explicitly because a recycled holder may still show the basis price from
                // an earlier product.
                mBasisPriceTextView.setVisibility(View.GONE);
            }

            mOfferSummaryTextView.setVisibility(View.GONE);
        } else {
            // When a buying price is not present, show the offer summary instead.
            mOfferSummaryTextView
                    .setText(mFullProductDetails.getProductOfferSummary()
                            .getOfferDescription(
                                    resources.getString(R.string.currently_unavailable),
                                    resources.getString(R.string.one_offer_for_price),
                                    resources.getString(R.string.num_offers_from_price)
                            ));

            mOfferSummaryTextView.setVisibility(View.VISIBLE);
            mBuyingPriceTextView.setVisibility(View.GONE);
            mBasisPriceTextView.setVisibility(View.GONE);
        }

        // Set the prime logo
        mPrimeLogoImageView.setVisibility(mFullProductDetails.getProductInfo().isIsPrimeEligible()
                != null && mFullProductDetails.getProductInfo().isIsPrimeEligible()
                ? View.VISIBLE : View.GONE);

        // Set the match method
        String matchMethod = optHistoryEntry.isPresent() ?
                generateMatchMethod(optHistoryEntry.get().getUri(),
                        optHistoryEntry.get().getInputSource(), resources) :
                null;
        if (matchMethod != null) {
            mMatchMethodTextView.setText(matchMethod);
            mMatchMethodTextView.setVisibility(View.VISIBLE);
        } else {
            mMatchMethodTextView.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind so that clicks report this binding's product,
        // not one from an earlier use of the holder.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.onCardViewClicked(view, productResult);
                }
            }
        });
    }

    /**
     * Listener for clicks on a product view.
     *
     * @param onClickListener listener to set on a view.
     */
    public void setOnClickListener(ProductListCardViewOnClickListener onClickListener) {
        // A null listener is rejected here; clicks before any listener is set are ignored.
        mOnClickListener = Preconditions.checkNotNull(onClickListener);
    }

    public void renderStarRating(StarRatingRenderer renderer) {
        Preconditions.checkNotNull(renderer);
        // Depends on mFullProductDetails from the last successful updateView; calling this first
        // throws a NullPointerException.
        if (mFullProductDetails.shouldShowStarsAndReviewCount()) {
            // Set the stars and review count
            renderer.updateStarRatings(mStarRatingLayout, mFullProductDetails.getProductInfo());
            mRatingCountTextView.setText(
                    String.valueOf(mFullProductDetails.getProductInfo().getTotalReviewCount()));
            mRatingSectionLayout.setVisibility(View.VISIBLE);
        } else {
            mRatingSectionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Given a regex and a source string, picks out the regex's first match from the source
     * string. Returns null if no match is found or if the match is an empty string.
     */
    private String getMatchedString(final String sourceString, final String regex) {
        // An empty match is returned as null, so a pattern using * that can match zero characters
        // still signals no match to the caller.
        String matchedString = null;

        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(sourceString);

        if (matcher.find()) {
            matchedString = sourceString.substring(matcher.start(),
                    matcher.end());
            if (matchedString.isEmpty()) {
                matchedString = null;
            }
        }
        return matchedString;
    }

    /**
     * Generates a user-readable string describing how the Find was matched.
     * Will add the host of the URL for URL-based input sources.
     *
     * @param uri some identifier for the source of the match.
     * Will be used in the description if it is safe to do so.
     * @param inputSource the source of the match.
     * @param resources Android resources object to access localized strings.
     * @return a user-readable string describing how the Find was matched, or NULL if no
     * language can be generated.
     */
    private String generateMatchMethod(String uri, InputSource inputSource, Resources resources) {
        // Passing a null inputSource to this switch throws a NullPointerException.
        switch (inputSource) {
            // These sources all carry a web address, and the text names its host.
            case FRAMEWORK:
                // Intentional fall-through
            case PAGE_TITLE:
                // Intentional fall-through
            case URL_FIELD:
                // Intentional fall-through
            case CONTENT_PROVIDER:
                // A missing or blank address produces no text, and the match method view is
                // hidden.
                if (uri == null || uri.trim().isEmpty()) {
                    return null;
                }

                String domain = Uri.parse(uri).getHost();
                if (domain == null) {
                    return null;
                }
                if (domain.startsWith("www.")) {
                    domain = domain.split("www.", 2)[1];
                }
                return resources.getString(R.string.lodestar_found_on, domain);
            case IMAGE_SHARE:
                return resources.getString(R.string.lodestar_found_with_find_on_amazon);
            default:
                return null;
        }
    }
}
