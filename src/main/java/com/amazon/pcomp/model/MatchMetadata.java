package com.amazon.pcomp.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

/**
 * Metadata about the Match.
 */
public class MatchMetadata implements ClientInput, ClientOutput
{
    /**
     * Hash code of the class name.
     */
    private final static int classNameHashCode = Helper.hash("com.amazon.pcomp.model.MatchMetadata");

    /**
     * The scraper source for this match metadata information
     */
    private String scraperSource;

    /**
     * The scraper type for this match metadata information
     */
    private String scraperType;

    /**
     * The ranker name for this match metadata information
     */
    private String rankerName;

    /**
     * The matcher name for this match metadata information
     */
    private String matcherName;

    /**
     * The data type for this match metadata information
     */
    private String contentType;

    /**
     * Sets the scraper source
     *
     * @param scraperSource The scraper source to set
     */
    public void setScraperSource( String scraperSource )
    {
        this.scraperSource = scraperSource;
    }

    /**
     * Sets the scraper type
     *
     * @param scraperType The scraper type to set
     */
    public void setScraperType( String scraperType )
    {
        this.scraperType = scraperType;
    }

    /**
     * Sets the ranker name
     *
     * @param rankerName The ranker name to set
     */
    public void setRankerName( String rankerName )
    {
        this.rankerName = rankerName;
    }

    /**
     * Sets the matcher name
     *
     * @param matcherName The matcher name to set
     */
    public void setMatcherName( String matcherName )
    {
        this.matcherName = matcherName;
    }

    /**
     * Sets the content type
     *
     * @param contentType The content type to set
     */
    public void setContentType( String contentType )
    {
        this.contentType = contentType;
    }

    @Override
    public int hashCode()
    {
        // All five setter-backed fields are hashed, and equals compares the same five; these
        // classes have no getters, so equality is the only way these fields are observed.
        return Helper.hash( classNameHashCode, scraperSource, scraperType, rankerName, matcherName, contentType );
    }

    @Override
    public boolean equals( Object object )
    {
        boolean retVal = false;
        if ( object instanceof MatchMetadata ) {
            MatchMetadata other = (MatchMetadata) object;
            // Fields are compared in declaration order; any one mismatch or null-versus-value
            // difference makes the objects unequal.
            retVal =
                    Helper.equals( scraperSource, other.scraperSource ) && Helper.equals( scraperType, other.scraperType )
                            && Helper.equals( rankerName, other.rankerName ) && Helper.equals( matcherName, other.matcherName )
                            && Helper.equals( contentType, other.contentType );
        }
        return retVal;
    }

}
