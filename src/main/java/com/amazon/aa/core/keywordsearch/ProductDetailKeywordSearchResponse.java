package com.amazon.aa.core.keywordsearch;

import androidx.annotation.NonNull;

import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetails;

/**
 * This class is the container for the search response from {@link ProductDetailKeywordSearchService}. It
 * contains the relevant information related to each matched product asin that is needed
 * by share experience client.
 */
public class ProductDetailKeywordSearchResponse {
    /**
     * Never null after construction; the constructor rejects a null match, details or attributes
     * with a NullPointerException before the object exists.
     */
    public final ProductMatch mProductMatch;
    @NonNull
    public final FullProductDetails mFullProductDetails;
    public final CustomerAttributes mCustomerAttributes;

    /**
     * Each argument is checked before it is stored, so a half-built response is never observable.
     */
    public ProductDetailKeywordSearchResponse(@NonNull ProductMatch productMatch,
                                              @NonNull FullProductDetails fullProductDetails,
                                              @NonNull CustomerAttributes customerAttributes) {
        if (productMatch == null) {
            throw new NullPointerException();
        }
        mProductMatch = productMatch;
        if (fullProductDetails == null) {
            throw new NullPointerException();
        }
        mFullProductDetails = fullProductDetails;
        if (customerAttributes == null) {
            throw new NullPointerException();
        }
        mCustomerAttributes = customerAttributes;
    }

    /**
     * @return the {@link FullProductDetails} embedded in this response
     */
    @NonNull
    public FullProductDetails getFullProductDetails() {
        // Only the details have an accessor; the match and customer attributes are read through
        // the public final fields.
        return this.mFullProductDetails;
    }
}
