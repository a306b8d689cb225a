/*
 * Builds the outgoing request for the Match call from a MatchQuery. Scalar fields are always
 * written: a null value is sent as an explicit NullValue, so the key is always present. A null
 * hints or contents list instead leaves that key out entirely. A null query produces a request
 * with an empty structure.
 */
package com.amazon.pcomp.model.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.amazon.CoralAndroidClient.Model.ListValue;
import com.amazon.CoralAndroidClient.Model.NullValue;
import com.amazon.CoralAndroidClient.Model.StringValue;
import com.amazon.CoralAndroidClient.Model.StructureValue;
import com.amazon.pcomp.model.Content;
import com.amazon.pcomp.model.MatchQuery;
import com.amazon.pcomp.model.RequestHint;

public class MatchQueryMarshaller implements Marshaller<MatchQuery>
{
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.amazon.CoralAndroidClient.ClientBase.Marshaller#marshal(com.amazon
     * .CoralAndroidClient.ClientBase.ClientInput)
     */
    @Override
    public ClientRequest marshal( MatchQuery matchQuery )
    {
        StructureValue structureValue = new StructureValue( );
        // The operation name selects the Match call on the service; the fields are put into
        // structureValue after this.
        ClientRequest clientRequest = new ClientRequest(
                "com.amazon.pcomp.model.BITProductCompassService.Match",
                structureValue );

        // With a null query no fields are written and the empty structure is sent.
        if ( matchQuery != null )
        {
            // A null marketplace is sent as an explicit null, not omitted.
            if ( matchQuery.getMarketplace( ) != null )
            {
                structureValue.put(
                        "marketplace",
                        new StringValue( matchQuery.getMarketplace( ) ) );
            }
            else
            {
                structureValue.put(
                        "marketplace",
                        new NullValue( ) );
            }
            if ( matchQuery.getContentOrigin( ) != null )
            {
                structureValue.put(
                        "contentOrigin",
                        new StringValue( matchQuery.getContentOrigin( ) ) );
            }
            else
            {
                structureValue.put(
                        "contentOrigin",
                        new NullValue( ) );
            }
            // A null list omits the hints key, while an empty list sends an empty list, so the
            // service can tell the two apart.
            if ( matchQuery.getHints( ) != null )
            {
                ListValue listVal = new ListValue( );
                structureValue.put(
                        "hints",
                        listVal );
                // Each hint becomes a structure that always has both name and value keys; a null
                // element in the list would throw NullPointerException on getName.
                for ( RequestHint hints : matchQuery.getHints( ) )
                {
                    StructureValue entryStruct = new StructureValue( );
                    if ( hints.getName( ) != null )
                    {
                        entryStruct.put(
                                "name",
                                new StringValue( hints.getName( ) ) );
                    }
                    else
                    {
                        entryStruct.put(
                                "name",
                                new NullValue( ) );
                    }
                    if ( hints.getValue( ) != null )
                    {
                        entryStruct.put(
                                "value",
                                new StringValue( hints.getValue( ) ) );
                    }
                    else
                    {
                        entryStruct.put(
                                "value",
                                new NullValue( ) );
                    }
                    listVal.add( entryStruct );
                }
            }
            // Contents follow the hints pattern: a null list omits the key, and each element
            // becomes a structure with all four keys. For example, an entry with only its content
            // set is sent as scraperType, scraperSource and contentType nulls plus the content
            // string.
            if ( matchQuery.getContents( ) != null )
            {
                ListValue listVal2 = new ListValue( );
                structureValue.put(
                        "contents",
                        listVal2 );
                for ( Content contents : matchQuery.getContents( ) )
                {
                    StructureValue entryStruct2 = new StructureValue( );

                    // Each of the four content fields is sent as its string when set, or as an
                    // explicit NullValue when null.
                    if ( contents.getScraperType( ) != null )
                    {
                        entryStruct2.put(
                                "scraperType",
                                new StringValue( contents.getScraperType( ) ) ); // Leaf
                                                                                 // Node
                    }
                    else
                    {
                        entryStruct2.put(
                                "scraperType",
                                new NullValue( ) );
                    }

                    if ( contents.getScraperSource( ) != null )
                    {
                        entryStruct2.put(
                                "scraperSource",
                                new StringValue( contents.getScraperSource( ) ) ); // Leaf
                                                                                   // Node
                    }
                    else
                    {
                        entryStruct2.put(
                                "scraperSource",
                                new NullValue( ) );
                    }

                    if ( contents.getContentType( ) != null )
                    {
                        entryStruct2.put(
                                "contentType",
                                new StringValue( contents.getContentType( ) ) ); // Leaf
                                                                                 // Node
                    }
                    else
                    {
                        entryStruct2.put(
                                "contentType",
                                new NullValue( ) );
                    }

                    if ( contents.getContent( ) != null )
                    {
                        entryStruct2.put(
                                "content",
                                new StringValue( contents.getContent( ) ) ); // Leaf
                                                                             // Node
                    }
                    else
                    {
                        entryStruct2.put(
                                "content",
                                new NullValue( ) );
                    }

                    // Entries are appended in list order, so the service sees them in the same
                    // order as getContents.
                    listVal2.add( entryStruct2 );
                }
            }
        }
        return clientRequest;
    }
}
