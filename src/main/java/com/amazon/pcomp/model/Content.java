package com.amazon.pcomp.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

/**
 * Data representing the web content.
 * <p>
 * Content consists of the scraper type and source that produced the content,
 * the content type and the scraped content itself.
 */
public class Content implements ClientInput, ClientOutput
{
    /**
     * Hash code of the class name.
     */
    private final static int classNameHashCode = Helper.hash("com.amazon.pcomp.model.Content");

    /**
     * The scraper that scraped the content
     */
    private String scraperType;

    /**
     * The origin from which the content was scraped
     */
    private String scraperSource;

    /**
     * The content type that was scraped.
     */
    private String contentType;

    /**
     * The scraped data.
     */
    private String content;

    /**
     * Returns the scraper type.
     *
     * @return The scraper type
     */
    public String getScraperType()
    {
        return this.scraperType;
    }

    /**
     * Returns the scraper source.
     *
     * @return The scraper source
     */
    public String getScraperSource()
    {
        return this.scraperSource;
    }

    /**
     * Returns the content type.
     *
     * @return The content type
     */
    public String getContentType()
    {
        return this.contentType;
    }

    /**
     * Sets the content type.
     *
     * @param contentType The content type to set
     */
    public void setContentType( String contentType )
    {
        this.contentType = contentType;
    }

    /**
     * Returns the content.
     *
     * @return The content
     */
    public String getContent()
    {
        return this.content;
    }

    /**
     * Sets the content.
     *
     * @param content The content to set
     */
    public void setContent( String content )
    {
        this.content = content;
    }

    @Override
    public int hashCode()
    {
        // The class name hash seeds the hash so that a Content and another model type holding the
        // same field values are unlikely to collide.
        return Helper.hash( classNameHashCode, scraperType, scraperSource, contentType, content );
    }

    @Override
    public boolean equals( Object object )
    {
        boolean retVal = false;

        // A null argument fails instanceof, so equals returns false for null.
        if ( object instanceof Content ) {
            Content other = (Content) object;
            // All four fields take part, matching hashCode; Helper.equals is used so null fields
            // compare without a null check here.
            retVal =
                    Helper.equals( scraperType, other.scraperType ) && Helper.equals( scraperSource, other.scraperSource )
                            && Helper.equals( contentType, other.contentType ) && Helper.equals( content, other.content );
        }
        return retVal;
    }

}
