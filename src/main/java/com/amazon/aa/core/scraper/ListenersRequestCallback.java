/*
 * Receives the scraper service client for a fetchScrapers call and issues the Listeners request on
 * it. The result goes to a ListenersResultsHandler, which saves the converted spec in the
 * ScraperClient's scraperSpecCache under this contextualInput and then answers responseHandler.
 */
package com.amazon.aa.core.scraper;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aascraperservice.ListenersRequest;
import com.amazon.aascraperservice.api.AAScraperService;

public class ListenersRequestCallback implements ResponseCallback {

    public final ScraperClient scraperClient;

    public final ResponseCallback responseHandler;

    public final ListenersRequest listenersRequest;

    public final ContextualInput contextualInput;

    public ListenersRequestCallback(
        final ScraperClient scraperClient,
        final ResponseCallback responseHandler,
        final ListenersRequest listenersRequest,
        final ContextualInput contextualInput) {
        this.scraperClient = scraperClient;
        this.responseHandler = responseHandler;
        this.listenersRequest = listenersRequest;
        this.contextualInput = contextualInput;
    }

    @Override
    public void onError(final Throwable error) {
        // The client lookup failed, so no Listeners call is made and the error reaches the caller
        // unchanged.
        Log.e(
            ScraperClient.class,
            "[FetchScrapers] Error fetching Scraper service client",
            error);
        responseHandler.onError(error);
    }

    @Override
    public void onSuccess(final Object object) {
        // ScraperServiceClientFactory.getClient delivers an AAScraperService here, so the cast
        // holds for callbacks built by fetchScrapers.
        final AAScraperService scraperServiceClient = (AAScraperService) object;
        scraperServiceClient.listenersAsync(
            listenersRequest,
            new ListenersResultsHandler(
                contextualInput,
                scraperClient.scraperSpecCache,
                responseHandler));
    }
}
