package com.amazon.pcomp.model.api;

import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.pcomp.model.MatchQuery;
import com.amazon.pcomp.model.ScrapersQuery;

/**
 * Async client contract; each call hands its outcome to the given handler instead of returning it.
 */
public interface BITProductCompassService
{

    /**
     * @param scrapersQuery
     *            The input to Scrapers API.
     * @param resultHandler
     */
    void scrapersAsync( ScrapersQuery scrapersQuery, ResultHandler resultHandler );

    /**
     * @param resultHandler
     */
    void scrapableAsync( ResultHandler resultHandler );

    /**
     * @param matchQuery
     *            The input to Match API.
     * @param resultHandler
     */
    void matchAsync( MatchQuery matchQuery, ResultHandler resultHandler );

}
