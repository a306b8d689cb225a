package com.amazon.pcomp.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.List;

/**
 * Result matching query data structure
 */
public class MatchQuery implements ClientInput, ClientOutput
{
    /**
     * Hash code of the class name.
     */
    private final static int classNameHashCode = Helper.hash("com.amazon.pcomp.model.MatchQuery");

    /**
     * The marketplace asking for the matching
     */
    private String marketplace;

    /**
     * The origin of the content
     */
    private String contentOrigin;

    /**
     * The metadata hints about the content.
     */
    private List<RequestHint> hints;

    /**
     * The scraped contents
     */
    private List<Content> contents;

    /**
     * Returns the marketplace
     *
     * @return The marketplace
     */
    public String getMarketplace()
    {
        return this.marketplace;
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
     * Returns the content origin
     *
     * @return The content origin
     */
    public String getContentOrigin()
    {
        return this.contentOrigin;
    }

    /**
     * Sets the content origin
     *
     * @param contentOrigin The content origin to set
     */
    public void setContentOrigin( String contentOrigin )
    {
        this.contentOrigin = contentOrigin;
    }

    /**
     * Returns the hint list
     *
     * @return The hint list to return
     */
    public List<RequestHint> getHints()
    {
        // The live list is returned, so changes by the caller show up in this query and in its
        // hash.
        return this.hints;
    }

    /**
     * Returns the scraped content list
     *
     * @return The scraped content list
     */
    public List<Content> getContents()
    {
        return this.contents;
    }

    /**
     * Sets the scraped content list
     *
     * @param contents The scraped content list to set
     */
    public void setContents( List<Content> contents )
    {
        this.contents = contents;
    }

    @Override
    public int hashCode()
    {
        // Hints and contents are hashed as whole lists, so reordering either list changes the
        // hash.
        return Helper.hash( classNameHashCode, marketplace, contentOrigin, hints, contents );
    }

    @Override
    public boolean equals( Object object )
    {
        boolean retVal = false;

        if ( object instanceof MatchQuery ) {
            MatchQuery other = (MatchQuery) object;
            // The list comparison defers to RequestHint and Content equality, so two queries built
            // from the same scraped data are equal.
            retVal =
                    Helper.equals( marketplace, other.marketplace ) && Helper.equals( contentOrigin, other.contentOrigin )
                            && Helper.equals( hints, other.hints ) && Helper.equals( contents, other.contents );
        }
        return retVal;
    }

}
