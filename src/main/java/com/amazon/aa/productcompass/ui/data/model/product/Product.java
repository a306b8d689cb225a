/*
 * Holds one product's display data as public fields, all final except
 * deliveryRenderingInstruction, which gets the only Lombok setter because the class-level
 * @Setter(NONE) suppresses the rest. The Lombok builder's build() calls the all-args constructor,
 * so the null check on asin applies both to builder use and to direct construction. random() fills
 * the builder with generated values for every field except savingInfo and priceHistory, which stay
 * null. It uses randomStars so that the stars string matches the whole-star count and the
 * half-star flag.
 */
package com.amazon.aa.productcompass.ui.data.model.product;

import static com.amazon.aacommons.utils.RandomUtils.sRandom;
import static com.amazon.aacommons.utils.RandomUtils.uuid;
import static lombok.AccessLevel.NONE;

import com.amazon.aa.productcompass.ui.data.model.common.Price;
import com.google.common.collect.ImmutableList;

import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.Setter;

@Data
@Builder
@Setter(NONE)
public class Product {
    public final String asin;
    public final Price buyingPrice;
    public final String title;
    public final String thumbnailImageUrl;
    public final String shortTitle;
    public final Boolean isPrime;
    public final String stars;
    public final Integer numFullStars;
    public final Boolean hasHalfStar;
    public final Integer numOfReviews;
    public final Boolean isAvailable;
    public final String merchantName;
    public final QuestionInfo questionInfo;
    public final List<Review> reviews;
    public final List<Badge> badges;
    @Deprecated
    public final SavingInfo savingInfo;
    public final Saving saving;
    public final OfferSummary offerSummary;
    public final DealInfo dealInfo;
    public final CouponInfo couponInfo;
    public final CategoryInfo categoryInfo;
    public final PriceHistory priceHistory;
    @Setter public String deliveryRenderingInstruction;

    /**
     * Parameter order must match field order because the builder passes values positionally; only
     * asin is checked, and every other argument, including the lists, is stored as given.
     */
    public Product(String asin, Price buyingPrice, String title, String thumbnailImageUrl, String shortTitle,
            Boolean isPrime, String stars, Integer numFullStars, Boolean hasHalfStar, Integer numOfReviews,
            Boolean isAvailable, String merchantName, QuestionInfo questionInfo, List<Review> reviews,
            List<Badge> badges, SavingInfo savingInfo, Saving saving, OfferSummary offerSummary, DealInfo dealInfo,
            CouponInfo couponInfo, CategoryInfo categoryInfo, PriceHistory priceHistory,
            String deliveryRenderingInstruction) {
        if (asin == null) {
            throw new IllegalArgumentException("asin is null");
        }
        this.asin = asin;
        this.buyingPrice = buyingPrice;
        this.title = title;
        this.thumbnailImageUrl = thumbnailImageUrl;
        this.shortTitle = shortTitle;
        this.isPrime = isPrime;
        this.stars = stars;
        this.numFullStars = numFullStars;
        this.hasHalfStar = hasHalfStar;
        this.numOfReviews = numOfReviews;
        this.isAvailable = isAvailable;
        this.merchantName = merchantName;
        this.questionInfo = questionInfo;
        this.reviews = reviews;
        this.badges = badges;
        this.savingInfo = savingInfo;
        this.saving = saving;
        this.offerSummary = offerSummary;
        this.dealInfo = dealInfo;
        this.couponInfo = couponInfo;
        this.categoryInfo = categoryInfo;
        this.priceHistory = priceHistory;
        this.deliveryRenderingInstruction = deliveryRenderingInstruction;
    }

    public static Product random() {
        final String uuid = uuid();
        // nextInt(6) yields 0 to 5, and the same two values feed stars, numFullStars and
        // hasHalfStar so they agree.
        final Integer numFullStars = sRandom.nextInt(6);
        final Boolean hasHalfStar = sRandom.nextBoolean();

        return Product.builder()
                .asin(uuid(8))
                .buyingPrice(Price.random())
                .title(uuid)
                .thumbnailImageUrl(uuid())
                .shortTitle(uuid)
                .isPrime(sRandom.nextBoolean())
                .stars(randomStars(numFullStars, hasHalfStar))
                .numFullStars(numFullStars)
                .hasHalfStar(hasHalfStar)
                .numOfReviews(sRandom.nextInt())
                .isAvailable(sRandom.nextBoolean())
                .merchantName(uuid())
                .deliveryRenderingInstruction(uuid())
                .questionInfo(QuestionInfo.random())
                .reviews(ImmutableList.of(Review.random(), Review.random()))
                .badges(ImmutableList.of(Badge.random(), Badge.random()))
                .saving(Saving.random())
                .offerSummary(OfferSummary.random())
                .dealInfo(DealInfo.random())
                .couponInfo(CouponInfo.random())
                .categoryInfo(CategoryInfo.random())
                .build();
    }

    /**
     * A count of 5 always yields "5" and ignores the flag; otherwise a half star appends "-5", so
     * (3, true) gives "3-5" and (3, false) gives "3". Both arguments are unboxed, so a null count,
     * or a null flag when the count is not 5, throws NullPointerException.
     */
    public static String randomStars(Integer numFullStars, Boolean hasHalfStar) {
        return numFullStars == 5
                ? String.valueOf(numFullStars)
                : String.valueOf(numFullStars) + (hasHalfStar ? "-5" : "");
    }
}
