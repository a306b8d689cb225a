package com.amazon.aa.core.keywordsearch.pisa.product;

/**
 * Products can use different product fields
 */
public interface ProductBase {
}
