/*
 * Carries the descriptive and purchase fields of one product as a client input and output value,
 * filled in through setters only. Identity covers all ten fields: hashCode and equals both read
 * every field, and the four primitive fields are boxed before being handed to Helper.
 */
package com.amazon.pcomp.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

/**
 * Product Information that identifies the product
 */
public class ProductInfo implements ClientInput, ClientOutput
{
    /**
     * Hash code of the class name.
     */
    private final static int classNameHashCode = Helper.hash("com.amazon.pcomp.model.ProductInfo");

    private String asin;

    private String merchantName;

    private String thumbnailImageUrl;

    private String currencyType;

    private String title;

    /**
     * Stored as a primitive, so an unset rating reads 0.0 rather than null and cannot be told
     * apart from a real zero rating. The same holds for numberOfReviews, which reads 0, and for
     * the two booleans, which read false.
     */
    private double averageOverallRating;

    private long numberOfReviews;

    /**
     * The price is kept as a string rather than a number, and the currency sits in its own field,
     * so the two are compared and hashed independently.
     */
    private String buyingPrice;

    private boolean availabilityCondition;

    private boolean isPrimeEligible;

    public void setAsin( String asin )
    {
        this.asin = asin;
    }

    public void setMerchantName( String merchantName )
    {
        this.merchantName = merchantName;
    }

    public void setThumbnailImageUrl( String thumbnailImageUrl )
    {
        this.thumbnailImageUrl = thumbnailImageUrl;
    }

    public void setCurrencyType( String currencyType )
    {
        this.currencyType = currencyType;
    }

    public void setTitle( String title )
    {
        this.title = title;
    }

    public void setAverageOverallRating( double averageOverallRating )
    {
        this.averageOverallRating = averageOverallRating;
    }

    public void setNumberOfReviews( long numberOfReviews )
    {
        this.numberOfReviews = numberOfReviews;
    }

    public void setBuyingPrice( String buyingPrice )
    {
        this.buyingPrice = buyingPrice;
    }

    public void setAvailabilityCondition( boolean availabilityCondition )
    {
        this.availabilityCondition = availabilityCondition;
    }

    public void setIsPrimeEligible( boolean isPrimeEligible )
    {
        this.isPrimeEligible = isPrimeEligible;
    }

    @Override
    public int hashCode()
    {
        // The primitive fields are autoboxed here into Double, Long and Boolean so they can be
        // passed in the same call as the object fields.
        return Helper.hash(
                classNameHashCode,
                asin,
                merchantName,
                thumbnailImageUrl,
                currencyType,
                title,
                averageOverallRating,
                numberOfReviews,
                buyingPrice,
                availabilityCondition,
                isPrimeEligible );
    }

    @Override
    public boolean equals( Object object )
    {
        boolean retVal = false;

        if ( object instanceof ProductInfo ) {
            ProductInfo other = (ProductInfo) object;
            // Fields are checked in declaration order, and the && chain stops at the first
            // mismatch. The primitives are boxed so they go through the same Helper.equals call as
            // the strings.
            retVal =
                    Helper.equals( asin, other.asin ) && Helper.equals( merchantName, other.merchantName )
                            && Helper.equals( thumbnailImageUrl, other.thumbnailImageUrl )
                            && Helper.equals( currencyType, other.currencyType ) && Helper.equals( title, other.title )
                            && Helper.equals( Double.valueOf( averageOverallRating ), Double.valueOf( other.averageOverallRating ) )
                            && Helper.equals( Long.valueOf( numberOfReviews ), Long.valueOf( other.numberOfReviews ) )
                            && Helper.equals( buyingPrice, other.buyingPrice )
                            && Helper.equals( Boolean.valueOf( availabilityCondition ), Boolean.valueOf( other.availabilityCondition ) )
                            && Helper.equals( Boolean.valueOf( isPrimeEligible ), Boolean.valueOf( other.isPrimeEligible ) );
        }

        return retVal;
    }
}
