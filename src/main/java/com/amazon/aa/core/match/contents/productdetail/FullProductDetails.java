package com.amazon.aa.core.match.contents.productdetail;

import android.graphics.Bitmap;

import com.amazon.bitproduct.model.ProductInfo;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Holds all the detail pertaining to a {@code ProductInfo object}.
 */
public class FullProductDetails {

    // Product information the details are built from.
    public final ProductInfo mProductInfo;

    // ProductOfferSummary object that is built from the information included in a ProductInfo object.
    public final ProductOfferSummary mProductOfferSummary;

    // Image bitmap itself.
    public final Bitmap mImageBitmap;

    public FullProductDetails(
            final ProductInfo productInfo,
            final Bitmap imageBitmap) {

        if (productInfo == null) {
            throw new NullPointerException();
        }

        if (imageBitmap == null) {
            throw new NullPointerException();
        }

        mProductInfo = productInfo;
        // The title is unescaped in place, so the caller's ProductInfo is changed too, and running
        // this constructor twice on the same object unescapes it twice.
        mProductInfo.title = StringEscapeUtils.unescapeHtml3(mProductInfo.title);
        mImageBitmap = imageBitmap;
        // Built last, from the same ProductInfo whose title was just unescaped.
        mProductOfferSummary = new ProductOfferSummary(mProductInfo.offerSummary);
    }

    /**
     * A missing star count or review count hides stars and reviews. For example, 3 full stars plus
     * a half star give 3.5, which is enough with even one review, while 3.0 needs at least 15
     * reviews.
     */
    public boolean shouldShowStarsAndReviewCount() {
        if (mProductInfo.numFullStars == null || mProductInfo.totalReviewCount == null) {
            return false;
        }
        final boolean hasHalfStar = mProductInfo.hasHalfStar != null && mProductInfo.hasHalfStar;
        final double rating = mProductInfo.numFullStars + (hasHalfStar ? 0.5 : 0.0);
        // Shown only with at least one review, and then with either enough reviews or a high enough rating.
        return mProductInfo.totalReviewCount != 0
                && (mProductInfo.totalReviewCount >= 15 || !(rating < 3.5));
    }
}
