/*
 * Binds the primary single-product details view: review count, add-to-list button, seller line,
 * deal badge and coupon, on top of what the base class binds. The constructor looks up every child
 * view under singleProductDetailsPrimaryView. configureWithProductDetails must run before the
 * add-to-list button responds, because it installs the click listener. Each click handler records
 * an engagement metric and then forwards to the bottom sheet. It reaches the bottom sheet by
 * casting the delegate to PCompResultViewHolder and that holder's own delegate to
 * XCompBottomSheetViewHolder, so the delegate passed in must be a PCompResultViewHolder.
 */
package com.amazon.aa.core.product.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.view.CustomCouponTextView;
import com.amazon.aa.core.comparison.view.PCompResultViewHolder;
import com.amazon.aa.core.comparison.view.XCompBottomSheetViewHolder;
import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.product.model.AmazonCouponInfo;
import com.amazon.aa.core.product.model.AmazonDealInfo;
import com.amazon.aa.core.product.model.AmazonProductDetails;
import com.amazon.aa.productcompass.ui.data.model.product.DealType;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

public class SingleProductDetailsItemViewHolder extends SingleProductDetailsItemViewHolderBase {
    /**
     * The interface declares no methods. The click handlers rely on the concrete class behind it.
     */
    public interface Delegate {
    }

    @NonNull
    public final View mView;

    @NonNull
    public final TextView mReviewsCountTextView;
    @NonNull
    public final CustomCouponTextView mCouponTextView;
    @NonNull
    public final TextView mBestDealTextView;
    @NonNull
    public final TextView mDealOfTheDayTextView;
    @NonNull
    public final TextView mSoldByTextView;
    @NonNull
    public final View mAddToListButton;
    @NonNull
    public final View mAddToListContainerView;
    @NonNull
    public final Delegate mDelegate;

    public SingleProductDetailsItemViewHolder(@NonNull Context applicationContext,
                                              @NonNull View productDetailsOptionsView,
                                              @NonNull StarRatingRenderer starRatingRenderer,
                                              @NonNull Delegate delegate) {

        // The base constructor runs first, as Java requires, so it runs before
        // productDetailsOptionsView and delegate are checked for null.
        super(applicationContext, starRatingRenderer);

        if (productDetailsOptionsView == null) {
            throw new NullPointerException();
        }
        // mView is the child with this id, not the view passed in, and every later lookup searches
        // only under it.
        mView = productDetailsOptionsView.findViewById(R.id.singleProductDetailsPrimaryView);

        if (delegate == null) {
            throw new NullPointerException();
        }
        mDelegate = delegate;

        mReviewsCountTextView = mView.findViewById(R.id.reviewCountTextView);

        mSoldByTextView = mView.findViewById(R.id.soldByTextView);

        mAddToListContainerView = mView.findViewById(R.id.addToListContainerView);

        mAddToListButton = mView.findViewById(R.id.addToListButton);

        mBestDealTextView = mView.findViewById(R.id.bestDealTextView);

        mDealOfTheDayTextView = mView.findViewById(R.id.dealOfTheDayTextView);

        mCouponTextView = mView.findViewById(R.id.couponTextView);
    }

    /**
     * Configure this view holder with: AmazonProductDetails
     * @param amazonProductDetails: product details for the Single Product
     */
    @Override
    public void configureWithProductDetails(@NonNull AmazonProductDetails amazonProductDetails,
                                            @NonNull CustomerAttributes customerAttributes) {
        // The base class binds its shared fields before this method adds the parts specific to
        // this layout.
        super.configureWithProductDetails(amazonProductDetails, customerAttributes);

        // A new listener replaces the old one on each call. On click it records the metric with
        // the WishList feature, then passes the comparison result to the bottom sheet's
        // onAddToListClick.
        mAddToListButton.setOnClickListener(view -> {
            ((PCompResultViewHolder)mDelegate).mEngagementMetricsPublisher.recordXCompEngagementMetric(
                    "MOBPComp",
                    "PComp.Exp.ATWL.Click",
                    "ProductMatch.Show",
                    ImmutableList.<Feature>of(Feature.WishList),
                    EventType.Click,
                    "Expanded.AddToWishList",
                    ((PCompResultViewHolder) mDelegate).mPCompResult.mAmazonProductDetails.mProductMatch,
                    ((PCompResultViewHolder) mDelegate).mPCompResult.mWorkflowInfo);
            ((XCompBottomSheetViewHolder) ((PCompResultViewHolder) mDelegate).mDelegate).onAddToListClick(((PCompResultViewHolder) mDelegate).mPCompResult);
        });

        // When stars and counts should not show, the text view is left untouched and keeps
        // whatever text it already had.
        if (amazonProductDetails.shouldShowStarsAndReviewCount()) {
            mReviewsCountTextView.setText(String.valueOf(amazonProductDetails.getTotalReviewCount()));
        }

        // Both conditions must hold. A recognized customer without cookies, for example, gets a
        // hidden container and a disabled button.
        if ((customerAttributes.isRecognizedCustomer) && (customerAttributes.hasCustomerCookies())) {
            mAddToListContainerView.setVisibility(View.VISIBLE);
            mAddToListButton.setEnabled(true);
        } else {
            mAddToListContainerView.setVisibility(View.GONE);
            mAddToListButton.setEnabled(false);
        }

        String merchantName = amazonProductDetails.getMerchantName();

        // A null or empty merchant name hides the seller line. Otherwise the name is inserted into
        // the product_sold_by string resource.
        if (Strings.isNullOrEmpty(merchantName)) {
            mSoldByTextView.setVisibility(View.GONE);
        } else {
            mSoldByTextView.setVisibility(View.VISIBLE);
            // context is supplied by the base class, which received the application context in its
            // constructor.
            mSoldByTextView.setText(String.format(context.getString(R.string.product_sold_by), merchantName));
        }

        AmazonDealInfo amazonDealInfo = amazonProductDetails.mAmazonDealInfo;

        if (amazonDealInfo == null) {
            mBestDealTextView.setVisibility(View.GONE);
            mDealOfTheDayTextView.setVisibility(View.GONE);
        } else {
            // At most one of the two badges is ever visible. A null deal type or any type other
            // than BEST_DEAL and DEAL_OF_THE_DAY hides both.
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

        AmazonCouponInfo amazonCouponInfo = amazonProductDetails.mAmazonCouponInfo;

        // Without coupon info the coupon view is hidden. Otherwise the coupon is set before the
        // view is made visible.
        if (amazonCouponInfo == null) {
            mCouponTextView.setVisibility(View.GONE);
        } else {
            mCouponTextView.setCoupon(amazonCouponInfo);
            mCouponTextView.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View getView() {
        // Returns the inner primary view found in the constructor, not the view that was passed
        // in.
        return mView;
    }

    /**
     * Called after product image item click in the product details view; records the
     * engagement metric and opens the product detail link.
     *
     * @param amazonProductDetails: {@link AmazonProductDetails} for the Single Product
     */
    @Override
    public void onItemProductImageClick(@NonNull AmazonProductDetails amazonProductDetails) {
        ((PCompResultViewHolder) mDelegate).mEngagementMetricsPublisher.recordXCompEngagementMetric(
                "MOBPComp",
                "PComp.Exp.Img.Click",
                "ProductMatch.Show",
                ImmutableList.<Feature>of(),
                EventType.Click,
                "Expanded.Image",
                ((PCompResultViewHolder) mDelegate).mPCompResult.mAmazonProductDetails.mProductMatch,
                ((PCompResultViewHolder) mDelegate).mPCompResult.mWorkflowInfo);
        ((XCompBottomSheetViewHolder) ((PCompResultViewHolder) mDelegate).mDelegate).onProductDetailLinkClick(((PCompResultViewHolder) mDelegate).mPCompResult, SubtagFeatureComponents.EventLocation.ProductImage);
    }

    /**
     * Called after product info item click in the product details view; records the
     * engagement metric and opens the product detail link.
     *
     * @param amazonProductDetails: {@link AmazonProductDetails} for the Single Product
     */
    @Override
    public void onItemProductInfoClick(@NonNull AmazonProductDetails amazonProductDetails) {
        ((PCompResultViewHolder) mDelegate).mEngagementMetricsPublisher.recordXCompEngagementMetric(
                "MOBPComp",
                "PComp.Exp.Det.Click",
                "ProductMatch.Show",
                ImmutableList.<Feature>of(),
                EventType.Click,
                "Expanded.ProductDetails",
                ((PCompResultViewHolder) mDelegate).mPCompResult.mAmazonProductDetails.mProductMatch,
                ((PCompResultViewHolder) mDelegate).mPCompResult.mWorkflowInfo);
        ((XCompBottomSheetViewHolder) ((PCompResultViewHolder) mDelegate).mDelegate).onProductDetailLinkClick(((PCompResultViewHolder) mDelegate).mPCompResult, SubtagFeatureComponents.EventLocation.ProductInfo);
    }

    /**
     * Called after user clicks on the View on Amazon button.
     *
     * @param amazonProductDetails: {@link AmazonProductDetails} for the Single Product
     */
    @Override
    public void onViewOnAmazonClick(@NonNull AmazonProductDetails amazonProductDetails) {
        ((PCompResultViewHolder) mDelegate).mEngagementMetricsPublisher.recordXCompEngagementMetric(
                "MOBPComp",
                "PComp.Exp.View.Click",
                "ProductMatch.Show",
                ImmutableList.<Feature>of(),
                EventType.Click,
                "Expanded.ViewOnAmazon",
                ((PCompResultViewHolder) mDelegate).mPCompResult.mAmazonProductDetails.mProductMatch,
                ((PCompResultViewHolder) mDelegate).mPCompResult.mWorkflowInfo);
        ((XCompBottomSheetViewHolder) ((PCompResultViewHolder) mDelegate).mDelegate).onProductDetailLinkClick(((PCompResultViewHolder) mDelegate).mPCompResult, SubtagFeatureComponents.EventLocation.ViewOnAmazon);
    }
}
