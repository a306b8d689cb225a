/*
 * Response model for the Scrapers call, wrapping the list of scraper specifications. Equality and
 * hashing depend only on that list. The setter stores, and the getter returns, the caller's list
 * by reference with no copy.
 */
package com.amazon.pcomp.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.List;

public class ScrapersResult implements ClientInput, ClientOutput
{

    /**
     * Hashcode of class name
     */
    private static final int classNameHashCode = Helper
            .hash("com.amazon.pcomp.model.ScrapersResult");

    /**
     * List of scraperSpecs
     */
    private List<ScraperSpecification> scraperSpecifications;

    /**
     * Gets the associated scraperSpecs
     * 
     * @return scraperSpecs
     */
    public List<ScraperSpecification> getScraperSpecifications( )
    {
        return (this.scraperSpecifications);
    }

    /**
     * Sets the associated scraperSpecs
     * 
     * @param scraperSpecifications
     */
    public void setScraperSpecifications( List<ScraperSpecification> scraperSpecifications )
    {
        this.scraperSpecifications = scraperSpecifications;
    }

    /**
     * Seeded with the class-name hash and then the single list field, which keeps it in step with
     * equals.
     */
    public int hashCode( )
    {
        return Helper.hash(
                classNameHashCode,
                this.scraperSpecifications );
    }

    public boolean equals( Object obj )
    {
        boolean result = false;
        // A null argument or any other type leaves the result false.
        if ( obj instanceof ScrapersResult )
        {
            ScrapersResult other = (ScrapersResult) obj;
            if ( Helper.equals(
                    this.scraperSpecifications,
                    other.scraperSpecifications ) )
            {
                result = true;
            }
        }
        return result;
    }
}
