package com.amazon.pcomp.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.List;

/**
 * Result matched item
 */
public class MatchItem implements ClientInput, ClientOutput
{
    /**
     * Hash code of the class name.
     */
    private final static int classNameHashCode = Helper.hash("com.amazon.pcomp.model.MatchItem");

    /**
     * The matched item Id that matches a scraped content
     */
    private ItemId itemId;

    /**
     * Match metadata information about the above item id
     */
    private List<MatchMetadata> matchMetadata;

    /**
     * Sets the matched item
     *
     * @param itemId The matched item to set
     */
    public void setItemId( ItemId itemId )
    {
        this.itemId = itemId;
    }

    /**
     * Sets the metadata information about the above matched item
     *
     * @param matchMetadata The metadata information to set
     */
    public void setMatchMetadata( List<MatchMetadata> matchMetadata )
    {
        this.matchMetadata = matchMetadata;
    }

    @Override
    public int hashCode()
    {
        // Hashing the nested ItemId and metadata list relies on their own hashCode methods, which
        // follow the same scheme.
        return Helper.hash( classNameHashCode, itemId, matchMetadata );
    }

    @Override
    public boolean equals( Object object )
    {
        boolean retVal = false;

        if ( object instanceof MatchItem ) {
            MatchItem other = (MatchItem) object;
            // Equality is deep: it defers to ItemId.equals and to element-wise equality of the
            // metadata list.
            retVal = Helper.equals( itemId, other.itemId ) && Helper.equals( matchMetadata, other.matchMetadata );
        }
        return retVal;
    }

}
