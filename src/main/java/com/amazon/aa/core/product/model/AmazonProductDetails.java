package com.amazon.aa.core.product.model;

import android.graphics.Bitmap;

import com.amazon.aa.core.concepts.pcomp.ProductMatch;

import lombok.NonNull;

/**
 * Class that defines Amazon product item details that need to be sent to Product Compass app.
 */
public class AmazonProductDetails {
    /** Amazon Standard Identification Number, a unique way to identify products in Amazon. */
    @NonNull
    public final String mAsin;

    /** This is a two-character code (e.g. "US") identifying the Amazon site for the associated item. */
    @NonNull
    public final String mMarketplace;

    /** Title of this Amazon item. */
    public final String mTitle;

    /** Sold By merchant name. */
    public final String mMerchantName;

    /** Product image bitmap. */
    public final Bitmap mImageBitmap;

    /** Flag to check if the product is Prime eligible. */
    public final Boolean mIsPrimeEligible;

    /** Number of full stars in the rating. */
    public final Integer mNumFullStars;

    /** Flag to check if the product rating has half stars. */
    public final Boolean mHasHalfStar;

    /** Total review count of the concerned product. */
    public final Integer mTotalReviewCount;

    /** Flag to check if the product has stock on hand. */
    public final Boolean mIsHasStockOnHand;

    /** Deal Info of this Amazon product. */
    public final AmazonDealInfo mAmazonDealInfo;

    /** Price of this Amazon product. */
    public final AmazonPrice mAmazonPrice;

    /** Question and answers of this Amazon product. */
    public final AmazonQuestionAndAnswer mAmazonQuestionAndAnswer;

    /** Reviews of this Amazon product. */
    public final AmazonReview mAmazonReview;

    /** Product Match object containing match information of this product. */
    public final ProductMatch mProductMatch;

    /** Amazon product's price and price history. */
    public final AmazonPriceHistory mAmazonPriceHistory;

    /** The coupon information for the product */
    public final AmazonCouponInfo mAmazonCouponInfo;

    /**
     * Creates a new product object.
     *
     * @param asin Amazon Standard Identification Number. A unique value that Amazon uses to uniquely
     *             identify Amazon products.
     * @param marketplace This is a two-character code (e.g. "US") identifying the Amazon site for the
     *                    associated item.
     */
    public AmazonProductDetails(@NonNull final String asin,
            @NonNull final String marketplace,
            final String title,
            final String merchantName,
            final Bitmap imageBitmap,
            final Boolean isPrimeEligible,
            final Integer numFullStars,
            final Boolean hasHalfStar,
            final Integer totalReviewCount,
            final Boolean isHasStockOnHand,
            final AmazonDealInfo amazonDealInfo,
            final AmazonPrice amazonPrice,
            final AmazonQuestionAndAnswer amazonQuestionAndAnswer,
            final AmazonReview amazonReview,
            final AmazonPriceHistory amazonPriceHistory,
            final AmazonCouponInfo amazonCouponInfo) {
        // Only asin and marketplace are required; every other field may be null when the source
        // page does not supply it.
        this.mAsin = asin;
        this.mMarketplace = marketplace;
        this.mTitle = title; //product title might not be available on all PDP types.
        this.mMerchantName = merchantName;
        this.mImageBitmap = imageBitmap;
        this.mIsPrimeEligible = isPrimeEligible;
        this.mNumFullStars = numFullStars;
        this.mHasHalfStar = hasHalfStar;
        this.mTotalReviewCount = totalReviewCount;
        this.mIsHasStockOnHand = isHasStockOnHand;

        this.mAmazonPrice = amazonPrice;
        this.mAmazonQuestionAndAnswer = amazonQuestionAndAnswer;
        this.mAmazonReview = amazonReview;
        // The match is always derived from asin and marketplace, so it carries no matching data
        // beyond those two values.
        this.mProductMatch =
                new ProductMatch(
                        this.mAsin,
                        this.mMarketplace);
        this.mAmazonPriceHistory = amazonPriceHistory;

        this.mAmazonDealInfo = amazonDealInfo;
        this.mAmazonCouponInfo = amazonCouponInfo;
    }

    /**
     * Returns the hasStockOnHand if it is set or null
     *
     * @return The hasStockOnHand if it is set or null
     */
    public Boolean getHasStockOnHand() {
        return mIsHasStockOnHand;
    }

    /**
     * Returns the merchant name if it is set or null
     *
     * @return The merchant name if it is set or null
     */
    public String getMerchantName() {
        return mMerchantName;
    }

    /**
     * Returns review count if it is set or null
     *
     * @return the review count if it is set or null
     */
    public Integer getTotalReviewCount() {
        return mTotalReviewCount;
    }

    /**
     * @return a boolean indicating whether or not the
     * average review score and review count for the current product should be shown
     */
    public boolean shouldShowStarsAndReviewCount() {
        // Stars and review count are shown unless there are no reviews, or there are fewer than 15
        // reviews and the rating is below 3.5. For example, 10 reviews at 3 full stars plus a half
        // star give 3.5 and are shown, while 10 reviews at 3.0 are hidden.
        double rating = 0.0;
        // With either value unknown, nothing is shown.
        if (mNumFullStars == null || mTotalReviewCount == null) {
            return false;
        }

        // A null half-star flag counts as no half star.
        if (mHasHalfStar != null && mHasHalfStar) {
            rating += 0.5;
        }
        rating += (double) mNumFullStars;

        return !(mTotalReviewCount == 0 || (mTotalReviewCount < 15 && rating < 3.5));
    }
}
