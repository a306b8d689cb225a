package com.amazon.aa.productcompass.ui.data.model.product;

import com.amazon.aacommons.utils.RandomUtils;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * A coupon available for a product
 */
@AllArgsConstructor
@Builder
@ToString
@Getter
@EqualsAndHashCode
public final class CouponInfo {
    /**
     * The unique id of the coupon to format the messages with
     */
    @Nonnull
    public final String couponId;

    /**
     * The list of display styles for this coupon
     */
    @Nonnull
    public final List<String> displayStyles;

    /**
     * The short message to show for this coupon, highly restrictive on length
     */
    @Nullable
    public final CouponMessage shortCouponMessage;

    /**
     * The medium message to show for this coupon, with some length restrictions
     */
    @Nullable
    public final CouponMessage mediumCouponMessage;

    /**
     * The long message to show for this coupon, with the least length restrictions
     */
    @Nullable
    public final CouponMessage longCouponMessage;

    /**
     * Only the short message is filled; the medium and long messages stay null, matching their
     * nullable contract. The display styles list holds exactly one random entry.
     */
    public static CouponInfo random() {
        return builder().couponId(RandomUtils.uuid(20))
                .displayStyles(ImmutableList.of(RandomUtils.uuid(10)))
                .shortCouponMessage(CouponMessage.random())
                .build();
    }
}
