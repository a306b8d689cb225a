package com.amazon.aa.common.data.factory;

import com.amazon.aa.common.concepts.ProductResult;
import com.amazon.aa.common.data.ProductListCard;
import com.amazon.aa.common.data.ProductListCardType;
import com.amazon.aa.common.data.ProductListDateHeader;

/**
 * Factory for building product list cards
 */

public class ProductListCardFactory {
    /**
     * Builds a ProductListCard with only the type of loading card specified.
     * No other attributes will be set aside from the type of loading card specified.
     *
     * @return a loading spinner type ProductListCard
     */
    public ProductListCard buildLoadingCard() {
        // Both extra fields are null; the card constructor allows that only for the loading type.
        return new ProductListCard(
                ProductListCardType.LOADING_SPINNER,
                null,
                null
        );
    }

    /**
     * Builds a ProductListCard with only the type of date header card specified.
     * No other attributes will be set aside from the type of date header specified.
     *
     * @return a date header type ProductListCard
     */
    public ProductListCard buildDateHeaderCard(ProductListDateHeader dateHeader) {
        // A null header makes the card constructor throw.
        return new ProductListCard(
                ProductListCardType.DATE_HEADER,
                dateHeader,
                null
        );
    }

    /**
     * Builds a ProductListCard with only the type of product specified.
     * No other attributes will be set aside from the type of product specified.
     *
     * @return a product type ProductListCard
     */
    public ProductListCard buildProductCard(ProductResult productResult) {
        // A null product result makes the card constructor throw.
        return new ProductListCard(
                ProductListCardType.PRODUCT,
                null,
                productResult
        );
    }
}
