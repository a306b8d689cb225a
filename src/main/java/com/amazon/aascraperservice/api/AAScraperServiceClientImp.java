/*
 * Joins the shared client base with the two scraper service operations.
 */
package com.amazon.aascraperservice.api;

import com.amazon.CoralAndroidClient.ClientBase.ClientBase;

public abstract class AAScraperServiceClientImp extends ClientBase implements AAScraperService {
}
