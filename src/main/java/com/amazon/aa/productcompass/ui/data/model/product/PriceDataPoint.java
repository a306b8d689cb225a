package com.amazon.aa.productcompass.ui.data.model.product;

import com.amazon.aa.productcompass.ui.data.model.common.Price;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

/**
 * A domain entity portraying a product's price at a given instance in time.
 */
@Data
@ToString
public class PriceDataPoint {

    /**
     * The epoch time of this data point.
     */
    @Getter
    @NonNull
    public final Long timestampEpochMilli;

    /**
     * The historical price of the associated product at the time when this data point was captured.
     */
    @Getter
    @NonNull
    public final Price price;

    /**
     * The types of promotions (e.g. Deal of the Day, Best Deal, etc...) associated with this data point.
     *
     * Note that an empty set indicates zero promotions.
     */
    @Getter
    @NonNull
    public final Set<DealType> promotionTypes;

    @Builder
    public PriceDataPoint(final Long timestampEpochMilli, final Price price, final Set<DealType> promotionTypes) {
        // A null argument throws IllegalArgumentException; an empty promotionTypes set is allowed
        // and means no promotions.
        if (timestampEpochMilli == null) {
            throw new IllegalArgumentException("timestampEpochMilli is null");
        }
        if (price == null) {
            throw new IllegalArgumentException("price is null");
        }
        if (promotionTypes == null) {
            throw new IllegalArgumentException("promotionTypes is null");
        }

        this.timestampEpochMilli = timestampEpochMilli;
        this.price = price;
        // The set is stored as given, so a mutable set changed by the caller afterwards also
        // changes this data point and its hash.
        this.promotionTypes = promotionTypes;
    }

    /**
     * Always yields exactly one promotion type, stamped with the current wall-clock time.
     */
    public static PriceDataPoint random() {
        return PriceDataPoint.builder()
                .timestampEpochMilli(System.currentTimeMillis())
                .price(Price.random())
                .promotionTypes(ImmutableSet.of(DealType.random()))
                .build();
    }
}
