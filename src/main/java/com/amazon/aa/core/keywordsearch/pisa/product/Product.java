package com.amazon.aa.core.keywordsearch.pisa.product;

import com.amazon.aa.core.keywordsearch.pisa.product.fields.ProductField;
import com.amazon.aa.core.keywordsearch.pisa.utils.Expirable;

import java.util.EnumSet;
import java.util.List;

/**
 * Product that stays valid for five minutes after construction and records which ProductField
 * groups are filled in.
 */
public class Product extends Expirable implements ProductBase {

    public String asin;
    public EnumSet<ProductField> productFields;
    // Detail values read from the lookup response; null until a response with details is parsed.
    public List<String> fullDetails;
    private static final int TIME_TO_EXPIRE_PRODUCT = 300000; // 5 minutes in milliseconds

    public Product(String asin) {
        super(TIME_TO_EXPIRE_PRODUCT);
        this.asin = asin;
        // Starts empty; callers add fields as they populate them.
        productFields = EnumSet.noneOf(ProductField.class);
    }

    public void setAsin(String asin) {
        this.asin = asin;
    }
}
