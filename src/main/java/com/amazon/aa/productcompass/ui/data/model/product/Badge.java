package com.amazon.aa.productcompass.ui.data.model.product;

import com.amazon.aacommons.utils.RandomUtils;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.ToString;

/**
 * Every field is final, so a badge cannot change after it is built; equality covers all four
 * fields.
 */
@AllArgsConstructor
@Builder
@ToString
@Data
public class Badge {
    /**
     * The type of the badge
     */
    @Nonnull
    public final BadgeType badgeType;

    /**
     * The name of the badged item and the store (ex {@code #1 in Kindle Store})
     */
    @Nonnull
    public final String storeName;

    /**
     * The numeric ranking. {@code null} if this badge does not have a ranking
     */
    @Nullable
    public final Integer rank;

    /**
     * The relative URL path to the store (ex {@code /document/12135})
     */
    @Nonnull
    public final String listUrlPath;

    /**
     * The rank comes from an unbounded nextInt, so it may be zero or negative and is never null
     * here.
     */
    public static Badge random() {
        return builder()
                .badgeType(BadgeType.random())
                .storeName(RandomUtils.uuid())
                .rank(RandomUtils.sRandom.nextInt())
                .listUrlPath(RandomUtils.uuid())
                .build();
    }
}
