package com.amazon.aa.core.keywordsearch.pisa.product.fields;

/**
 * Holds the fields read from a product object that has an "asin" key.
 */
public class BasicProductInfo {
    // Basic Product Info
    public String asin;
}
