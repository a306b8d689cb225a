/*
 * Renders one product page of the carousel from its own inflated layout, adding review count,
 * sold-by line, deal badges and coupon on top of the base fields. The base
 * configureWithProductDetails runs first and, along the way, calls the overridden
 * configureStockTextViews, so stock labels end up hidden whenever a deal or coupon exists. Deals
 * take precedence over coupons: a product with both shows its deal badge but neither the coupon
 * nor the sold-by text.
 */
package com.amazon.aa.core.product.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.view.CustomCouponTextView;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.product.model.AmazonCouponInfo;
import com.amazon.aa.core.product.model.AmazonDealInfo;
import com.amazon.aa.core.product.model.AmazonProductDetails;
import com.amazon.aa.productcompass.ui.data.model.product.DealType;
import com.google.common.base.Strings;

/**
 * Represents a view that shows the product info in MultiProductsCarouselItemView
 */
public class MultiProductsCarouselItemViewHolder extends MultiProductsCarouselItemViewHolderBase {

    /**
     * Inflated without attaching; the pager adapter adds it to its container through getView.
     */
    public final View mView;

    public final TextView mReviewsCountTextView;

    public final TextView mSoldByTextView;

    public final CustomCouponTextView mCouponTextView;

    public final TextView mBestDealTextView;

    public final TextView mDealOfTheDayTextView;

    /**
     * {@link MultiProductsCarouselItemViewHolder} Constructor
     *
     * @param context            the Context for this view.
     * @param parentView         the parent view.
     * @param starRatingRenderer the rating renderer.
     * @param delegate           the delegate of multiProductView.
     */
    public MultiProductsCarouselItemViewHolder(@NonNull Context context,
            @NonNull ViewGroup parentView, @NonNull StarRatingRenderer starRatingRenderer,
            @NonNull MultiProductsCarouselItemViewHolderBase.Delegate delegate) {
        // super runs first and throws on a null context, renderer or delegate before any inflation
        // happens.
        super(context, starRatingRenderer, delegate);

        LayoutInflater inflater = LayoutInflater.from(context);
        if (parentView == null) {
            throw new NullPointerException();
        }
        // Only the five subclass views are looked up here; title, image, price, stock and rating
        // views are found by the base class on each configure call.
        mView = inflater.inflate(R.layout.lodestar_multi_products_carousel_item_view, parentView,
                false);

        mReviewsCountTextView = mView.findViewById(R.id.reviewCountTextView);

        mSoldByTextView = mView.findViewById(R.id.soldByTextView);

        mBestDealTextView = mView.findViewById(R.id.bestDealTextView);

        mDealOfTheDayTextView = mView.findViewById(R.id.dealOfTheDayTextView);

        mCouponTextView = mView.findViewById(R.id.couponTextView);
    }

    /**
     * Configures stock text views, hiding them when a deal or coupon is present.
     */
    @Override
    public void configureStockTextViews(@NonNull AmazonProductDetails amazonProductDetails) {
        // Runs from inside the base configureWithProductDetails: the base sets the stock labels,
        // then this clears both when any deal or coupon exists, e.g. an in-stock product with a
        // coupon shows neither label.
        super.configureStockTextViews(amazonProductDetails);

        AmazonDealInfo dealInfo = amazonProductDetails.mAmazonDealInfo;
        AmazonCouponInfo couponInfo = amazonProductDetails.mAmazonCouponInfo;
        if (dealInfo != null || couponInfo != null) {
            mInStockTextView.setVisibility(View.GONE);
            mOutOfStockTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Configures with product details.
     *
     * @param amazonProductDetails the product details.
     * @param position             the index of current view.
     */
    @Override
    public void configureWithProductDetails(@NonNull AmazonProductDetails amazonProductDetails, int position) {
        super.configureWithProductDetails(amazonProductDetails, position);

        String merchantName = amazonProductDetails.getMerchantName();
        AmazonDealInfo dealInfo = amazonProductDetails.mAmazonDealInfo;
        AmazonCouponInfo couponInfo = amazonProductDetails.mAmazonCouponInfo;

        // Sold-by text appears only with no deal, no coupon and a non-empty merchant name, which
        // is filled into the product_sold_by format string.
        if (dealInfo != null || couponInfo != null) {
            mSoldByTextView.setVisibility(View.GONE);
        } else if (Strings.isNullOrEmpty(merchantName)) {
            mSoldByTextView.setVisibility(View.GONE);
        } else {
            mSoldByTextView.setVisibility(View.VISIBLE);
            mSoldByTextView.setText(String
                    .format(context.getString(R.string.product_sold_by),
                            merchantName));
        }

        // When this check fails the count text is left untouched; the base hides the rating
        // container in the same case.
        if (amazonProductDetails.shouldShowStarsAndReviewCount()) {
            mReviewsCountTextView
                    .setText(String.valueOf(amazonProductDetails.getTotalReviewCount()));
        }

        AmazonDealInfo amazonDealInfo = amazonProductDetails.mAmazonDealInfo;
        // Badge rule: BEST_DEAL shows only the best-deal label, DEAL_OF_THE_DAY shows only the
        // deal-of-the-day label, and no deal, a null type or any other type hides both.
        if (amazonDealInfo == null) {
            mBestDealTextView.setVisibility(View.GONE);
            mDealOfTheDayTextView.setVisibility(View.GONE);
        } else {
            DealType dealType = amazonDealInfo.getDealType();
            if (dealType == null) {
                mBestDealTextView.setVisibility(View.GONE);
                mDealOfTheDayTextView.setVisibility(View.GONE);
            } else if (dealType == DealType.BEST_DEAL) {
                mBestDealTextView.setVisibility(View.VISIBLE);
                mDealOfTheDayTextView.setVisibility(View.GONE);
            } else if (dealType == DealType.DEAL_OF_THE_DAY) {
                mBestDealTextView.setVisibility(View.GONE);
                mDealOfTheDayTextView.setVisibility(View.VISIBLE);
            } else {
                mBestDealTextView.setVisibility(View.GONE);
                mDealOfTheDayTextView.setVisibility(View.GONE);
            }
        }

        // The coupon shows only without a deal; e.g. a coupon with null deal info is visible,
        // while a coupon alongside any deal is hidden.
        if (couponInfo != null && amazonProductDetails.mAmazonDealInfo == null) {
            mCouponTextView.setCoupon(couponInfo);
            mCouponTextView.setVisibility(View.VISIBLE);
        } else {
            mCouponTextView.setVisibility(View.GONE);
        }
    }

    /**
     * A getter of view.
     *
     * @return the view.
     */
    @Override
    public View getView() {
        // Returns the root inflated in the constructor, which the base class uses to find its
        // shared child views.
        return mView;
    }
}
