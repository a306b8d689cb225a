/*
 * Turns the JSON reply of the Match call into a MatchResult, and turns an error reply into an
 * exception. Each of the five top-level keys (items, productInfoList, hints, itemIds,
 * resultInfoMap) is optional; when a key is absent its setter is never called. List elements are
 * read in array order, and each field inside an element is copied only if its key is present. Any
 * JSONException, whether from malformed text, a wrong value type or a missing required key, is
 * rethrown as a NativeException, so callers see one failure type for bad replies.
 */
package com.amazon.pcomp.model.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Unmarshaller;
import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.CoralUnknownException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.pcomp.model.ItemId;
import com.amazon.pcomp.model.MatchItem;
import com.amazon.pcomp.model.MatchMetadata;
import com.amazon.pcomp.model.MatchResult;
import com.amazon.pcomp.model.ProductInfo;
import com.amazon.pcomp.model.RequestHint;
import com.amazon.pcomp.model.SCompInfo;
import com.amazon.pcomp.model.StaleBlacklistException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchActivityUnmarshaller implements Unmarshaller
{
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.amazon.CoralAndroidClient.ClientBase.Unmarshaller#
     * UnmarshalOutput(java.lang.String)
     */
    @Override
    public ClientOutput UnmarshalOutput( String jsonData ) throws NativeException
    {
        try
        {
            // Parses the whole reply up front; text that is not a JSON object fails here and
            // reaches the NativeException wrap below.
            JSONObject jsonObject = new JSONObject( jsonData );
            // Holds the nested itemId object of the current item; it is reassigned for each item
            // that has one.
            JSONObject temp = null;
            MatchResult matchResult = new MatchResult( );

            if ( jsonObject.has( "items" ) )
            {
                JSONArray jsonArray = jsonObject.getJSONArray( "items" );
                List<MatchItem> items = new ArrayList<MatchItem>( );
                // One MatchItem per array element, so the items list always has the same length
                // and order as the JSON array, even for elements with no known keys.
                for ( int i = 0; i < jsonArray.length( ); ++i )
                {
                    // Each element is read as a string and parsed again as its own object; if an
                    // element cannot be parsed, the whole reply fails rather than that one item
                    // being skipped.
                    JSONObject tempArrayVal = new JSONObject( jsonArray.getString( i ) );
                    MatchItem tempArrayReturnVal = new MatchItem( );
                    // itemId is a nested object; marketplace and asin are each copied only when
                    // present, so an empty object still yields an ItemId with neither set.
                    if ( tempArrayVal.has( "itemId" ) )
                    {
                        temp = tempArrayVal.getJSONObject( "itemId" );
                        ItemId tempReturnVal = new ItemId( );
                        if ( temp.has( "marketplace" ) )
                        {
                            tempReturnVal.setMarketplace( temp.getString( "marketplace" ) );
                        }
                        if ( temp.has( "asin" ) )
                        {
                            tempReturnVal.setAsin( temp.getString( "asin" ) );
                        }
                        tempArrayReturnVal.setItemId( tempReturnVal );
                    }
                    if ( tempArrayVal.has( "matchMetadata" ) )
                    {
                        // Metadata is a list inside each item, decoded by the same
                        // read-and-reparse pattern with its own index j.
                        JSONArray nestedArray = tempArrayVal.getJSONArray( "matchMetadata" );
                        List<MatchMetadata> nestedList = new ArrayList<MatchMetadata>( );
                        for ( int j = 0; j < nestedArray.length( ); ++j )
                        {
                            JSONObject nestedArrayJson = new JSONObject( nestedArray.getString( j ) );
                            MatchMetadata nestedEntry = new MatchMetadata( );
                            if ( nestedArrayJson.has( "scraperSource" ) )
                            {
                                nestedEntry.setScraperSource( nestedArrayJson.getString( "scraperSource" ) );
                            }
                            if ( nestedArrayJson.has( "scraperType" ) )
                            {
                                nestedEntry.setScraperType( nestedArrayJson.getString( "scraperType" ) );
                            }
                            if ( nestedArrayJson.has( "rankerName" ) )
                            {
                                nestedEntry.setRankerName( nestedArrayJson.getString( "rankerName" ) );
                            }
                            if ( nestedArrayJson.has( "matcherName" ) )
                            {
                                nestedEntry.setMatcherName( nestedArrayJson.getString( "matcherName" ) );
                            }
                            if ( nestedArrayJson.has( "contentType" ) )
                            {
                                nestedEntry.setContentType( nestedArrayJson.getString( "contentType" ) );
                            }
                            // An entry is added even when none of its five keys are present, so
                            // the metadata list matches the JSON array one to one.
                            nestedList.add( nestedEntry );
                        }
                        tempArrayReturnVal.setMatchMetadata( nestedList );
                    }
                    items.add( tempArrayReturnVal );
                }
                matchResult.setItems( items );
            }
            if ( jsonObject.has( "productInfoList" ) )
            {
                JSONArray jsonArray = jsonObject.getJSONArray( "productInfoList" );
                List<ProductInfo> returnVal = new ArrayList<ProductInfo>( );
                // Product entries are decoded in array order, and each field is copied only when
                // its key is present.
                for ( int i = 0; i < jsonArray.length( ); ++i )
                {
                    JSONObject tempArrayVal = new JSONObject( jsonArray.getString( i ) );
                    ProductInfo tempArrayReturnVal = new ProductInfo( );
                    if ( tempArrayVal.has( "asin" ) )
                    {
                        tempArrayReturnVal.setAsin( tempArrayVal.getString( "asin" ) );
                    }
                    if ( tempArrayVal.has( "merchantName" ) )
                    {
                        tempArrayReturnVal.setMerchantName( tempArrayVal.getString( "merchantName" ) );
                    }
                    if ( tempArrayVal.has( "thumbnailImageUrl" ) )
                    {
                        tempArrayReturnVal.setThumbnailImageUrl( tempArrayVal.getString( "thumbnailImageUrl" ) );
                    }
                    if ( tempArrayVal.has( "currencyType" ) )
                    {
                        tempArrayReturnVal.setCurrencyType( tempArrayVal.getString( "currencyType" ) );
                    }
                    if ( tempArrayVal.has( "title" ) )
                    {
                        tempArrayReturnVal.setTitle( tempArrayVal.getString( "title" ) );
                    }
                    if ( tempArrayVal.has( "averageOverallRating" ) )
                    {
                        // The rating is read as a string and converted with Double.valueOf, for
                        // example "4.5" becomes 4.5. Text that is not numeric throws
                        // NumberFormatException, which is not a JSONException, so it is not caught
                        // below.
                        tempArrayReturnVal.setAverageOverallRating( Double.valueOf( tempArrayVal
                                .getString( "averageOverallRating" ) ) );
                    }
                    if ( tempArrayVal.has( "numberOfReviews" ) )
                    {
                        // Read as a long, for example 120 reviews becomes 120L.
                        tempArrayReturnVal.setNumberOfReviews( tempArrayVal.getLong( "numberOfReviews" ) );
                    }
                    if ( tempArrayVal.has( "buyingPrice" ) )
                    {
                        tempArrayReturnVal.setBuyingPrice( tempArrayVal.getString( "buyingPrice" ) );
                    }
                    if ( tempArrayVal.has( "availabilityCondition" ) )
                    {
                        // Read as a boolean; a value that cannot be read as one throws
                        // JSONException and fails the whole reply.
                        tempArrayReturnVal
                                .setAvailabilityCondition( tempArrayVal.getBoolean( "availabilityCondition" ) );
                    }
                    if ( tempArrayVal.has( "isPrimeEligible" ) )
                    {
                        tempArrayReturnVal.setIsPrimeEligible( tempArrayVal.getBoolean( "isPrimeEligible" ) );
                    }
                    returnVal.add( tempArrayReturnVal );
                }
                matchResult.setProductInfoList( returnVal );
            }
            if ( jsonObject.has( "hints" ) )
            {
                // Top-level hints are name/value pairs, each copied only when present.
                JSONArray jsonArray = jsonObject.getJSONArray( "hints" );
                List<RequestHint> hints = new ArrayList<RequestHint>( );
                for ( int i = 0; i < jsonArray.length( ); ++i )
                {
                    JSONObject tempArrayVal = new JSONObject( jsonArray.getString( i ) );
                    RequestHint tempArrayReturnVal = new RequestHint( );
                    if ( tempArrayVal.has( "name" ) )
                    {
                        tempArrayReturnVal.setName( tempArrayVal.getString( "name" ) );
                    }
                    if ( tempArrayVal.has( "value" ) )
                    {
                        tempArrayReturnVal.setValue( tempArrayVal.getString( "value" ) );
                    }
                    hints.add( tempArrayReturnVal );
                }
                matchResult.setHints( hints );
            }
            if ( jsonObject.has( "itemIds" ) )
            {
                // Top-level itemIds use the same marketplace/asin shape as an item's nested
                // itemId.
                JSONArray jsonArray = jsonObject.getJSONArray( "itemIds" );
                List<ItemId> itemIds = new ArrayList<ItemId>( );
                for ( int i = 0; i < jsonArray.length( ); ++i )
                {
                    JSONObject tempArrayVal = new JSONObject( jsonArray.getString( i ) );
                    ItemId tempArrayReturnVal = new ItemId( );
                    if ( tempArrayVal.has( "marketplace" ) )
                    {
                        tempArrayReturnVal.setMarketplace( tempArrayVal.getString( "marketplace" ) );
                    }
                    if ( tempArrayVal.has( "asin" ) )
                    {
                        tempArrayReturnVal.setAsin( tempArrayVal.getString( "asin" ) );
                    }
                    itemIds.add( tempArrayReturnVal );
                }
                matchResult.setItemIds( itemIds );
            }

            if ( jsonObject.has( "resultInfoMap" ) )
            {
                // resultInfoMap is a JSON object keyed by name, not an array; every value under it
                // must itself be an object, or getJSONObject throws and the whole reply fails.
                JSONObject jsonObject2 = jsonObject.getJSONObject( "resultInfoMap" );
                // A HashMap keeps each key from the reply but not its order.
                Map<String, SCompInfo> returnVal = new HashMap<String, SCompInfo>( );

                for ( Iterator<String> it = jsonObject2.keys( ); it.hasNext( ); )
                {
                    String key = it.next( );
                    JSONObject jsob = jsonObject2.getJSONObject( key );
                    SCompInfo sCompInfo = new SCompInfo( );
                    if ( jsob.has( "totalResultCount" ) )
                    {
                        // Read as an int; any other field of the entry is copied only when its key
                        // is present.
                        sCompInfo.setTotalResultCount( jsob.getInt( "totalResultCount" ) );
                    }
                    if ( jsob.has( "correctionType" ) )
                    {
                        sCompInfo.setCorrectionType( jsob.getString( "correctionType" ) );
                    }
                    if ( jsob.has( "finalQuery" ) )
                    {
                        sCompInfo.setFinalQuery( jsob.getString( "finalQuery" ) );
                    }
                    if ( jsob.has( "originalQuery" ) )
                    {
                        sCompInfo.setOriginalQuery( jsob.getString( "originalQuery" ) );
                    }
                    if ( jsob.has( "name" ) )
                    {
                        sCompInfo.setName( jsob.getString( "name" ) );
                    }
                    // The map key is the JSON key, which is separate from any name field inside
                    // the entry.
                    returnVal.put(
                            key,
                            sCompInfo );

                }
                matchResult.setResultInfoMap( returnVal );
            }

            // Reached only if every present section decoded without error; a reply with none of
            // the keys yields an empty MatchResult.
            return matchResult;
        }
        catch ( JSONException x )
        {
            throw new NativeException( x );
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.amazon.CoralAndroidClient.ClientBase.Unmarshaller#
     * UnmarshalException(java.lang.String)
     */
    @Override
    public CoralException UnmarshalException( String jsonData ) throws NativeException
    {
        try
        {
            JSONObject jsonObject = new JSONObject( jsonData );
            // __type is required; if it is missing, getString throws and the error itself fails as
            // a NativeException.
            String type = jsonObject.getString( "__type" );
            // Defaults to an empty message when the reply has no message key.
            String message = "";
            if ( jsonObject.has( "message" ) )
            {
                message = jsonObject.getString( "message" );
            }
            // A suffix test, so any qualified type name ending in StaleBlacklistException, such as
            // one of the form prefix#StaleBlacklistException, maps to that exception.
            if ( type.endsWith( "StaleBlacklistException" ) )
            {
                return new StaleBlacklistException( message );
            }
            // Any other error type becomes a CoralUnknownException carrying the type name and the
            // full raw JSON text.
            return new CoralUnknownException( type, jsonData );
        }
        catch ( JSONException x )
        {
            throw new NativeException( x );
        }
    }

}
