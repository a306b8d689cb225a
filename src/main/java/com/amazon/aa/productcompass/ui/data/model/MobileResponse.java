package com.amazon.aa.productcompass.ui.data.model;

import com.amazon.aa.productcompass.ui.data.model.common.WorkflowType;
import com.amazon.aa.productcompass.ui.data.model.product.Product;

import java.util.List;

import lombok.Builder;
import lombok.NonNull;
import lombok.Value;
import lombok.experimental.NonFinal;

/**
 * A response object for mobile specific outputs.
 */
@Builder
@Value
@NonFinal
public class MobileResponse {

    /**
     * A collection of products.
     */
    @NonNull
    List<Product> products;

    /**
     * The workflow a response is tied to.
     */
    @NonNull
    WorkflowType workflowType;

    /**
     * A number of the products present within the response.
     */
    int resultCount;
}
