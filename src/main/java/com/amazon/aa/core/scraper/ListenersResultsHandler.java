package com.amazon.aa.core.scraper;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.ScraperSpec;
import com.amazon.aascraperservice.ListenerSpecificationWireType;
import com.amazon.aascraperservice.ListenersResponse;
import com.amazon.aascraperservice.ScraperSpecificationWireType;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Handle responses from a call to listeners or listenersAsync
 */
public class ListenersResultsHandler implements ResultHandler {

    /**
     * Map Scraper type names into PCOMP type names
     */
    public static final Map<String, String> SCRAPER_TO_PCOMP_CONTENT_TYPES;

    static {
        // Built once in the static block, so the map is immutable and shared by all handlers;
        // lookups with a null key throw rather than return null.
        ImmutableMap.Builder<String, String> builder = new ImmutableMap.Builder<>();

        // Scraper content types not listed here pass through unchanged under their scraper name.
        builder.put("DetailPageSku", "CMTSku");
        builder.put("DetailPageProductTitle", "ProductTitle");

        SCRAPER_TO_PCOMP_CONTENT_TYPES = builder.build();
    }

    public final ContextualInput mContextualInput;
    public final ScraperSpecCache mScraperSpecCache;
    public final ResponseCallback<ScraperSpec, Throwable> mDelegate;

    /**
     * Construct a ResultHandler to be passed to listeners or listenersAsync on the ScraperService
     * client from aascraper-client-java
     *
     * @param contextualInput The input which generated the current call to listeners, used to save
     *                        the response to the ScraperSpecCache.
     * @param scraperSpecCache A cache of previously returned ScraperSpecs, the response from this
     *                         call to listeners will be saved in this cache.
     * @param delegate Callback that will be executed if we receive a response from listeners
     */
    public ListenersResultsHandler(
        final ContextualInput contextualInput,
        final ScraperSpecCache scraperSpecCache,
        final ResponseCallback<ScraperSpec, Throwable> delegate) {
        mContextualInput = contextualInput;
        mScraperSpecCache = scraperSpecCache;
        mDelegate = delegate;
    }

    /**
     * Convert the model format used by ScraperService into the model format used by CORE
     *
     * @param listenersResponse the response from a listeners/listenersAsync call from aascraper-client-java
     *
     * @return a ScraperSpec representation of the listenersResponse
     */
    public final ScraperSpec convertListenersResponse(final ListenersResponse listenersResponse) {
        // One ScraperSpec collects the scrapers from every listener; an empty listeners list
        // yields a spec with no scrapers.
        final ScraperSpec scraperSpec = new ScraperSpec();

        // Each listener can contain multiple scrapers
        // For now treat all of the scrapers from all of the listeners as a single set of scrapers.
        for (final ListenerSpecificationWireType listener : listenersResponse.listeners) {
            for (
                final ScraperSpecificationWireType scraper : listener.scraperSpecifications
                ) {
                // If some of the information required to construct a ScraperSpec is not present
                // we substitute some dummy data.
                final String resourceName = scraper.scraperSource != null
                    ? scraper.scraperSource
                    : "UnknownSource";
                // Falls back to the raw scraper type when no mapping exists; a null contentType
                // reaches ImmutableMap.get, which returns null, so Optional.or is then handed null
                // and throws, which onSuccess reports through onError.
                final String contentType = Optional
                    .fromNullable(SCRAPER_TO_PCOMP_CONTENT_TYPES.get(scraper.contentType))
                    .or(scraper.contentType);
                // Expression type and expression are passed through as received, with no default,
                // so they may be null.
                final String expressionType = scraper.expressionType;
                final String expression = scraper.expression;
                final String signature = scraper.signature != null
                    ? scraper.signature
                    : "UnknownSignature";
                // A missing attribute source becomes an empty string rather than null, unlike
                // source and signature, which get placeholder names.
                final String attribute = scraper.attributeSource != null
                    ? scraper.attributeSource
                    : "";

                // Every entry is built with an empty trailing list.
                final ScraperSpec.Scraper scraperEntry = new ScraperSpec.Scraper(
                    resourceName,
                    contentType,
                    expressionType,
                    expression,
                    signature,
                    attribute,
                    ImmutableList.of()
                );

                scraperSpec.mScrapers.add(scraperEntry);
            }
        }
        return scraperSpec;
    }

    @Override
    public void onException(final ClientException ce) {
        // Client failures are logged here and forwarded unchanged; nothing is cached on this path.
        Log.e(
            ListenersResultsHandler.class,
            "ScraperClient threw exception",
            ce);
        mDelegate.onError(ce);
    }

    @Override
    public void onSuccess(final ClientOutput clientOutput) {
        try {
            // The cast throws ClassCastException if the output is not a ListenersResponse; the
            // catch below turns that into onError.
            final ListenersResponse listenersResponse = (ListenersResponse) clientOutput;
            final ScraperSpec scraperSpec = convertListenersResponse(listenersResponse);

            // The spec is cached before the delegate sees it, so a later lookup for the same input
            // can hit the cache even while the delegate is still running.
            mScraperSpecCache.save(mContextualInput, scraperSpec);

            // If the delegate itself throws, the catch below also calls its onError, so a delegate
            // can be told of both success and error for one response.
            mDelegate.onSuccess(scraperSpec);
        } catch (final Throwable t) {
            Log.e(
                ListenersResultsHandler.class,
                "Unexpected error converting the Scrapers response into a ScraperSpec",
                t
            );

            // If we encounter an error -
            // log the error and return the exception via the mDelegate's onError method
            mDelegate.onError(t);
        }
    }
}
