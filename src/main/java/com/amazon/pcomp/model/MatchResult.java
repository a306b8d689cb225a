package com.amazon.pcomp.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.List;
import java.util.Map;

/**
 * The Result matching data structure which contains the result of a match request.
 */
public class MatchResult implements ClientInput, ClientOutput
{
    /**
     * Hash code of the class name.
     */
    private final static int classNameHashCode = Helper.hash("com.amazon.pcomp.model.MatchResult");

    /**
     * The items matching the scraped content
     */
    private List<MatchItem> items;

    /**
     * The ProductInfo objects for the matched item
     */
    private List<ProductInfo> productInfoList;

    /**
     * The request hints
     */
    private List<RequestHint> hints;

    /**
     * The itemIds of the items matching the scraped content.
     */
    private List<ItemId> itemIds;

    /**
     * The result info map that contains info/metadata about the result
     */
    private Map<String, SCompInfo> resultInfoMap;

    /**
     * Sets the list of matched items for the given list of scraped contents
     *
     * @param items The list of matched item to set
     */
    public void setItems( List<MatchItem> items )
    {
        this.items = items;
    }

    /**
     * Sets the list of product info for the matched items
     *
     * @param productInfoList The list of product info to set
     */
    public void setProductInfoList( List<ProductInfo> productInfoList )
    {
        this.productInfoList = productInfoList;
    }

    /**
     * Sets the request hints
     *
     * @param hints The request hints to set
     */
    public void setHints( List<RequestHint> hints )
    {
        this.hints = hints;
    }

    /**
     * Gets the list of ItemIds
     *
     * @return a list of ItemIds
     */
    public List<ItemId> getItemIds()
    {
        // The stored list is returned as is, so a caller editing it also changes this result's
        // equality and hash.
        return itemIds;
    }

    /**
     * Sets the list of ItemIds
     *
     * @param itemIds the list of ItemIds to use
     */
    public void setItemIds( List<ItemId> itemIds )
    {
        this.itemIds = itemIds;
    }

    /**
     * Sets the result info map
     *
     * @param resultInfoMap map of result info
     */
    public void setResultInfoMap( Map<String, SCompInfo> resultInfoMap )
    {
        this.resultInfoMap = resultInfoMap;
    }

    @Override
    public int hashCode()
    {
        // The hash walks every nested list and the map, so its cost grows with the size of the
        // result.
        return Helper.hash( classNameHashCode, items, productInfoList, hints, itemIds, resultInfoMap );
    }

    @Override
    public boolean equals( Object object )
    {
        boolean retVal = false;

        if ( object instanceof MatchResult ) {
            MatchResult other = (MatchResult) object;
            // Map equality holds regardless of entry order, while the lists must match element by
            // element in order.
            retVal =
                    Helper.equals( items, other.items ) && Helper.equals( productInfoList, other.productInfoList )
                            && Helper.equals( hints, other.hints ) && Helper.equals( itemIds, other.itemIds )
                            && Helper.equals( resultInfoMap, other.resultInfoMap );
        }
        return retVal;
    }
}
