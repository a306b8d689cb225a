/*
 * Groups a coupon's short, medium and long messages, its display style names and its id as a
 * mutable data holder. equals compares all five fields, using CouponMessage.equals for the
 * messages and List.equals for the styles, so style order matters. hashCode uses the same fields
 * plus a per-class constant, which keeps equal objects on equal hashes.
 */
package com.amazon.bitproduct.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class CouponInfo implements ClientOutput, ClientInput {

    public CouponMessage shortCouponMessage;
    public CouponMessage mediumCouponMessage;
    public CouponMessage longCouponMessage;
    public List<String> displayStyles;
    public String couponId;

    public CouponInfo() {
    }

    public boolean equals(Object obj) {
        if ((obj instanceof CouponInfo) == false) return false;
        CouponInfo other = (CouponInfo) obj;
        return (
            (Objects.equals(shortCouponMessage, other.shortCouponMessage)) &&
            (Objects.equals(mediumCouponMessage, other.mediumCouponMessage)) &&
            (Objects.equals(longCouponMessage, other.longCouponMessage)) &&
            (Objects.equals(displayStyles, other.displayStyles)) &&
            (Objects.equals(couponId, other.couponId))
        );
    }

    /**
     * Only the short message has a getter; the others are read through the public fields.
     */
    public CouponMessage getShortCouponMessage() {
        return shortCouponMessage;
    }

    /**
     * The hash changes whenever a field, or a message inside one, changes, so such objects should
     * not be altered while stored in a hash-based collection.
     */
    public int hashCode() {
        return Arrays.hashCode(new Object[]{
            classNameHashCode,
            shortCouponMessage, mediumCouponMessage, longCouponMessage, displayStyles, couponId,
        });
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setDisplayStyles(List<String> displayStyles) {
        this.displayStyles = displayStyles;
    }

    public void setLongCouponMessage(CouponMessage longCouponMessage) {
        this.longCouponMessage = longCouponMessage;
    }

    public void setMediumCouponMessage(CouponMessage mediumCouponMessage) {
        this.mediumCouponMessage = mediumCouponMessage;
    }

    public void setShortCouponMessage(CouponMessage shortCouponMessage) {
        this.shortCouponMessage = shortCouponMessage;
    }

    public static final int classNameHashCode = Arrays.hashCode(new Object[]{
        CouponInfo.class.getName(),
    });
}
