package com.amazon.aa.core.keywordsearch.pisa.product.fields;

import com.amazon.aa.core.keywordsearch.pisa.product.ProductBase;

import java.io.Serializable;

/**
 * Products based on UCSKUs can use different product fields
 */
public class SCProductInfo implements Serializable, ProductBase {
}
