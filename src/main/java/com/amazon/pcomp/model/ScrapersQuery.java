/*
 * Request model for the Scrapers call, holding a marketplace identifier, a content origin and a
 * list of request hints. Equality and hashing use the same three fields, with the hash also seeded
 * by a per-class constant, so two queries with equal fields compare equal and hash alike. The
 * hints list is returned by reference and is not copied.
 */
package com.amazon.pcomp.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.List;

public class ScrapersQuery implements ClientInput, ClientOutput
{

    /**
     * Hashcode of class name
     */
    private static final int classNameHashCode = Helper
            .hash("com.amazon.pcomp.model.ScrapersQuery");

    /**
     * Marketplace ID.
     */
    private String marketplace;

    /**
     * Origin of the content.
     */
    private String contentOrigin;

    /**
     * Other request hints.
     */
    private List<RequestHint> hints;

    /**
     * @return Returns the marketplace identifier.
     */
    public String getMarketplace( )
    {
        return marketplace;
    }

    /**
     * Sets marketplace identifier
     */
    public void setMarketplace( String marketplace )
    {
        this.marketplace = marketplace;
    }

    /**
     * @return Returns the content origin.
     */
    public String getContentOrigin( )
    {
        return contentOrigin;
    }

    /**
     * Sets the content origin
     * 
     * @param contentOrigin
     */
    public void setContentOrigin( String contentOrigin )
    {
        this.contentOrigin = contentOrigin;
    }

    /**
     * @return Returns the hints.
     */
    public List<RequestHint> getHints( )
    {
        return hints;
    }

    /**
     * Mixes the class-name hash in first, then the same three fields that equals compares; any
     * field added to equals must be added here too, or equal queries could hash differently.
     */
    @Override
    public int hashCode( )
    {
        return Helper.hash(
                classNameHashCode,
                this.marketplace,
                this.contentOrigin,
                this.hints );
    }

    @Override
    public boolean equals( Object obj )
    {
        boolean result = false;
        // A null argument or an object of any other type fails this test and leaves the result
        // false.
        if ( obj instanceof ScrapersQuery )
        {
            ScrapersQuery other = (ScrapersQuery) obj;
            // Fields are checked in a fixed order and the first mismatch skips the rest, so result
            // becomes true only when all three match.
            if ( Helper.equals(
                    this.marketplace,
                    other.marketplace ) )
            {
                if ( Helper.equals(
                        this.contentOrigin,
                        other.contentOrigin ) )
                {
                    if ( Helper.equals(
                            this.hints,
                            other.hints ) )
                    {
                        result = true;
                    }
                }
            }
        }
        return result;
    }
}
