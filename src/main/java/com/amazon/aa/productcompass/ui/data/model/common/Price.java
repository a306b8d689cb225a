/*
 * Immutable price holding a numeric value, optional lower and higher bounds, a currency and a
 * display string for each value. The constructor enforces the required fields, and random builds a
 * sample through PriceBuilder.
 */
package com.amazon.aa.productcompass.ui.data.model.common;

import com.amazon.aacommons.utils.RandomUtils;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode
public final class Price {

    public final Double value;

    public final String currency;

    public final Double lowerValue;

    public final Double higherValue;

    public final String displayString;

    public final String lowerValueDisplayString;

    public final String higherValueDisplayString;

    @Builder(builderClassName = "PriceBuilder")
    public Price(final Double value, final String currency, final Double lowerValue, final Double higherValue,
            final String displayString, final String lowerValueDisplayString,
            final String higherValueDisplayString) {
        // Only currency and displayString are required; every Double and both bound display
        // strings may be null, so callers reading value must handle its absence.
        if (currency == null) {
            throw new IllegalArgumentException("currency is null");
        }
        if (displayString == null) {
            throw new IllegalArgumentException("displayString is null");
        }
        this.value = value;
        this.currency = currency;
        this.lowerValue = lowerValue;
        this.higherValue = higherValue;
        this.displayString = displayString;
        this.lowerValueDisplayString = lowerValueDisplayString;
        this.higherValueDisplayString = higherValueDisplayString;
    }

    public static Price random() {
        // Each numeric field gets a separate sRandom.nextDouble() draw; currency takes
        // RandomUtils.uuid(3) and each display string a full RandomUtils.uuid().
        return Price.builder()
                .value(RandomUtils.sRandom.nextDouble())
                .currency(RandomUtils.uuid(3))
                .lowerValue(RandomUtils.sRandom.nextDouble())
                .higherValue(RandomUtils.sRandom.nextDouble())
                .displayString(RandomUtils.uuid())
                .lowerValueDisplayString(RandomUtils.uuid())
                .higherValueDisplayString(RandomUtils.uuid())
                .build();
    }
}
