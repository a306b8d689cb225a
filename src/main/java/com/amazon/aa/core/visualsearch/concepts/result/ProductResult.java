package com.amazon.aa.core.visualsearch.concepts.result;

import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetails;
import com.google.common.base.Preconditions;

/**
 * This result holds one product match with its details.
 */
public class ProductResult extends Result {
    public final ProductMatch mProductMatch;
    public final FullProductDetails mProductDetails;
    public final CustomerAttributes mCustomerAttributes;

    public ProductResult(final ProductMatch productMatch,
                         final FullProductDetails productDetails,
                         final CustomerAttributes customerAttributes) {
        mProductMatch = Preconditions.checkNotNull(productMatch);
        mProductDetails = Preconditions.checkNotNull(productDetails);
        mCustomerAttributes = Preconditions.checkNotNull(customerAttributes);
    }
}
