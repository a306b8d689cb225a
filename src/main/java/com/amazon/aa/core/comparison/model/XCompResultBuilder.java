/*
 * Turns a MobileResponse into an XCompResult that is handed to a callback. An RSComp workflow
 * becomes an RSCompResult holding every product that built without error, and any other workflow
 * type becomes a PCompResult built from the first product only. For each product, the thumbnail is
 * requested through the ImageFetcher with the stored Context. Whether that fetch succeeds or
 * fails, createAmazonProductDetails then maps the product's fields into AmazonProductDetails,
 * leaving an optional part null when its source data is incomplete. No result is returned
 * directly: all output goes through the callbacks.
 */
package com.amazon.aa.core.comparison.model;

import shared.helpers.product.lookup.DomainLookup;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Html;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.callback.ResponseCallbackAggregator;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.pcomp.ScrapedContent;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.match.contents.productdetail.ImageFetcher;
import com.amazon.aa.core.platform.workflow.WorkflowInfo;
import com.amazon.aa.core.product.model.AmazonCouponInfo;
import com.amazon.aa.core.product.model.AmazonDealInfo;
import com.amazon.aa.core.product.model.AmazonPrice;
import com.amazon.aa.core.product.model.AmazonPriceHistory;
import com.amazon.aa.core.product.model.AmazonProductDetails;
import com.amazon.aa.core.product.model.AmazonQuestionAndAnswer;
import com.amazon.aa.core.product.model.AmazonReview;
import com.amazon.aa.productcompass.ui.data.model.MobileResponse;
import com.amazon.aa.productcompass.ui.data.model.common.WorkflowType;
import com.amazon.aa.productcompass.ui.data.model.product.Answer;
import com.amazon.aa.productcompass.ui.data.model.product.CouponInfo;
import com.amazon.aa.productcompass.ui.data.model.product.CouponMessage;
import com.amazon.aa.productcompass.ui.data.model.product.PriceHistory;
import com.amazon.aa.productcompass.ui.data.model.product.Product;
import com.amazon.aa.productcompass.ui.data.model.product.Question;
import com.amazon.aa.productcompass.ui.data.model.product.Review;
import com.google.common.collect.ImmutableList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lombok.NonNull;

/**
 * Class for building a model for use in XComp
 */
public class XCompResultBuilder {

    /**
     * Passed to the ImageFetcher with every thumbnail request.
     */
    public final Context context;
    /**
     * Fetches each product's thumbnail before its details are built.
     */
    public final ImageFetcher imageFetcher;

    /**
     * XCompResultBuilder constructor.
     * @param context context
     * @param imageFetcher image fetcher
     */
    public XCompResultBuilder(@NonNull final Context context, @NonNull final ImageFetcher imageFetcher) {
        this.context = context;
        this.imageFetcher = imageFetcher;
    }

    /**
     * @param content           scraped content
     * @param mobileResponse    mobile response
     * @param workflowInfo      workflow information
     * @param callback          callback
     */
    public void buildXCompResult(ScrapedContent content, MobileResponse mobileResponse,
                                 WorkflowInfo workflowInfo, final ResponseCallback<XCompResult, Throwable> callback) {

        // An RSComp workflow yields a list of products
        if (mobileResponse.getWorkflowType() == WorkflowType.RSComp) {

            // Each product gets its own delegate callback from this aggregator, and the aggregate
            // step below then sees one value per product.
            ResponseCallbackAggregator aggregator = new ResponseCallbackAggregator();
            for (Product product : mobileResponse.getProducts()) {
                buildAmazonProductDetails(product, workflowInfo.platformInfo, mobileResponse.getWorkflowType(),
                        aggregator.delegate());
            }

            // As soon as all the underlying asynch tasks have completed, return the callback
            // with the aggregate result.
            aggregator.aggregate(valueList -> {
                // Products whose build reported an error are dropped, so the list can be shorter
                // than the response's product list.
                ImmutableList.Builder<AmazonProductDetails> builder = ImmutableList.builder();
                for (ResponseCallbackAggregator.ResponseValue value : valueList) {
                    if (!value.mIsError) {
                        builder.add(value.<AmazonProductDetails>getResult());
                    }
                }

                // Starts as an empty string rather than null, so RSCompResult's null check passes
                // when no unit matches. If several units are "FilteredSearchQuery", the last one
                // wins.
                String searchQuery = "";
                for (ScrapedContent.ContentUnit c : content) {
                    if (c.mContentType.equals("FilteredSearchQuery")) {
                        searchQuery = c.mData;
                    }
                }

                // The result count comes from the response, not from the size of the built list,
                // so it can count matches that were never turned into products.
                XCompResult result = new RSCompResult(builder.build(), searchQuery,
                        mobileResponse.getResultCount(), workflowInfo);
                callback.onSuccess(result);
            });
        } else {
            // Default to PComp procedure
            buildAmazonProductDetails(mobileResponse.getProducts().get(0), workflowInfo.platformInfo,
                    mobileResponse.getWorkflowType(), new ResponseCallback<AmazonProductDetails, Throwable>() {
                        @Override
                        public void onSuccess(@Nullable AmazonProductDetails result) {
                            // The details here always come from createAmazonProductDetails, which
                            // returns a new object, so PCompResult's null check does not fire on
                            // this path.
                            XCompResult xCompResult = new PCompResult(result, workflowInfo);
                            callback.onSuccess(xCompResult);
                        }

                        @Override
                        public void onError(Throwable error) {
                            // Errors from building the product details go to the caller unchanged.
                            callback.onError(error);
                        }
                    });
        }
    }

    /**
     * @param product           product to build from
     * @param platformInfo      platform details
     * @param workflowType      workflow details
     * @param callback          callback
     */
    public final void buildAmazonProductDetails(Product product, PlatformInfo platformInfo, WorkflowType workflowType,
                                          final ResponseCallback<AmazonProductDetails, Throwable> callback) {
        // Attempt to fetch the image, then build the details after either success or error;
        // on error the details are built without an image.
        imageFetcher.fetchImage(context, product.getThumbnailImageUrl(),
                new ResponseCallback<Bitmap, Throwable>() {

                    @Override
                    public void onSuccess(@Nullable Bitmap result) {
                        // With a bitmap: the same build as the error path below, but with the
                        // fetched image attached.
                        AmazonProductDetails productDetails;
                        // Only the build is inside the try, so an exception thrown by the caller's
                        // onSuccess is not turned into a second onError call.
                        try {
                            productDetails = createAmazonProductDetails(product,
                                    platformInfo, workflowType, result);
                        } catch (Throwable t) {
                            callback.onError(t);
                            // Returning here keeps onSuccess from running after onError, so the
                            // caller is called back exactly once.
                            return;
                        }
                        callback.onSuccess(productDetails);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // A failed image fetch is not passed on: the details are still built, with
                        // a null image.
                        AmazonProductDetails productDetails;
                        try {
                            productDetails = createAmazonProductDetails(product,
                                    platformInfo, workflowType, null);
                        } catch (Throwable t) {
                            callback.onError(t);
                            return;
                        }
                        callback.onSuccess(productDetails);
                    }
                });
    }

    /**
     * Returns null when the product has no buying price. Otherwise it copies the display string,
     * currency, value and the lower and higher values into a new AmazonPrice.
     */
    @Nullable
    public final AmazonPrice buildAmazonPriceFromProduct(Product product) {
        return product.getBuyingPrice() == null ? null : new AmazonPrice(product.getBuyingPrice().getDisplayString(),
                product.getBuyingPrice().getCurrency(),
                product.getBuyingPrice().getValue(),
                product.getBuyingPrice().getLowerValue(),
                product.getBuyingPrice().getHigherValue());
    }

    /**
     * @param product           product to build from
     * @param platformInfo      platform details
     * @param workflowType      workflow details
     * @param image             image to use
     * @return                  AmazonProductDetails
     */
    public final AmazonProductDetails createAmazonProductDetails(Product product, PlatformInfo platformInfo,
                                                           WorkflowType workflowType, @Nullable Bitmap image) {
        // The star string is split on "-": "4" gives 4 stars with no half star, while "4-5" gives
        // 4 and a half star. A value that is not numeric throws NumberFormatException, which
        // reaches the caller's onError.
        String[] stars = product.getStars().split("-");
        Integer starCount = Integer.valueOf(stars[0]);
        // Only the count of parts is checked, so any second part, whatever its value, marks a half
        // star.
        Boolean halfStar = stars.length > 1;
        String asin = product.getAsin();
        // The marketplace locale comes from the platform info, not from the product.
        String marketplaceLocale = platformInfo.marketplaceLocale;
        String productTitle = product.getTitle();
        String merchantName = product.getMerchantName();
        Boolean isPrime = product.getIsPrime();
        Integer numReview = product.getNumOfReviews();
        Boolean isProductAvailable = product.getIsAvailable();

        //workaround null check
        AmazonDealInfo dealInfo = null;
        // A deal is attached only when its type is present, and the type is its only field.
        if (product.getDealInfo() != null && product.getDealInfo().getDealType() != null) {
            dealInfo = new AmazonDealInfo(product.getDealInfo().getDealType());
        }

        AmazonPrice amazonPrice = buildAmazonPriceFromProduct(product);

        //workaround null check
        AmazonQuestionAndAnswer amazonQuestionAndAnswer = null;
        // Short-circuit evaluation stops at the first missing piece. Only the first question and
        // its first answer are used, and only when the question text and the answer's text, actor
        // name and submit date are all present.
        if (product.getQuestionInfo() != null
                && product.getQuestionInfo().getQuestions() != null
                && !product.getQuestionInfo().getQuestions().isEmpty()
                && DomainLookup.questionAt(product, 0) != null
                && ((Question) DomainLookup.questionAt(product, 0)).getText() != null
                && ((Question) DomainLookup.questionAt(product, 0)).getAnswerList() != null
                && !((Question) DomainLookup.questionAt(product, 0)).getAnswerList().isEmpty()
                && ((Question) DomainLookup.questionAt(product, 0)).getAnswerList().get(0) != null
                && ((Question) DomainLookup.questionAt(product, 0)).getAnswerList().get(0).getText() != null
                && ((Question) DomainLookup.questionAt(product, 0)).getAnswerList().get(0).getActorName() != null
                && ((Question) DomainLookup.questionAt(product, 0)).getAnswerList().get(0).getSubmitDate() != null) {
            Question question = ((Question) DomainLookup.questionAt(product, 0));
            Answer answer = ((Question) DomainLookup.questionAt(product, 0)).getAnswerList().get(0);

            // An unparseable submit date leaves the question and answer out
            try {
                // A new formatter is made on each call, so no instance is shared between calls.
                // The text is read in the default time zone, and DateFormat.parse need not consume
                // the whole string, so text after the minutes is ignored.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
                Date date = dateFormat.parse(answer.getSubmitDate());

                amazonQuestionAndAnswer = new AmazonQuestionAndAnswer(
                        question.getText(),
                        answer.getText(),
                        date, answer.getActorName());
            } catch (ParseException exception) {
                // The parse error is logged and not passed on, and the rest of the product is
                // still built.
                Log.e(AmazonProductDetails.class, "[buildTopQuestionAndAnswerFromProduct] Error parsing date: "
                        + exception.getMessage());
            }
        }

        // workaround null check
        AmazonReview amazonReview = null;
        // Only the first review is used, and only when its title, text, author, rating and
        // submission time are all present. The review image is not checked and may be null.
        if (product.getReviews() != null
                && !product.getReviews().isEmpty()
                && product.getReviews().get(0) != null
                && product.getReviews().get(0).getTitle() != null
                && product.getReviews().get(0).getText() != null
                && product.getReviews().get(0).getAuthorName() != null
                && product.getReviews().get(0).getRating() != null
                && product.getReviews().get(0).getSubmissionDateEpochMillis() != null) {
            Review review = product.getReviews().get(0);

            String reviewHtmlContent;
            // On API 24 and above, the two-argument form with legacy mode is used. toString then
            // drops the markup and keeps only the plain text.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                reviewHtmlContent = Html.fromHtml(review.getText(), Html.FROM_HTML_MODE_LEGACY).toString();
            }
            else {
                reviewHtmlContent = Html.fromHtml(review.getText()).toString();
            }
            // The submission time in epoch milliseconds becomes a Date.
            amazonReview = new AmazonReview (
                    review.getTitle(),
                    reviewHtmlContent,
                    review.getAuthorName(),
                    review.getImage(),    //reviewImageUrl
                    review.getRating(),   //reviewRating
                    new Date(review.getSubmissionDateEpochMillis()));
        }

        // build price history
        AmazonPriceHistory amazonPriceHistory = null;
        // This is a second AmazonPrice built from the same buying price, separate from amazonPrice
        // above.
        AmazonPrice currentBuyingPrice = buildAmazonPriceFromProduct(product);
        PriceHistory productApiPriceHistory = product.getPriceHistory();
        // Price history is attached only in the PComp workflow, so products built for RSComp never
        // carry it, and it also needs both a current price and history data.
        if (workflowType == WorkflowType.PComp
                && currentBuyingPrice != null
                && productApiPriceHistory != null) {
            amazonPriceHistory = new AmazonPriceHistory(
                    product.getAsin(),
                    currentBuyingPrice,
                    productApiPriceHistory);
        }

        //workaround null check
        AmazonCouponInfo amazonCouponInfo = null;
        CouponInfo couponInfo = product.getCouponInfo();

        // A coupon needs a short message with both a label and a message, and a display style of
        // "COUPON" or "SUBSCRIPTION_COUPON". If any of these is missing, it stays null.
        if (couponInfo != null && couponInfo.getShortCouponMessage() != null) {
            CouponMessage couponMessage = couponInfo.getShortCouponMessage();
            List<String> displayStyles = couponInfo.getDisplayStyles();
            // A null display-styles list, like other styles, produces no coupon.
            if (displayStyles != null && (displayStyles.contains("COUPON") || displayStyles.contains("SUBSCRIPTION_COUPON"))) {
                if (couponMessage.getLabel() != null && couponMessage.getMessage() != null) {
                    // The full display-styles list is passed along, not just the style that
                    // matched.
                    amazonCouponInfo = new AmazonCouponInfo(couponMessage.getMessage(), couponMessage.getLabel(),
                            displayStyles);
                }
            }
        }

        // Image, deal, price, question and answer, review, price history and coupon may each be
        // null here. Star count and half star are always set from the star string.
        return new AmazonProductDetails(asin, marketplaceLocale, productTitle,
                merchantName, image, isPrime, starCount, halfStar, numReview,
                isProductAvailable, dealInfo, amazonPrice, amazonQuestionAndAnswer, amazonReview, amazonPriceHistory,
                amazonCouponInfo);
    }
}
