/*
 * Sends each of the three service calls through the inherited invokeAsync. Each call is paired
 * with a marshaller that builds the outgoing request and an unmarshaller that turns the JSON reply
 * into an output object or an exception. The outcome reaches the caller through the given
 * ResultHandler. Each call creates a fresh marshaller and unmarshaller.
 */
package com.amazon.pcomp.model.api;

import com.amazon.CoralAndroidClient.ClientBase.ClientBase;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.pcomp.model.MatchQuery;
import com.amazon.pcomp.model.ScrapersQuery;
import com.amazon.pcomp.model.transform.MatchActivityUnmarshaller;
import com.amazon.pcomp.model.transform.MatchQueryMarshaller;
import com.amazon.pcomp.model.transform.ScrapableActivityMarshaller;
import com.amazon.pcomp.model.transform.ScrapableActivityUnmarshaller;
import com.amazon.pcomp.model.transform.ScrapersActivityUnmarshaller;
import com.amazon.pcomp.model.transform.ScrapersQueryMarshaller;

public class BITProductCompassServiceClientImp extends ClientBase implements BITProductCompassService
{

    /**
     * @param scrapersQuery
     * @param resultHandler
     */
    public void scrapersAsync( ScrapersQuery scrapersQuery, ResultHandler resultHandler )
    {
        this.invokeAsync(
                scrapersQuery,
                new ScrapersQueryMarshaller( ),
                new ScrapersActivityUnmarshaller( ),
                resultHandler );
    }

    /**
     * @param resultHandler
     */
    public void scrapableAsync( ResultHandler resultHandler )
    {
        // Scrapable has no input, so null is passed; ScrapableActivityMarshaller never reads its
        // argument and always sends an empty structure.
        this.invokeAsync(
                null,
                new ScrapableActivityMarshaller( ),
                new ScrapableActivityUnmarshaller( ),
                resultHandler );
    }

    /**
     * @param matchQuery
     * @param resultHandler
     */
    public void matchAsync( MatchQuery matchQuery, ResultHandler resultHandler )
    {
        // Match replies decode into a MatchResult, and an error type ending in
        // StaleBlacklistException decodes into that exception.
        this.invokeAsync(
                matchQuery,
                new MatchQueryMarshaller( ),
                new MatchActivityUnmarshaller( ),
                resultHandler );
    }
}
