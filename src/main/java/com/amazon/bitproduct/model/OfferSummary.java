/*
 * Summarizes new and used offers, with an offer count, a price and a regular price for each
 * condition. equals and hashCode cover all six fields plus a per-class hash constant. The four
 * Price fields are compared through Price's own equals and hashCode, so their rules decide
 * equality here.
 */
package com.amazon.bitproduct.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class OfferSummary implements ClientOutput, ClientInput {

    /**
     * Counts are boxed, so null means no value was set, and equals treats that as different from
     * zero.
     */
    public Integer usedOfferCount;
    public Price usedRegularPrice;
    public Integer newOfferCount;
    public Price newRegularPrice;
    public Price usedPrice;
    public Price newPrice;

    public OfferSummary() {
    }

    public boolean equals(Object obj) {
        if ((obj instanceof OfferSummary) == false) return false;
        OfferSummary other = (OfferSummary) obj;
        return (
            (Objects.equals(usedOfferCount, other.usedOfferCount)) &&
            (Objects.equals(usedRegularPrice, other.usedRegularPrice)) &&
            (Objects.equals(newOfferCount, other.newOfferCount)) &&
            (Objects.equals(newRegularPrice, other.newRegularPrice)) &&
            (Objects.equals(usedPrice, other.usedPrice)) &&
            (Objects.equals(newPrice, other.newPrice))
        );
    }

    public int hashCode() {
        // Field order here matches equals. Arrays.hashCode hashes null entries as zero, so an
        // empty summary still gets a hash, built from the class constant alone.
        return Arrays.hashCode(new Object[]{
            classNameHashCode,
            usedOfferCount, usedRegularPrice, newOfferCount, newRegularPrice, usedPrice, newPrice,
        });
    }

    public void setNewOfferCount(Integer newOfferCount) {
        this.newOfferCount = newOfferCount;
    }

    public void setNewPrice(Price newPrice) {
        this.newPrice = newPrice;
    }

    public void setNewRegularPrice(Price newRegularPrice) {
        this.newRegularPrice = newRegularPrice;
    }

    public void setUsedOfferCount(Integer usedOfferCount) {
        this.usedOfferCount = usedOfferCount;
    }

    public void setUsedPrice(Price usedPrice) {
        this.usedPrice = usedPrice;
    }

    public void setUsedRegularPrice(Price usedRegularPrice) {
        this.usedRegularPrice = usedRegularPrice;
    }

    public static final int classNameHashCode = Arrays.hashCode(new Object[]{
        OfferSummary.class.getName(),
    });
}
