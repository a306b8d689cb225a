/*
 * Turns a Coral scrapers response into a ScraperSpec and passes it, or any failure, to a delegate
 * callback. onSuccess casts the output to ScrapersResult and builds the spec; errors raised during
 * that step go to the delegate's onError, and so do client exceptions that reach onException.
 */
package com.amazon.aa.core.pcomp.handler;

import android.util.Log;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.concepts.pcomp.ScraperSpec;
import com.amazon.pcomp.model.ScraperSpecification;
import com.amazon.pcomp.model.ScrapersResult;

/**
 * Handler called when a scrapers request retrieves a result
 */
public class ScrapersResultHandler implements ResultHandler {

    private static final String TAG = ScrapersResultHandler.class.getSimpleName();

    private final ResponseCallback<ScraperSpec, Throwable> mDelegate;

    public ScrapersResultHandler(final ResponseCallback<ScraperSpec, Throwable> delegate) {
        mDelegate = delegate;
    }

    @Override
    public void onSuccess(final ClientOutput result) {
        try {
            final ScraperSpec scraperSpec = convertScrapersResponse((ScrapersResult) result);
            // This call sits inside the try, so an exception thrown by the delegate's own
            // onSuccess is caught below and sent to the same delegate's onError.
            mDelegate.onSuccess(scraperSpec);
        } catch (final Throwable t) {
            Log.e(TAG, "Unexpected error converting the Scrapers response into a ScraperSpec", t);
            mDelegate.onError(t);
        }
    }

    @Override
    public void onException(final ClientException exception) {
        Log.e(TAG, "Scraper threw exception", exception);
        mDelegate.onError(exception);
    }

    private static ScraperSpec convertScrapersResponse(final ScrapersResult result) {
        final ScraperSpec scraperSpec = new ScraperSpec();
        // Each specification becomes one Scraper, added in list order. An empty list gives an
        // empty ScraperSpec, not an error.
        for (final ScraperSpecification scraper : result.getScraperSpecifications()) {
            scraperSpec.addScraper(new ScraperSpec.Scraper(scraper.getContentType(), scraper.getScraperType(), scraper.getScraper()));
        }
        return scraperSpec;
    }
}
