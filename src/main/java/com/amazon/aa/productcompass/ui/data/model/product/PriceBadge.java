/*
 * Holds an immutable, value-compared pairing of a badge type and its shown text. The
 * builder-backed constructor rejects null for either field, and random() fills both with a random
 * type and identifier string.
 */
package com.amazon.aa.productcompass.ui.data.model.product;

import com.amazon.aacommons.utils.RandomUtils;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class PriceBadge {

    @Getter
    @NonNull
    public final PriceBadgeType badgeType;

    @Getter
    @NonNull
    public final String displayString;

    @Builder
    public PriceBadge(final PriceBadgeType badgeType, final String displayString) {
        // Both checks run before any field is set, so a null input ends the build with
        // IllegalArgumentException.
        if (badgeType == null) {
            throw new IllegalArgumentException("badgeType is null");
        }
        if (displayString == null) {
            throw new IllegalArgumentException("displayString is null");
        }

        this.badgeType = badgeType;
        this.displayString = displayString;
    }

    public static final PriceBadge random() {
        return PriceBadge.builder()
                .badgeType(PriceBadgeType.random())
                .displayString(RandomUtils.uuid())
                .build();
    }
}
