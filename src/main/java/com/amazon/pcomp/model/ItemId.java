package com.amazon.pcomp.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

/**
 * Item Id
 */
public class ItemId implements ClientInput, ClientOutput
{
    /**
     * Hash code of the class name.
     */
    private final static int classNameHashCode = Helper.hash("com.amazon.pcomp.model.ItemId");

    private String marketplace;
    private String asin;

    /**
     * Returns the marketplace
     *
     * @return The marketplace
     */
    public String getMarketplace()
    {
        return marketplace;
    }

    /**
     * Sets the marketplace
     *
     * @param marketplace The marketplace to set
     */
    public void setMarketplace( String marketplace )
    {
        this.marketplace = marketplace;
    }

    /**
     * Returns the ASIN
     *
     * @return The ASIN
     */
    public String getAsin()
    {
        return asin;
    }

    /**
     * Sets the ASIN
     *
     * @param asin The ASIN to set
     */
    public void setAsin( String asin )
    {
        this.asin = asin;
    }

    @Override
    public int hashCode()
    {
        // Keep these fields in step with equals; a field added to one but not the other breaks
        // hash-based collections.
        return Helper.hash( classNameHashCode, marketplace, asin );
    }

    @Override
    public boolean equals( Object object )
    {
        boolean retVal = false;
        if ( object instanceof ItemId ) {
            ItemId other = (ItemId) object;
            // Identity is marketplace plus ASIN together; the same ASIN in two marketplaces gives
            // two distinct ids.
            retVal = Helper.equals( marketplace, other.marketplace ) && Helper.equals( asin, other.asin );
        }
        return retVal;
    }
}
