/*
 * Flattens a FullProductDetails into an AmazonProductDetails by copying the product's plain fields
 * and image, then building the optional deal, price, top question-and-answer, top review and
 * coupon parts. Each optional part starts as null and is built only when every source field it
 * reads is non-null, so a partly filled ProductInfo gives null parts instead of an exception. Only
 * the first question, that question's first answer and the first review are read; later entries
 * are ignored. The class keeps no fields, so one instance can serve any number of conversions.
 */
package com.amazon.aa.core.match.contents.productdetail;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;

import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.product.model.AmazonCouponInfo;
import com.amazon.aa.core.product.model.AmazonDealInfo;
import com.amazon.aa.core.product.model.AmazonPrice;
import com.amazon.aa.core.product.model.AmazonProductDetails;
import com.amazon.aa.core.product.model.AmazonQuestionAndAnswer;
import com.amazon.aa.core.product.model.AmazonReview;
import com.amazon.aa.productcompass.ui.data.model.product.DealType;
import com.amazon.bitproduct.model.Answer;
import com.amazon.bitproduct.model.CouponMessage;
import com.amazon.bitproduct.model.DealInfo;
import com.amazon.bitproduct.model.ProductInfo;
import com.amazon.bitproduct.model.Question;
import com.amazon.bitproduct.model.Review;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Converter class that converts FullProductDetails to AmazonProductDetails
 */
public class FullProductDetailsConverter {

    /**
     * Reads only mProductInfo and mImageBitmap; mProductOfferSummary is not used here.
     */
    public AmazonProductDetails convertToAmazonProductDetails(final FullProductDetails fullProductDetails) {
        ProductInfo productInfo = fullProductDetails.mProductInfo;

        // productId is dereferenced without a null check, so every ProductInfo passed in must
        // carry one.
        String asin = productInfo.productId.asin;
        String marketplace = productInfo.productId.marketplace;
        // The FullProductDetails constructor has already HTML-unescaped this title.
        String title = productInfo.title;
        String merchantName = productInfo.merchantName;
        Bitmap productImage = fullProductDetails.mImageBitmap;
        // These boxed values are passed on unchanged, so a null here stays null in the result.
        Boolean primeEligibility = productInfo.isPrimeEligible;
        Integer numFullStars = productInfo.numFullStars;
        Boolean hasHalfStar = productInfo.hasHalfStar;
        Integer totalReviewCount = productInfo.totalReviewCount;
        Boolean hasStockOnHand = productInfo.hasStockOnHand;

        AmazonDealInfo amazonDealInfo = null;
        DealInfo dealInfo = productInfo.dealInfo;
        // A deal is built only when a raw deal type is present; DealType.get turns it into the UI
        // enum.
        if (dealInfo != null && dealInfo.getDealType() != null) {
            amazonDealInfo = new AmazonDealInfo(DealType.get(dealInfo.getDealType()));
        }

        AmazonPrice buyingPrice = null;
        // Only buyingPrice itself is checked, so each of the five copied price fields may still be
        // null.
        if (productInfo.buyingPrice != null) {
            String displayString = productInfo.buyingPrice.displayString;
            String currency = productInfo.buyingPrice.getCurrency();
            Double value = productInfo.buyingPrice.value;
            Double lowerValue = productInfo.buyingPrice.lowerValue;
            Double higherValue = productInfo.buyingPrice.getHigherValue();
            buyingPrice = new AmazonPrice(displayString, currency, value, lowerValue, higherValue);
        }

        AmazonQuestionAndAnswer topQuestionAndAnswer = null;
        // The && chain short-circuits from left to right, so each get(0) and getter runs only
        // after the link before it is proven non-null and the list non-empty.
        if (productInfo.questions != null
                && productInfo.questions.questions != null
                && !productInfo.questions.questions.isEmpty()
                && productInfo.questions.questions.get(0) != null
                && productInfo.questions.questions.get(0).getText() != null
                && productInfo.questions.questions.get(0).answerList != null
                && !productInfo.questions.questions.get(0).answerList.isEmpty()
                && productInfo.questions.questions.get(0).answerList.get(0) != null
                && productInfo.questions.questions.get(0).answerList.get(0).getText() != null
                && productInfo.questions.questions.get(0).answerList.get(0).getActorName() != null
                && productInfo.questions.questions.get(0).answerList.get(0).getSubmitDate() != null) {
            Question question = productInfo.questions.questions.get(0);
            Answer answer = productInfo.questions.questions.get(0).answerList.get(0);

            String questionText = question.getText();
            String answerText = answer.getText();
            String answerActorName = answer.getActorName();
            try {
                // The pattern is read in the device's default locale. parse consumes only the
                // leading part it matches, so trailing seconds or a zone are ignored rather than
                // rejected. A new local formatter is made on each call, so no formatter is shared
                // between threads.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
                Date date = sdf.parse(answer.getSubmitDate());
                topQuestionAndAnswer = new AmazonQuestionAndAnswer(questionText, answerText, date, answerActorName);
            } catch (ParseException e) {
                // Without a valid date no question and answer is shown.
                Log.e(AmazonProductDetails.class, "[buildTopQuestionAndAnswerFromProduct] Error parsing date: "
                        + e.getMessage());
            }
        }

        AmazonReview topReview = null;
        // The review image is not in this guard, so imageUrl may be null while the other review
        // fields are set.
        if (productInfo.reviews != null
                && !productInfo.reviews.isEmpty()
                && productInfo.reviews.get(0) != null
                && productInfo.reviews.get(0).getTitle() != null
                && productInfo.reviews.get(0).text != null
                && productInfo.reviews.get(0).getAuthorName() != null
                && productInfo.reviews.get(0).getRating() != null
                && productInfo.reviews.get(0).getSubmissionDateEpochMillis() != null) {
            Review rv = productInfo.reviews.get(0);

            String contents;
            // The two-argument fromHtml exists from API 24 (N); older devices use the one-argument
            // form. Either way, markup in the review text becomes plain text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contents = Html.fromHtml(rv.text, Html.FROM_HTML_MODE_LEGACY).toString();
            } else {
                contents = Html.fromHtml(rv.text).toString();
            }
            String reviewTitle = rv.getTitle();
            String author = rv.getAuthorName();
            String imageUrl = rv.image;
            Double rating = rv.getRating();
            // The submission time is epoch milliseconds, so it goes straight into a Date with no
            // parsing or time zone step.
            Date date = new Date(rv.getSubmissionDateEpochMillis());
            topReview = new AmazonReview(reviewTitle, contents, author, imageUrl, rating, date);
        }

        AmazonCouponInfo couponInfo = null;
        if (productInfo.couponInfo != null && productInfo.couponInfo.getShortCouponMessage() != null) {
            CouponMessage shortCouponMessage = productInfo.couponInfo.getShortCouponMessage();
            List<String> dclFlags = productInfo.couponInfo.displayStyles;
            // A null displayStyles list is treated as having no coupon display flag.
            boolean isCoupon = dclFlags != null && (dclFlags.contains("COUPON")
                    || dclFlags.contains("SUBSCRIPTION_COUPON"));
            // A coupon also needs both a label and a message; with either missing, couponInfo
            // stays null.
            if (isCoupon && shortCouponMessage.getLabel() != null && shortCouponMessage.getMessage() != null) {
                String message = shortCouponMessage.getMessage();
                String label = shortCouponMessage.getLabel();
                couponInfo = new AmazonCouponInfo(message, label, dclFlags);
            }
        }

        // The arguments are positional and must follow the AmazonProductDetails constructor's
        // order; the fifteenth is passed as null.
        return new AmazonProductDetails(
                asin,
                marketplace,
                title,
                merchantName,
                productImage,
                primeEligibility,
                numFullStars,
                hasHalfStar,
                totalReviewCount,
                hasStockOnHand,
                amazonDealInfo,
                buyingPrice,
                topQuestionAndAnswer,
                topReview,
                null,
                couponInfo);
    }
}
