package com.amazon.pcomp.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.List;

/**
 * Request and response model for one scraper specification; equality and hashing cover all eight
 * fields, so two specs match only when every field matches.
 */
public class ScraperSpecification implements ClientInput, ClientOutput
{

    /**
     * Hashcode of class name
     */
    private static final int classNameHashCode = Helper
            .hash("com.amazon.pcomp.model.ScraperSpecification");

    /**
     * Type of the content to scrape.
     */
    private String contentType;

    /**
     * Type of the scraper.
     */
    private String scraperType;

    /**
     * Name of the scraper.
     */
    private String scraper;

    /**
     * Attribute source.
     */
    private String attributeSource;

    /**
     * Other scraper hints not covered in the specified elements.
     */
    private List<RequestHint> hints;

    /**
     * Source of the specification.
     */
    private String scraperSource;

    /**
     * Held apart from scraperConstraints; both take part in equals and hashCode, so setting one
     * does not clear the other.
     */
    private ScraperConstraint scraperConstraint;

    private List<ScraperConstraint> scraperConstraints;

    /**
     * Sets the Source of the specification.
     * 
     * @param scraperSource
     *            Source of the specification.
     */
    public void setScraperSource( String scraperSource )
    {
        this.scraperSource = scraperSource;
    }

    /**
     * @return Returns the scraper.
     */
    public String getScraper( )
    {
        return this.scraper;
    }

    /**
     * Sets the scraper.
     * 
     * @param scraper
     *            Scraper name.
     */
    public void setScraper( String scraper )
    {
        this.scraper = scraper;
    }

    /**
     * List of scraper hints specified in case they are not part of the above elements.
     * 
     * @param hints
     */
    public void setHints( List<RequestHint> hints )
    {
        this.hints = hints;
    }

    /**
     * Scraper constraints.
     * 
     * @param scraperConstraint
     */
    public void setScraperConstraint( ScraperConstraint scraperConstraint )
    {
        this.scraperConstraint = scraperConstraint;
    }

    /**
     * The list is stored as given, not copied, so later changes to it show through in equals and
     * hashCode.
     */
    public void setScraperConstraints( List<ScraperConstraint> scraperConstraints )
    {
        this.scraperConstraints = scraperConstraints;
    }

    /**
     * Returns the type of the content to scrape.
     */
    public String getContentType( )
    {
        return this.contentType;
    }

    /**
     * Sets the type of the content to scrape.
     * 
     * @param contentType
     */
    public void setContentType( String contentType )
    {
        this.contentType = contentType;
    }

    /**
     * @return Returns the type of the scraper.
     */
    public String getScraperType( )
    {
        return this.scraperType;
    }

    /**
     * Sets the type of the scraper.
     * 
     * @param scraperType
     */
    public void setScraperType( String scraperType )
    {
        this.scraperType = scraperType;
    }

    /**
     * Sets the attribute source.
     * 
     * @param attributeSource
     */
    public void setAttributeSource( String attributeSource )
    {
        this.attributeSource = attributeSource;
    }

    /**
     * Mixes the class-name hash with every field so that equal objects of other model classes with
     * the same field values tend to hash differently; keep this field set in step with equals.
     */
    public int hashCode( )
    {
        return Helper.hash(
                classNameHashCode,
                this.scraperSource,
                this.scraper,
                this.hints,
                this.scraperConstraint,
                this.scraperConstraints,
                this.contentType,
                this.scraperType,
                this.attributeSource );
    }

    /**
     * Fields are compared in the same set hashCode uses; a field added to one method must be added
     * to the other or the hash contract breaks.
     */
    public boolean equals( Object obj )
    {
        boolean result = false;
        // instanceof is false for null, so equals(null) returns false.
        if ( obj instanceof ScraperSpecification )
        {
            ScraperSpecification other = (ScraperSpecification) obj;
            if ( Helper.equals(
                    this.scraperSource,
                    other.scraperSource ) )
            {
                if ( Helper.equals(
                        this.scraper,
                        other.scraper ) )
                {
                    if ( Helper.equals(
                            this.hints,
                            other.hints ) )
                    {
                        if ( Helper.equals(
                                this.scraperConstraint,
                                other.scraperConstraint ) )
                        {
                            if ( Helper.equals(
                                    this.scraperConstraints,
                                    other.scraperConstraints ) )
                            {
                                if ( Helper.equals(
                                        this.contentType,
                                        other.contentType ) )
                                {
                                    if ( Helper.equals(
                                            this.scraperType,
                                            other.scraperType ) )
                                    {
                                        if ( Helper.equals(
                                                this.attributeSource,
                                                other.attributeSource ) )
                                        {
                                            result = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }
}
