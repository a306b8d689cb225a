/*
 * Result variant pairing one product match with its full product details and customer attributes.
 * All three are required and are returned unchanged by the getters.
 */
package com.amazon.aa.share.concepts.result;

import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetails;
import com.google.common.base.Preconditions;

public class ProductResult extends Result {
    private final FullProductDetails mProductDetails;
    private final CustomerAttributes mCustomerAttributes;
    private final ProductMatch mProductMatch;

    public ProductResult(final ProductMatch productMatch,
                         final FullProductDetails productDetails,
                         final CustomerAttributes customerAttributes) {
        // Fields are assigned in a different order from the constructor's parameters. The match is
        // checked first, so a null match throws NullPointerException before the details are
        // examined.
        this.mProductMatch = Preconditions.checkNotNull(productMatch);
        this.mProductDetails = Preconditions.checkNotNull(productDetails);
        this.mCustomerAttributes = Preconditions.checkNotNull(customerAttributes);
    }

    public FullProductDetails getProductDetails() {
        return this.mProductDetails;
    }

    public CustomerAttributes getCustomerAttributes() {
        return this.mCustomerAttributes;
    }

    public ProductMatch getProductMatch() {
        return this.mProductMatch;
    }
}
