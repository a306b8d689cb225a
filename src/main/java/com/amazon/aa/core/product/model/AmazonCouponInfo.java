package com.amazon.aa.core.product.model;

import java.util.List;

import lombok.Getter;
import lombok.NonNull;

/**
 * A class that defines Amazon coupon details of an Amazon product item.
 * This class is immutable
 */
public class AmazonCouponInfo {
    public final String couponMessage;
    /**
     * Only couponLabel gets a getter; couponMessage is read through the public field.
     */
    @Getter
    public final String couponLabel;

    /**
     * displayStyles is checked for null but is not stored.
     */
    public AmazonCouponInfo(@NonNull final String couponMessage,
            @NonNull final String couponLabel,
            @NonNull final List<String> displayStyles) {
        this.couponMessage = couponMessage;
        this.couponLabel = couponLabel;
    }
}
