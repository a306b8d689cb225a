/*
 * Pairs a link's relative URL with its text; both fields are compared and hashed, so two links
 * with equal strings are equal. CouponMessage compares lists of these.
 */
package com.amazon.bitproduct.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class CouponLink implements ClientOutput, ClientInput {

    public String relativeUrl;
    public String text;

    public CouponLink() {
    }

    public boolean equals(Object obj) {
        if ((obj instanceof CouponLink) == false) return false;
        CouponLink other = (CouponLink) obj;
        return (
            (Objects.equals(relativeUrl, other.relativeUrl)) &&
            (Objects.equals(text, other.text))
        );
    }

    public int hashCode() {
        return Arrays.hashCode(new Object[]{
            classNameHashCode,
            relativeUrl, text,
        });
    }

    public void setRelativeUrl(String relativeUrl) {
        this.relativeUrl = relativeUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Computed once per class as 31 plus the class name's hash, which moves this type's hashes
     * away from those of other model classes holding the same values.
     */
    public static final int classNameHashCode = Arrays.hashCode(new Object[]{
        CouponLink.class.getName(),
    });
}
