/*
 * Converts a UI-layer product model into the bitproduct ProductInfo model field by field, and
 * records one anonymous metric event for each conversion. The main method builds the output from
 * the top down and hands prices, price data points and coupon messages to the three public
 * helpers, each of which maps a null input to a null output. Each optional nested section that is
 * absent in the input becomes null in the output. The metric event is created at the start, gains
 * a presence counter as each section is handled, and is recorded once through the same helper just
 * before the result is returned.
 */
package com.amazon.aa.core.comparison.converter;

import android.content.Context;

import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.productcompass.ui.data.model.product.Answer;
import com.amazon.aa.productcompass.ui.data.model.product.Badge;
import com.amazon.aa.productcompass.ui.data.model.product.CategoryInfo;
import com.amazon.aa.productcompass.ui.data.model.product.CouponInfo;
import com.amazon.aa.productcompass.ui.data.model.product.DealInfo;
import com.amazon.aa.productcompass.ui.data.model.product.DealType;
import com.amazon.aa.productcompass.ui.data.model.product.OfferSummary;
import com.amazon.aa.productcompass.ui.data.model.product.PriceBadge;
import com.amazon.aa.productcompass.ui.data.model.product.PriceHistory;
import com.amazon.aa.productcompass.ui.data.model.product.Product;
import com.amazon.aa.productcompass.ui.data.model.product.Question;
import com.amazon.aa.productcompass.ui.data.model.product.QuestionInfo;
import com.amazon.aa.productcompass.ui.data.model.product.Review;
import com.amazon.aa.productcompass.ui.data.model.product.Saving;
import com.amazon.bitproduct.model.CouponLink;
import com.amazon.bitproduct.model.CouponMessage;
import com.amazon.bitproduct.model.Price;
import com.amazon.bitproduct.model.PriceDataPoint;
import com.amazon.bitproduct.model.PriceInfo;
import com.amazon.bitproduct.model.ProductId;
import com.amazon.bitproduct.model.ProductInfo;
import com.amazon.bitproduct.model.ProductQuestions;
import com.amazon.bitproduct.model.Savings;
import com.amazon.client.metrics.thirdparty.MetricEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Transformer class of {@link Product} to {@link ProductInfo}
 */
public class ProductInfoTransformer {

    /**
     * Used twice in each product conversion: once to create that conversion's metric event and
     * once to record it.
     */
    public final AnonymousMetricsHelper mAnonymousMetricsHelper;

    /**
     * Fails fast on a null helper, so later conversions never need to check it.
     */
    public ProductInfoTransformer(final AnonymousMetricsHelper anonymousMetricsHelper) {
        if (anonymousMetricsHelper == null) {
            throw new NullPointerException("mAnonymousMetricsHelper is marked non-null but is null");
        }
        mAnonymousMetricsHelper = anonymousMetricsHelper;
    }

    /**
     * Builds a new bitproduct CouponMessage from the UI one. A null message list stays null rather
     * than becoming empty, while an empty list gives an empty list. Each link keeps only its text
     * and relative URL.
     */
    public final CouponMessage getCouponMessageFromCouponInfo(
            final com.amazon.aa.productcompass.ui.data.model.product.CouponMessage couponMessage) {
        if (couponMessage == null) {
            return null;
        }
        final CouponMessage messageObj = new CouponMessage();
        messageObj.label = couponMessage.getLabel();
        messageObj.message = couponMessage.getMessage();

        List<CouponLink> couponLinks = null;
        List<com.amazon.aa.productcompass.ui.data.model.product.CouponLink> couponLinksS =
                couponMessage.getCouponLinks();
        if (couponLinksS != null) {
            couponLinks = new ArrayList<>();
            for (final com.amazon.aa.productcompass.ui.data.model.product.CouponLink couponLink :
                    couponLinksS) {
                final CouponLink couponLinkObj = new CouponLink();
                couponLinkObj.text = couponLink.getText();
                couponLinkObj.relativeUrl = couponLink.getRelativeUrl();
                couponLinks.add(couponLinkObj);
            }
        }
        messageObj.couponLinks = couponLinks;
        return messageObj;
    }

    /**
     * Copies every field of the UI price, including the lower and higher bounds and their display
     * strings, into a new bitproduct Price. Buying prices, offer prices and price-history prices
     * all go through this method.
     */
    public final Price transformPrice(
            final com.amazon.aa.productcompass.ui.data.model.common.Price priceFromUI) {
        if (priceFromUI == null) {
            return null;
        }
        final Price priceObj = new Price();
        priceObj.lowerValueDisplayString = priceFromUI.getLowerValueDisplayString();
        priceObj.lowerValue = priceFromUI.getLowerValue();
        priceObj.higherValueDisplayString = priceFromUI.getHigherValueDisplayString();
        priceObj.higherValue = priceFromUI.getHigherValue();
        priceObj.currency = priceFromUI.getCurrency();
        priceObj.displayString = priceFromUI.getDisplayString();
        priceObj.value = priceFromUI.getValue();
        return priceObj;
    }

    /**
     * Converts the nested price through transformPrice and keeps the timestamp. The set of
     * DealType values becomes a list of their deal names, in the set's iteration order. For
     * example, a set holding two deal types gives a two-element list of their getDealName strings.
     */
    public final PriceDataPoint transformPriceDataPoint(
            final com.amazon.aa.productcompass.ui.data.model.product.PriceDataPoint priceDataPoint) {
        if (priceDataPoint == null) {
            return null;
        }
        final PriceDataPoint priceDataPointObj = new PriceDataPoint();
        priceDataPointObj.price = transformPrice(priceDataPoint.getPrice());
        priceDataPointObj.timestampEpochMilli = priceDataPoint.getTimestampEpochMilli();
        List<String> promotionTypesObj = null;
        final Set<DealType> promotionTypes = priceDataPoint.getPromotionTypes();

        // A null promotion set stays null, while an empty set becomes an empty list.
        if (promotionTypes != null) {
            promotionTypesObj = new ArrayList<>();
            for (final DealType promotionType : promotionTypes) {
                promotionTypesObj.add(promotionType.getDealName());
            }
        }
        priceDataPointObj.promotionTypes = promotionTypesObj;
        return priceDataPointObj;
    }

    /**
     * Transform product (UI model) to productInfo (bitproduct model)
     * @param context      context used for recording metrics
     * @param product      passed in product information
     * @param marketplace  value that we want to set into productInfoObj
     * @return ProductInfo converted product information
     */
    public ProductInfo transformProductToProductInfo(final Context context,
            final Product product, final String marketplace) {
        // Both preconditions are checked before any metric event exists, so a rejected call
        // records nothing.
        if (product == null) {
            throw new NullPointerException("product is marked non-null but is null");
        }
        if (marketplace == null) {
            throw new NullPointerException("marketplaceLocale is marked non-null but is null");
        }
        // This single event collects every counter for this product. It is recorded only after all
        // sections have been converted.
        final MetricEvent metricEvent = mAnonymousMetricsHelper
                .newAnonymousMetricEvent(context, ProductInfoTransformer.class.getSimpleName());
        // Every product adds 1 here. Each of the nine optional sections below also adds its own
        // counter, 0 when the section is absent and 1 when it is present, so every recorded event
        // carries all ten counters.
        metricEvent.addCounter("NumOfProductReceived", 1);

        final ProductInfo productInfoObj = new ProductInfo();
        productInfoObj.title = product.getTitle();

        // The ASIN comes from the UI product, while the marketplace comes from the caller's
        // argument.
        final ProductId productId = new ProductId();
        productId.asin = product.getAsin();
        productId.marketplace = marketplace;
        productInfoObj.productId = productId;

        productInfoObj.buyingPrice = transformPrice(product.getBuyingPrice());
        Savings savings = null;
        final Saving saving = product.getSaving();
        // Only the list price's value and currency are carried into basisPrice. When a saving is
        // present, getListPrice is dereferenced without a check.
        if (saving == null) {
            metricEvent.addCounter("NumOfProductsWithSavings", 0);
        } else {
            savings = new Savings();
            PriceInfo basisPrice = new PriceInfo();
            basisPrice.value = saving.getListPrice().getValue();
            basisPrice.currency = saving.getListPrice().getCurrency();
            savings.basisPrice = basisPrice;
            metricEvent.addCounter("NumOfProductsWithSavings", 1);
        }
        productInfoObj.savings = savings;
        productInfoObj.totalReviewCount = product.getNumOfReviews();
        productInfoObj.isPrimeEligible = product.getIsPrime();
        productInfoObj.thumbnailImageUrl = product.getThumbnailImageUrl();
        productInfoObj.numFullStars = product.getNumFullStars();
        productInfoObj.hasHalfStar = product.getHasHalfStar();
        productInfoObj.merchantName = product.getMerchantName();

        com.amazon.bitproduct.model.CouponInfo couponInfoObj = null;
        // The short, long and medium messages are converted independently, so any one of them may
        // be null while the others are set. displayStyles is assigned directly from the UI coupon.
        final CouponInfo couponInfo = product.getCouponInfo();
        if (couponInfo == null) {
            metricEvent.addCounter("NumOfProductsWithCouponInfo", 0);
        } else {
            couponInfoObj = new com.amazon.bitproduct.model.CouponInfo();
            couponInfoObj.couponId = couponInfo.getCouponId();
            couponInfoObj.displayStyles = couponInfo.getDisplayStyles();
            couponInfoObj.shortCouponMessage = getCouponMessageFromCouponInfo(couponInfo.getShortCouponMessage());
            couponInfoObj.longCouponMessage = getCouponMessageFromCouponInfo(couponInfo.getLongCouponMessage());
            couponInfoObj.mediumCouponMessage = getCouponMessageFromCouponInfo(couponInfo.getMediumCouponMessage());
            metricEvent.addCounter("NumOfProductsWithCouponInfo", 1);
        }
        productInfoObj.couponInfo = couponInfoObj;

        com.amazon.bitproduct.model.OfferSummary offerSummaryObj = null;
        // All four offer prices go through transformPrice, so a missing price stays null inside an
        // otherwise present summary.
        final OfferSummary offerSummary = product.getOfferSummary();
        if (offerSummary == null) {
            metricEvent.addCounter("NumOfProductsWithOfferSummary", 0);
        } else {
            offerSummaryObj = new com.amazon.bitproduct.model.OfferSummary();
            offerSummaryObj.newOfferCount = offerSummary.getNewOfferCount();
            offerSummaryObj.usedOfferCount = offerSummary.getUsedOfferCount();
            offerSummaryObj.newPrice = transformPrice(offerSummary.getNewPrice());
            offerSummaryObj.newRegularPrice = transformPrice(offerSummary.getNewRegularPrice());
            offerSummaryObj.usedPrice = transformPrice(offerSummary.getUsedPrice());
            offerSummaryObj.usedRegularPrice = transformPrice(offerSummary.getUsedRegularPrice());
            metricEvent.addCounter("NumOfProductsWithOfferSummary", 1);
        }
        productInfoObj.offerSummary = offerSummaryObj;

        List<com.amazon.bitproduct.model.Badge> badgesObj = null;
        final List<Badge> badges = product.getBadges();
        // A non-null badge list counts as present even when it is empty. An empty list gives an
        // empty output list and counter 1.
        if (badges == null) {
            metricEvent.addCounter("NumOfProductsWithBadges", 0);
        } else {
            badgesObj = new ArrayList<>();
            for (final Badge badge : badges) {
                com.amazon.bitproduct.model.Badge badgeObj = null;
                // A null badge is added as a null entry, so the output keeps the input's size and
                // positions. For example, [b1, null] becomes [converted b1, null].
                if (badge != null) {
                    badgeObj = new com.amazon.bitproduct.model.Badge();
                    // badgeType takes name() and displayString takes toString() of the same badge
                    // type value, so the two strings can differ if toString is overridden.
                    badgeObj.badgeType = badge.getBadgeType().name();
                    badgeObj.displayString = badge.getBadgeType().toString();
                    badgeObj.listUrlPath = badge.getListUrlPath();
                    badgeObj.rank = badge.getRank();
                    badgeObj.storeName = badge.getStoreName();
                }
                badgesObj.add(badgeObj);
            }
            metricEvent.addCounter("NumOfProductsWithBadges", 1);
        }

        productInfoObj.badges = badgesObj;

        com.amazon.bitproduct.model.CategoryInfo categoryInfoObj = null;
        final CategoryInfo categoryInfo = product.getCategoryInfo();
        if (categoryInfo == null) {
            metricEvent.addCounter("NumOfProductsWithCategoryInfo", 0);
        } else {
            categoryInfoObj = new com.amazon.bitproduct.model.CategoryInfo();
            categoryInfoObj.productGroup = categoryInfo.getProductGroup();
            categoryInfoObj.productType = categoryInfo.getProductType();
            metricEvent.addCounter("NumOfProductsWithCategoryInfo", 1);
        }
        productInfoObj.categoryInfo = categoryInfoObj;

        com.amazon.bitproduct.model.DealInfo dealInfoObj = null;
        final DealInfo dealInfo = product.getDealInfo();
        // The deal status is stored through toString and the deal type through getDealName, the
        // same naming used for promotion types in transformPriceDataPoint. Both values are
        // dereferenced when dealInfo is present.
        if (dealInfo == null) {
            metricEvent.addCounter("NumOfProductsWithDealInfo", 0);
        } else {
            dealInfoObj = new com.amazon.bitproduct.model.DealInfo();
            dealInfoObj.dealId = dealInfo.getDealId();
            dealInfoObj.dealStatus = dealInfo.getDealStatus().toString();
            dealInfoObj.dealType = dealInfo.getDealType().getDealName();
            metricEvent.addCounter("NumOfProductsWithDealInfo", 1);
        }
        productInfoObj.dealInfo = dealInfoObj;
        productInfoObj.deliveryRenderingInstruction = product.getDeliveryRenderingInstruction();

        com.amazon.bitproduct.model.ProductQuestions productQuestionsObj = null;
        // When questionInfo is present, the counter is 1 and totalQuestions is copied even if
        // there are no questions.
        final QuestionInfo questionInfo = product.getQuestionInfo();
        if (questionInfo == null) {
            metricEvent.addCounter("NumOfProductsWithQuestionInfo", 0);
        } else {
            productQuestionsObj = new ProductQuestions();

            List<com.amazon.bitproduct.model.Question> questionsObj = null;
            final List<Question> questions = questionInfo.getQuestions();
            // Unlike reviews and badges, a question list that is null or empty both give null
            // output questions.
            if (questions != null && !questions.isEmpty()) {
                questionsObj = new ArrayList<>();
                for (final Question question : questions) {
                    final com.amazon.bitproduct.model.Question questionObj =
                            new com.amazon.bitproduct.model.Question();
                    List<com.amazon.bitproduct.model.Answer> answerListObj = null;
                    final List<Answer> answerList = question.getAnswerList();
                    // A null answer list stays null. The answers value is copied separately from
                    // the question and is not derived from answerList.
                    if (answerList != null) {
                        answerListObj = new ArrayList<>();
                        for (final Answer answer : answerList) {
                            final com.amazon.bitproduct.model.Answer answerObj =
                                    new com.amazon.bitproduct.model.Answer();
                            answerObj.actorName = answer.getActorName();
                            answerObj.submitDate = answer.getSubmitDate();
                            answerObj.text = answer.getText();
                            answerListObj.add(answerObj);
                        }
                    }

                    questionObj.answerList = answerListObj;
                    questionObj.answers = question.getAnswers();
                    questionObj.text = question.getText();
                    questionsObj.add(questionObj);
                }
            }
            productQuestionsObj.questions = questionsObj;
            productQuestionsObj.totalQuestions = questionInfo.getTotalQuestions();
            metricEvent.addCounter("NumOfProductsWithQuestionInfo", 1);
        }
        productInfoObj.questions = productQuestionsObj;

        List<com.amazon.bitproduct.model.Review> reviewsObj = null;
        final List<Review> reviews = product.getReviews();
        // A non-null review list, even an empty one, gives a list of the same length and counter
        // 1. Reviews are not null-checked one by one as badges are.
        if (reviews == null) {
            metricEvent.addCounter("NumOfProductsWithReviews", 0);
        } else {
            reviewsObj = new ArrayList<>();
            for (final Review review : reviews) {
                final com.amazon.bitproduct.model.Review reviewObj =
                        new com.amazon.bitproduct.model.Review();
                reviewObj.authorName = review.getAuthorName();
                reviewObj.image = review.getImage();
                reviewObj.rating = review.getRating();
                reviewObj.text = review.getText();
                reviewObj.title = review.getTitle();
                reviewObj.submissionDateEpochMillis = review.getSubmissionDateEpochMillis();
                reviewsObj.add(reviewObj);
            }
            metricEvent.addCounter("NumOfProductsWithReviews", 1);
        }
        productInfoObj.reviews = reviewsObj;

        com.amazon.bitproduct.model.PriceHistory priceHistoryObj = null;
        final PriceHistory priceHistory = product.getPriceHistory();
        if (priceHistory == null) {
            metricEvent.addCounter("NumOfProductsWithPriceHistory", 0);
        } else {
            // The average price goes through transformPrice, while the highest, lowest and median
            // points go through transformPriceDataPoint, so each may be null on its own.
            priceHistoryObj = new com.amazon.bitproduct.model.PriceHistory();
            priceHistoryObj.averagePrice = transformPrice(priceHistory.getAveragePrice());
            priceHistoryObj.highestPricePoint =
                    transformPriceDataPoint(priceHistory.getHighestPricePoint());
            priceHistoryObj.lowestPricePoint =
                    transformPriceDataPoint(priceHistory.getLowestPricePoint());
            priceHistoryObj.medianPricePoint =
                    transformPriceDataPoint(priceHistory.getMedianPricePoint());

            com.amazon.bitproduct.model.PriceBadge priceBadgeObj = null;
            final PriceBadge priceBadge = priceHistory.getPriceBadge();
            // The price badge is optional inside a present history. Its absence leaves priceBadge
            // null and does not change the history counter.
            if (priceBadge != null) {
                priceBadgeObj = new com.amazon.bitproduct.model.PriceBadge();
                priceBadgeObj.badgeType = priceBadge.getBadgeType().toString();
                priceBadgeObj.displayString = priceBadge.getDisplayString();
            }
            priceHistoryObj.priceBadge = priceBadgeObj;
            metricEvent.addCounter("NumOfProductsWithPriceHistory", 1);
        }
        productInfoObj.priceHistory = priceHistoryObj;

        productInfoObj.deliveryRenderingInstruction = product.getDeliveryRenderingInstruction();
        // hasStockOnHand is taken from the UI product's availability flag.
        productInfoObj.hasStockOnHand = product.getIsAvailable();

        // Records the event with the same context that created it, after every section has added
        // its counter.
        mAnonymousMetricsHelper.recordAnonymousMetricEvent(context, metricEvent);
        return  productInfoObj;
    }
}
