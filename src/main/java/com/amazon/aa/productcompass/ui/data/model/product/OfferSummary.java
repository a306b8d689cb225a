package com.amazon.aa.productcompass.ui.data.model.product;

import com.amazon.aa.productcompass.ui.data.model.common.Price;
import com.amazon.aacommons.utils.RandomUtils;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * A domain entity representing pricing information for a product.
 */
@ToString
@EqualsAndHashCode
public final class OfferSummary {

    /**
     * Regular price of new offers
     */
    @Getter
    public final Price newRegularPrice;

    /**
     * Current price of new offers
     */
    @Getter
    public final Price newPrice;

    /**
     * Number of new offers
     */
    @Getter
    public final Integer newOfferCount;

    /**
     * Regular price of used offers
     */
    @Getter
    public final Price usedRegularPrice;

    /**
     * Current price of used offers
     */
    @Getter
    public final Price usedPrice;

    /**
     * Number of used offers
     */
    @Getter
    public final Integer usedOfferCount;

    /**
     * Every field may be null, unlike the other entities in this package, so readers must check
     * each one before use.
     */
    @Builder
    public OfferSummary(final Price newRegularPrice, final Price newPrice, final Integer newOfferCount,
                         final Price usedRegularPrice, final Price usedPrice, final Integer usedOfferCount) {
        this.newRegularPrice = newRegularPrice;
        this.newPrice = newPrice;
        this.newOfferCount = newOfferCount;
        this.usedRegularPrice = usedRegularPrice;
        this.usedPrice = usedPrice;
        this.usedOfferCount = usedOfferCount;
    }

    /**
     * Counts come from nextInt() with no bound, so they can be negative or very large; prices are
     * drawn independently, so a current price may exceed its regular price.
     */
    public static OfferSummary random() {
        return OfferSummary
                .builder()
                .usedRegularPrice(Price.random())
                .usedPrice(Price.random())
                .newRegularPrice(Price.random())
                .newPrice(Price.random())
                .usedOfferCount(RandomUtils.sRandom.nextInt())
                .newOfferCount(RandomUtils.sRandom.nextInt())
                .build();
    }
}
