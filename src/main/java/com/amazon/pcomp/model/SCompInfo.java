/*
 * Extends ResultInfo with a result count, a correction type and two query strings, all set through
 * setters. Its hashCode and equals first defer to ResultInfo for the name and then cover the four
 * fields added here. Two instances are therefore equal only when both the inherited name and every
 * new field match.
 */
package com.amazon.pcomp.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

/**
 * Result info metadata with query details.
 */
public class SCompInfo extends ResultInfo implements ClientInput, ClientOutput
{
    /**
     * Hash code of the class name.
     */
    private final static int classNameHashCode = Helper.hash("com.amazon.pcomp.model.SCompInfo");

    /**
     * Total number of results
     */
    private Integer totalResultCount;

    /**
     * Type of correction
     */
    private String correctionType;

    /**
     * Final query
     */
    private String finalQuery;

    /**
     * Original query
     */
    private String originalQuery;

    /**
     * The count is a boxed Integer, so unlike a primitive it can stay null when no count was set.
     */
    public void setTotalResultCount( Integer totalResultCount )
    {
        this.totalResultCount = totalResultCount;
    }

    public void setCorrectionType( String correctionType )
    {
        this.correctionType = correctionType;
    }

    public void setFinalQuery( String finalQuery )
    {
        this.finalQuery = finalQuery;
    }

    public void setOriginalQuery( String originalQuery )
    {
        this.originalQuery = originalQuery;
    }

    @Override
    public int hashCode()
    {
        // Chains the parent hash, which is the name plus the ResultInfo class-name hash, with this
        // class's own class-name hash and its four fields.
        return Helper.hash( super.hashCode(), classNameHashCode, totalResultCount, correctionType, finalQuery, originalQuery );
    }

    @Override
    public boolean equals( Object object )
    {
        boolean retVal = false;

        if ( object instanceof SCompInfo ) {
            SCompInfo other = (SCompInfo) object;
            retVal =
                    super.equals( object ) && Helper.equals( totalResultCount, other.totalResultCount )
                            && Helper.equals( correctionType, other.correctionType )
                            && Helper.equals( finalQuery, other.finalQuery )
                            && Helper.equals( originalQuery, other.originalQuery );
        }
        return retVal;
    }
}
