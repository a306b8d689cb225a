package com.amazon.aa.core.product.model;

import com.amazon.aa.productcompass.ui.data.model.product.DealType;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NonNull;

/**
 * A class that defines the Amazon deal details of an Amazon product item
 * This class is immutable
 */
@AllArgsConstructor
public class AmazonDealInfo {
    /**
     * The Lombok constructor throws NullPointerException when dealType is null.
     */
    @NonNull
    @Getter
    public final DealType dealType;
}
