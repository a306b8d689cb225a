/*
 * Holds a product's ASIN along with a rating and three shipping and pricing flags; the constructor
 * starts the rating at 0 and every flag at false, and only the ASIN has a getter.
 */
package com.a9.pisa.product.fields;

/**
 * Basic information about a particular product.
 */
public class BasicProductInfo {
	
    private static String s_defaultTitle = "";

    private String asin;

    private float averageOverallRating;
    private boolean isEligibleForPrimeShipping;
    private boolean priceViolatesMAP;
    private boolean isFullfilledByAmazon;

    public BasicProductInfo() {
        this.averageOverallRating = 0.0f;
        this.isFullfilledByAmazon = false;
        this.isEligibleForPrimeShipping = false;
        this.priceViolatesMAP = false;
    }

    public String getAsin() {
        return asin;
    }
}
