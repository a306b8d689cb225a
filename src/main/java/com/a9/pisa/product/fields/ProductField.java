package com.a9.pisa.product.fields;

/**
 * Fields within a product that can be populated when back-end call is made.
 */
public enum ProductField {
    BASIC_PRODUCT_INFO,
    THUMBNAIL,
    REVIEWS,
    SIMILAR,
    FULL_DETAILS,
    MEDIA,
    VARIATIONS;
}
