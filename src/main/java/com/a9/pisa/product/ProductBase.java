package com.a9.pisa.product;

/**
 * Products can use different product fields
 */
public interface ProductBase {
}
