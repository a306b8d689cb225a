/*
 * Holds a product group and a product type with value equality over both fields; either field may
 * be null.
 */
package com.amazon.bitproduct.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class CategoryInfo implements ClientOutput, ClientInput {

    public String productGroup;
    public String productType;

    public CategoryInfo() {
    }

    public boolean equals(Object obj) {
        if ((obj instanceof CategoryInfo) == false) return false;
        CategoryInfo other = (CategoryInfo) obj;
        return (
            (Objects.equals(productType, other.productType)) &&
            (Objects.equals(productGroup, other.productGroup))
        );
    }

    /**
     * With both fields null and c as classNameHashCode, the result is 961 * (31 + c), wrapping on
     * int overflow. Change no field while the object is used as a hash key.
     */
    public int hashCode() {
        return Arrays.hashCode(new Object[]{
            classNameHashCode,
            productType, productGroup,
        });
    }

    public void setProductGroup(String productGroup) {
        this.productGroup = productGroup;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public static final int classNameHashCode = Arrays.hashCode(new Object[]{
        CategoryInfo.class.getName(),
    });
}
