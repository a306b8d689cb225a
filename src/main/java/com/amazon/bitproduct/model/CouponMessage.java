/*
 * Holds a coupon message text, a label and a list of CouponLink entries. equals and hashCode cover
 * all three fields, comparing the list element by element in order through CouponLink.equals, and
 * CouponInfo relies on them when comparing its three messages.
 */
package com.amazon.bitproduct.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class CouponMessage implements ClientOutput, ClientInput {

    public String message;
    public List<CouponLink> couponLinks;
    public String label;

    public CouponMessage() {
    }

    public boolean equals(Object obj) {
        if ((obj instanceof CouponMessage) == false) return false;
        CouponMessage other = (CouponMessage) obj;
        return (
            (Objects.equals(message, other.message)) &&
            (Objects.equals(couponLinks, other.couponLinks)) &&
            (Objects.equals(label, other.label))
        );
    }

    /**
     * Only label and message have getters; couponLinks is read through the public field.
     */
    public String getLabel() {
        return label;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Hashes the same set of fields that equals compares, which keeps equal messages on equal
     * hashes.
     */
    public int hashCode() {
        return Arrays.hashCode(new Object[]{
            classNameHashCode,
            message, couponLinks, label,
        });
    }

    public void setCouponLinks(List<CouponLink> couponLinks) {
        this.couponLinks = couponLinks;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static final int classNameHashCode = Arrays.hashCode(new Object[]{
        CouponMessage.class.getName(),
    });
}
