package com.a9.pisa.product;

import com.a9.pisa.product.fields.BasicProductInfo;
import com.a9.pisa.product.fields.FullDetails;
import com.a9.pisa.product.fields.ProductField;
import com.a9.pisa.util.Expirable;

import java.util.EnumSet;

/**
 * All information concerning a particular
 * product in A9's catalog. The product might
 * be sparsely filled depending on whether we've
 * retrieved all data about the product from A9.
 */
public class Product extends Expirable {

    private static int s_maxThumbnailSize = 100;

    private String asin;
    private EnumSet<ProductField> productFields;

    private BasicProductInfo basicProductInfo;
    private FullDetails fullDetails;

    // Expires five minutes after creation.
    public Product(String asin) {
        // Lifetime is given in milliseconds: 5 * 60 * 1000 = 300000, i.e. five minutes.
        super(5 * 60 * 1000);
        setAsin(asin);
        productFields = EnumSet.noneOf( ProductField.class );
    }

    public void setAsin(String asin) {
        this.asin = asin;
    }

    /**
     * Set the basic product data retrieved from PISA.
     *
     * @param basicProductInfo
     */
    public void setBasicProduct(BasicProductInfo basicProductInfo) {
        this.basicProductInfo = basicProductInfo;
        // An ASIN passed to the constructor wins; the one from the basic info only fills a null
        // ASIN.
        if ( asin == null ) {
            setAsin(basicProductInfo.getAsin());
        }
        // Records that basic info was fetched, so a caller can tell a sparsely filled product from
        // a complete one.
        setFetched(ProductField.BASIC_PRODUCT_INFO);
    }

    private void setFetched(ProductField field) {
        productFields.add(field);
    }

    /**
     * Set the full detail set retrieved from PISA.
     *
     * @param fullDetails
     */
    public void setFullDetails(FullDetails fullDetails) {
        // Unlike setBasicProduct, this does not mark FULL_DETAILS as fetched in productFields.
        this.fullDetails = fullDetails;
    }
}
