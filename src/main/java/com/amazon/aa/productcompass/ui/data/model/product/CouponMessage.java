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
 * A coupon message
 */
@AllArgsConstructor
@Builder
@ToString
@Getter
@EqualsAndHashCode
public final class CouponMessage {
    /**
     * The label of this message
     */
    @Nonnull
    public final String label;

    /**
     * The message (possibly with links)
     */
    @Nonnull
    public final String message;

    /**
     * The links in the message, if any
     */
    @Nullable
    public final List<CouponLink> couponLinks;;

    /**
     * Always gives exactly one link, so the null and empty link cases of the nullable list must be
     * built by hand.
     */
    public static CouponMessage random() {
        return builder().label(RandomUtils.uuid(50))
                .message(RandomUtils.uuid(50))
                .couponLinks(ImmutableList.of(CouponLink.random()))
                .build();
    }
}
