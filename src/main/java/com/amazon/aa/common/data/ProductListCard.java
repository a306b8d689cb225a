/*
 * Immutable card in the scrollable product list, tagged by its type; the constructor demands the
 * payload that matches the type and stores the other arguments as given.
 */
package com.amazon.aa.common.data;

import com.amazon.aa.common.concepts.ProductResult;
import com.google.common.base.Preconditions;

/**
 * Class representative of a card in the scrollable list view
 */

public class ProductListCard {
    private final ProductListCardType mProductListCardType;
    private final ProductListDateHeader mProductListDateHeader;
    private final ProductResult mProductResult;

    public ProductListCard(
            final ProductListCardType productListCardType,
            final ProductListDateHeader productListDateHeader,
            final ProductResult productResult
    ) {
        Preconditions.checkNotNull(productListCardType);

        // LOADING_SPINNER needs no payload, PRODUCT requires productResult and DATE_HEADER
        // requires productListDateHeader; a payload that does not match the type is not rejected
        // and may be null.
        switch (productListCardType) {
            case LOADING_SPINNER:
                break;
            case PRODUCT:
                Preconditions.checkNotNull(productResult);
                break;
            case DATE_HEADER:
                Preconditions.checkNotNull(productListDateHeader);
                break;
            default:
        }

        mProductListCardType = productListCardType;
        mProductListDateHeader = productListDateHeader;
        mProductResult = productResult;
    }

    public ProductListCardType getProductListCardType() {
        return mProductListCardType;
    }

    public ProductListDateHeader getProductListDateHeader() {
        return mProductListDateHeader;
    }

    /**
     * Null unless a result was passed; only PRODUCT cards guarantee it is set.
     */
    public ProductResult getProductResult() {
        return mProductResult;
    }
}
