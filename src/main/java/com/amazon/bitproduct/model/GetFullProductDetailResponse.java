/*
 * Holds the list of product infos returned for a full product detail request, usable as both Coral
 * client input and output; equals and hashCode depend only on that list, with the hash also mixing
 * in a class-name constant.
 */
package com.amazon.bitproduct.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.List;

/**
 * The response returned
 */

public class GetFullProductDetailResponse
        implements ClientInput, ClientOutput {
    /**
     * List of product Info
     */
    private List<ProductInfo> productInfos;

    /**
     * Hash of the class name, mixed into hashCode
     */
    private static final int classNameHashCode = Helper.hash("com.amazon.bitproduct.model.GetFullProductDetailResponse");

    /**
     * getter
     */
    public List<ProductInfo> getProductInfos() {
        return this.productInfos;
    }

    /**
     * setter
     */
    public void setProductInfos(List<ProductInfo> productInfos) {
        this.productInfos = productInfos;
    }

    public int hashCode() {
        return Helper.hash(classNameHashCode, this.productInfos);
    }

    public boolean equals(Object other) {
        // A null or non-response argument fails this test and gives false.
        if (!(other instanceof GetFullProductDetailResponse)) {
            return false;
        } else {
            GetFullProductDetailResponse that = (GetFullProductDetailResponse) other;
            return Helper.equals(this.productInfos, that.productInfos);
        }
    }
}
