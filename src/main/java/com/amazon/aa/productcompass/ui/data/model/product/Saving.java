package com.amazon.aa.productcompass.ui.data.model.product;

import com.amazon.aa.productcompass.ui.data.model.common.Price;
import com.amazon.aacommons.utils.RandomUtils;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Product Savings info
 */
@Getter
@EqualsAndHashCode
@ToString
public final class Saving {
    /**
     * The list price for this product
     */
    public final Price listPrice;

    /**
     * The percentage savings of the saving relative to the list price.
     */
    public final Integer percentage;

    /**
     * The display string to be shown within the product compass component.
     */
    public final String percentageDisplayString;

    /**
     * Every field is required and final, so a Saving cannot exist without all three values. The
     * builder routes through these checks.
     */
    @Builder
    public Saving(Price listPrice, Integer percentage, String percentageDisplayString) {
        if (listPrice == null) {
            throw new IllegalArgumentException("listPrice is null");
        }
        if (percentage == null) {
            throw new IllegalArgumentException("percentage is null");
        }
        if (percentageDisplayString == null) {
            throw new IllegalArgumentException("percentageDisplayString is null");
        }
        this.listPrice = listPrice;
        this.percentage = percentage;
        this.percentageDisplayString = percentageDisplayString;
    }

    /**
     * Create a random {@link Saving} object.
     * @return a {@link Saving} object with random values.
     */
    public static Saving random() {
        // percentage lies in 0 to 99. The display string is a random token with no link to
        // percentage, so tests must not expect the two to agree.
        return Saving.builder()
                .listPrice(Price.random())
                .percentage(RandomUtils.sRandom.nextInt(100))
                .percentageDisplayString(RandomUtils.uuid())
                .build();
    }
}
