package com.amazon.aa.productcompass.ui.data.model.product;

import com.amazon.aacommons.utils.RandomUtils;

import javax.annotation.Nonnull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * A link inside a coupon message
 */
@AllArgsConstructor
@Builder
@ToString
@Getter
@EqualsAndHashCode
public final class CouponLink {
    /**
     * The relative URL the link points to
     */
    @Nonnull
    public final String relativeUrl;

    /**
     * The text of the link
     */
    @Nonnull
    public final String text;

    /**
     * The random URL is a plain id of length 20 rather than a path, and the text has length 50.
     */
    public static CouponLink random() {
        return builder().relativeUrl(RandomUtils.uuid(20))
                .text(RandomUtils.uuid(50))
                .build();
    }
}
