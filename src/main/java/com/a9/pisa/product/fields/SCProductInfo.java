package com.a9.pisa.product.fields;

import com.a9.pisa.product.ProductBase;

import java.io.Serializable;

/**
 * Products based on UCSKUs can use different product fields
 */
public class SCProductInfo implements Serializable, ProductBase {
}
