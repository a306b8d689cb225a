/*
 * Immutable price summary for an item, built through the Lombok builder, whose build() passes each
 * field to the explicit constructor in declaration order, so a missing required value fails at
 * build time; @NonFinal still allows subclassing.
 */
package com.amazon.aa.productcompass.ui.data.model.product;

import com.amazon.aa.productcompass.ui.data.model.common.Price;

import lombok.Builder;
import lombok.Value;
import lombok.experimental.NonFinal;

/**
 * Represents the historical price points of an item
 */
@Value
@NonFinal
@Builder
public class PriceHistory {

    public final Price currentPrice;

    public final Price averagePrice;

    public final PriceDataPoint lowestPricePoint;

    public final PriceDataPoint highestPricePoint;

    public final PriceDataPoint medianPricePoint;

    /**
     * These three fields are not checked, so they may be null when no badge, deal or saving
     * applies.
     */
    public final PriceBadge priceBadge;
    public final DealInfo currentDeal;
    public final Saving currentSaving;

    /**
     * Required; a boxed Long so the constructor can reject an unset builder value instead of
     * defaulting to zero.
     */
    public final Long lastUpdatedTimestampEpochMilli;

    public PriceHistory(Price currentPrice, Price averagePrice, PriceDataPoint lowestPricePoint,
            PriceDataPoint highestPricePoint, PriceDataPoint medianPricePoint, PriceBadge priceBadge,
            DealInfo currentDeal, Saving currentSaving, Long lastUpdatedTimestampEpochMilli) {
        // Checks run in field order and stop at the first null, so a builder missing both
        // currentPrice and averagePrice reports only "currentPrice is null".
        if (currentPrice == null) {
            throw new IllegalArgumentException("currentPrice is null");
        }
        if (averagePrice == null) {
            throw new IllegalArgumentException("averagePrice is null");
        }
        if (lowestPricePoint == null) {
            throw new IllegalArgumentException("lowestPricePoint is null");
        }
        if (highestPricePoint == null) {
            throw new IllegalArgumentException("highestPricePoint is null");
        }
        if (medianPricePoint == null) {
            throw new IllegalArgumentException("medianPricePoint is null");
        }
        if (lastUpdatedTimestampEpochMilli == null) {
            throw new IllegalArgumentException("lastUpdatedTimestampEpochMilli is null");
        }
        this.currentPrice = currentPrice;
        this.averagePrice = averagePrice;
        this.lowestPricePoint = lowestPricePoint;
        this.highestPricePoint = highestPricePoint;
        this.medianPricePoint = medianPricePoint;
        this.priceBadge = priceBadge;
        this.currentDeal = currentDeal;
        this.currentSaving = currentSaving;
        this.lastUpdatedTimestampEpochMilli = lastUpdatedTimestampEpochMilli;
    }

    /**
     * Fills every field, optional ones included, with random values, and stamps the current
     * wall-clock time so the instance always passes validation.
     */
    public static PriceHistory random() {
        return PriceHistory.builder()
                .currentPrice(Price.random())
                .averagePrice(Price.random())
                .lowestPricePoint(PriceDataPoint.random())
                .highestPricePoint(PriceDataPoint.random())
                .medianPricePoint(PriceDataPoint.random())
                .priceBadge(PriceBadge.random())
                .currentDeal(DealInfo.random())
                .currentSaving(Saving.random())
                .lastUpdatedTimestampEpochMilli(System.currentTimeMillis())
                .build();
    }
}
