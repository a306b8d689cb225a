package com.amazon.aa.productcompass.ui.data.model.product;

import com.amazon.aacommons.utils.RandomUtils;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.ToString;

/**
 * The class comment sits between the annotations and the class, which documentation tools may not
 * attach to the type.
 */
@AllArgsConstructor
@Builder
@ToString
@Data
/**
 * Object to store category information, including product type and product group
 */
public class CategoryInfo {
    /**
     * String to represent product's product group
     */
    @Nullable
    public final String productGroup;

    /**
     * String to represent product's product type
     */
    @Nonnull
    public final String productType;

    /**
     * Fills the nullable product group too, so this never produces the case where only the product
     * type is present.
     */
    public static CategoryInfo random() {
        return builder()
                .productGroup(RandomUtils.uuid())
                .productType(RandomUtils.uuid())
                .build();
    }
}
