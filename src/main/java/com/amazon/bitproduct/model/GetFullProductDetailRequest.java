/*
 * Carries a request for full product details: a list of product ids plus the marketplace language
 * tag and currency code, usable as both Coral client input and output. Equality and hashCode cover
 * all three fields, and the hash also mixes in a constant computed from the class name.
 */
package com.amazon.bitproduct.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.List;

/**
 * The Request
 */

public class GetFullProductDetailRequest
        implements ClientInput, ClientOutput {
    /**
     * The product ids to get
     */
    private List<ProductId> productIds;

    /**
     * The language tag for marketplace
     */
    private String languageTag;

    /**
     * The currency code for marketplace
     */
    private String currencyCode;

    /**
     * Hash of the class name, mixed into hashCode
     */
    private static final int classNameHashCode = Helper.hash("com.amazon.bitproduct.model.GetFullProductDetailRequest");

    /**
     * getter
     */
    public List<ProductId> getProductIds() {
        return this.productIds;
    }

    /**
     * setter
     */
    public void setProductIds(List<ProductId> productIds) {
        this.productIds = productIds;
    }

    public String getLanguageTag() {
        return this.languageTag;
    }

    public void setLanguageTag(String languageTag) {
        this.languageTag = languageTag;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public int hashCode() {
        // The same three fields that equals compares go into the hash, so equal requests produce
        // equal hash codes.
        return Helper.hash(classNameHashCode, this.productIds, this.languageTag, this.currencyCode);
    }

    public boolean equals(Object other) {
        // instanceof is false for null, so equals(null) returns false instead of throwing, and
        // subclasses are accepted.
        if (!(other instanceof GetFullProductDetailRequest)) {
            return false;
        } else {
            GetFullProductDetailRequest that = (GetFullProductDetailRequest) other;
            return Helper.equals(this.productIds, that.productIds) && Helper.equals(this.languageTag, that.languageTag) && Helper.equals(this.currencyCode, that.currencyCode);
        }
    }
}
