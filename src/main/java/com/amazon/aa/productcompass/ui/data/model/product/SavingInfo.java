package com.amazon.aa.productcompass.ui.data.model.product;

import com.amazon.aacommons.utils.RandomUtils;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Savings information for an item.
 */
@Getter
@EqualsAndHashCode
@ToString
@Deprecated
public class SavingInfo {
    /**
     * The currency the prices are in.
     */
    public final String currency;

    /**
     * The savings amount of the item.
     */
    public final Double amount;

    /**
     * The basis price for the savings.
     */
    public final Double basisPrice;

    /**
     * The percentage savings of the item relative to the basis price.
     */
    public final Integer percentage;

    /**
     * percentage is the only field left unchecked, so it may be null. Callers reading it must
     * handle that case, unlike currency, amount and basisPrice.
     */
    @Builder
    public SavingInfo(String currency, Double amount, Double basisPrice, Integer percentage) {
        if (currency == null) {
            throw new IllegalArgumentException("currency is null");
        }
        if (amount == null) {
            throw new IllegalArgumentException("amount is null");
        }
        if (basisPrice == null) {
            throw new IllegalArgumentException("basisPrice is null");
        }
        this.currency = currency;
        this.amount = amount;
        this.basisPrice = basisPrice;
        this.percentage = percentage;
    }

    /**
     * Creates a random {@link SavingInfo} object.
     * @return a {@link SavingInfo} object with random values.
     */
    public static SavingInfo random() {
        // amount and basisPrice are drawn independently from [0, 1), so amount can exceed
        // basisPrice. percentage is also random rather than computed from them, so it will not
        // match amount divided by basisPrice.
        return SavingInfo.builder().currency(RandomUtils.uuid(3))
                .amount(RandomUtils.sRandom.nextDouble())
                .basisPrice(RandomUtils.sRandom.nextDouble())
                .percentage(RandomUtils.sRandom.nextInt(100))
                .build();
    }
}
