/*
 * Declares the asynchronous client operations of the scraper service; each call takes a request
 * object and hands its outcome to a ResultHandler.
 */
package com.amazon.aascraperservice.api;

public interface AAScraperService {
    
    /**
     * Requests the listener specifications.
     */
    public void listenersAsync(com.amazon.aascraperservice.ListenersRequest input,
            com.amazon.CoralAndroidClient.ClientBase.ResultHandler handler);

    
    /**
     * Requests the supported scraper spaces.
     */
    public void supportedAsync(com.amazon.aascraperservice.SupportedRequest input,
            com.amazon.CoralAndroidClient.ClientBase.ResultHandler handler);

}
