/*
 * Provides product matching, scraper lists and origin support by calling the ProductCompass
 * service through an asynchronous client that the factory returns for the device's marketplace
 * locale. isOriginSupported is handed to a ScrapableQueryManager built on the same factory.
 * fetchScrapers and findProductMatch first build a query, then request a client, and send the
 * query only when the client arrives; an error in getting the client is logged and passed on to
 * the caller's callback. The scrapers reply passes through GetScrapersCallback, which adds
 * scrapers for the origin's host from the RSComp configuration and ProductTitle scrapers from the
 * title rules store before handing the spec on.
 */
package com.amazon.aa.core.pcomp;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.concepts.interfaces.PCompProvider;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.concepts.pcomp.ScrapedContent;
import com.amazon.aa.core.concepts.pcomp.ScraperSpec;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.rscomp.RSCompConfiguration;
import com.amazon.aa.core.concepts.workflow.WorkflowListType;
import com.amazon.aa.core.pcomp.factory.ProductCompassServiceClientFactory;
import com.amazon.aa.core.pcomp.handler.MatchResultHandler;
import com.amazon.aa.core.pcomp.handler.ScrapersResultHandler;
import com.amazon.aa.core.pcomp.scrapable.ScrapableQueryManager;
import com.amazon.aa.core.platform.workflow.provider.SupportedTitleRulesStore;
import com.amazon.pcomp.model.Content;
import com.amazon.pcomp.model.MatchQuery;
import com.amazon.pcomp.model.ScrapersQuery;
import com.amazon.pcomp.model.api.BITProductCompassService;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * An implementation of {@link PCompProvider} that uses coral to talk to ProductCompass.
 */
public class PCompCoralServiceLayer implements PCompProvider {
    /** Used for logging. */
    private final static String TAG = "PCompCoralServiceLayer";

    /** Provides coral clients for PCOMP. */
    private final ProductCompassServiceClientFactory mPCompClientFactory;

    /** Provides custom RSComp scrapers per host. */
    private RSCompConfiguration mRSCompConfiguration;
    /**
     * Built from the constructor's client factory rather than passed in, so origin-support queries
     * use the same client source as the other calls.
     */
    private final ScrapableQueryManager mScrapableQueryManager;
    /**
     * Looked up by full origin URI in GetScrapersCallback to add ProductTitle scrapers.
     */
    private final SupportedTitleRulesStore mSupportedTitleRulesStore;

    /**
     * Constructor for the coral layer to communicate with PCOMP.
     *
     * @param productCompassServiceClientFactory    Used to create a {@link BITProductCompassService} to query.
     * @param supportedTitleRulesStore               Provides list of scraper rules.
     * @param rsCompConfiguration                         Provides custom RSComp scrapers.
     */
    public PCompCoralServiceLayer(
            final ProductCompassServiceClientFactory productCompassServiceClientFactory,
            final SupportedTitleRulesStore supportedTitleRulesStore,
            final RSCompConfiguration rsCompConfiguration) {
        // Each dependency is checked here, so a null argument fails with NullPointerException
        // during construction instead of inside a later asynchronous callback.
        mPCompClientFactory = Preconditions.checkNotNull(productCompassServiceClientFactory);
        mSupportedTitleRulesStore = Preconditions.checkNotNull(supportedTitleRulesStore);
        mRSCompConfiguration = Preconditions.checkNotNull(rsCompConfiguration);
        mScrapableQueryManager = new ScrapableQueryManager(productCompassServiceClientFactory);
    }

    @Override
    public void isOriginSupported(final Context context, final PlatformInfo deviceInfo,
                                  final ContextualInput contextualInput,
                                  final ResponseCallback<WorkflowListType, Throwable> callback) {
        // Note the argument order: the manager takes contextualInput before deviceInfo, the
        // reverse of this method's parameters.
        mScrapableQueryManager.isOriginSupported(context, contextualInput, deviceInfo, callback);
    }

    @Override
    public void fetchScrapers(final Context context,
                              final PlatformInfo deviceInfo,
                              final ContextualInput contextualInput,
                              final ResponseCallback<ScraperSpec, Throwable> responseHandler) {
        // The query is built before the client is requested and captured by the anonymous
        // callback, which sends it once the client is delivered.
        final ScrapersQuery scrapersQuery = new ScrapersQuery();
        scrapersQuery.setContentOrigin(contextualInput.getOriginUri());
        scrapersQuery.setMarketplace(deviceInfo.marketplaceLocale);

        final ResponseCallback<BITProductCompassService, Throwable> getScrapersCallback =
                new ResponseCallback<BITProductCompassService, Throwable>() {
                    @Override
                    public void onError(final Throwable throwable) {
                        Log.e(TAG, "[FetchScrapers] Error fetching PCOMP service client", throwable);
                        responseHandler.onError(throwable);
                    }

                    @Override
                    public void onSuccess(final BITProductCompassService bitProductCompassService) {
                        // The result flows through three layers: ScrapersResultHandler adapts the
                        // service response, GetScrapersCallback adds the local scrapers, and
                        // responseHandler receives the final spec.
                        bitProductCompassService.scrapersAsync(scrapersQuery,
                                new ScrapersResultHandler(
                                        new GetScrapersCallback(contextualInput, responseHandler)));
                    }
                };

        // The marketplace locale picks the client and is also set in the query above, so both
        // refer to the same marketplace.
        mPCompClientFactory.getClient(deviceInfo.marketplaceLocale, getScrapersCallback);
    }

    /**
     * A non-static inner class because it reads the outer instance's title rules store and RSComp
     * configuration; one instance is created for each fetchScrapers call and holds that call's
     * origin.
     */
    private class GetScrapersCallback implements ResponseCallback<ScraperSpec, Throwable> {
        private final ResponseCallback<ScraperSpec, Throwable> mContinuationDelegate;
        private final ContextualInput mContextualInput;

        GetScrapersCallback(final ContextualInput contextualInput,
                            final ResponseCallback<ScraperSpec, Throwable> callback) {
            mContextualInput = Preconditions.checkNotNull(contextualInput);
            mContinuationDelegate = Preconditions.checkNotNull(callback);
        }

        @Override
        public void onSuccess(final ScraperSpec scraperSpec) {
            // Title rules are looked up by the full origin URI, while the custom RSComp scrapers
            // are looked up by host only.
            final Optional<JSONArray> supportedTitleRules = mSupportedTitleRulesStore.getTitleRule(mContextualInput.getOriginUri());
            // The custom RSComp scrapers go in before the title-rule scrapers, so they come first
            // in the spec if addScraper appends.
            addCustomRSCompScrapers(scraperSpec);
            if (supportedTitleRules.isPresent()) {
                // Each array entry becomes one ProductTitle scraper; for example, an array of two
                // rules adds two scrapers. An entry that getString rejects is logged and skipped,
                // and the loop goes on with the rest.
                for (int idx = 0; idx < supportedTitleRules.get().length(); idx++) {
                    try {
                        scraperSpec.addScraper(new ScraperSpec.Scraper("ProductTitle", "ProductTitle",
                                supportedTitleRules.get().getString(idx)));
                    } catch (JSONException j) {
                        com.amazon.aa.core.common.logging.Log.e(GetScrapersCallback.class,
                                "JSONArray exception when creating scrapers", j);
                    }
                }
            }
            // Runs whether or not any title rules were found, so the caller always gets the spec
            // after the additions.
            mContinuationDelegate.onSuccess(scraperSpec);
        }

        @Override
        public void onError(final Throwable throwable) {
            // Errors are passed on unchanged and are not logged at this layer.
            mContinuationDelegate.onError(throwable);
        }

        /**
         * Fetches a list of custom RSComp Scrapers and adds them to the
         * scraperSpec that our program uses.
         *
         * @param scraperSpec received from PCOMP.
         *
         */
        private void addCustomRSCompScrapers(final ScraperSpec scraperSpec) {
            // Uri.getHost returns null when the origin has no authority part, and that null is
            // passed as is to the configuration lookup.
            final String host = Uri.parse(mContextualInput.getOriginUri()).getHost();
            final Optional<List<ScraperSpec.Scraper>> optionalScrapers = mRSCompConfiguration.getCustomRSCompScrapers(host);
            if (optionalScrapers.isPresent()) {
                scraperSpec.addScrapers(optionalScrapers.get());
            }
        }
    }

    @Override
    public void findProductMatch(final Context context, final PlatformInfo deviceInfo,
                                 final ContextualInput contextualInput,
                                 final ScrapedContent scrapedContent,
                                 final ResponseCallback<Optional<ProductMatch>, Throwable> responseHandler) {
        final MatchQuery matchQuery = buildMatchQuery(deviceInfo, contextualInput, scrapedContent);

        // If scraping produced no content units, the caller gets an absent match straight away on
        // the calling thread, and no client is requested.
        if (matchQuery.getContents().isEmpty()) {
            responseHandler.onSuccess(Optional.<ProductMatch>absent());
        } else {
            mPCompClientFactory.getClient(deviceInfo.marketplaceLocale,
                    new ResponseCallback<BITProductCompassService, Throwable>() {
                        @Override
                        public void onError(final Throwable throwable) {
                            Log.e(TAG, "[FindProductMatch] Error fetching PCOMP service client", throwable);
                            responseHandler.onError(throwable);
                        }

                        @Override
                        public void onSuccess(final BITProductCompassService bitProductCompassService) {
                            // MatchResultHandler receives the service response for
                            // responseHandler; this method does not look at the match itself.
                            bitProductCompassService.matchAsync(matchQuery, new MatchResultHandler(responseHandler));
                        }
                    });
        }
    }

    /**
     * Build the match request to send to the PCOMP service.
     *
     * @param deviceInfo Info relative to the platform where the asks is run.
     * @param contextualInput The information from the user at hand.
     * @param scrapedContent The model containing the scraped data.
     *
     * @return A model for match request that can be sent to PCOMP.
     */
    private static MatchQuery buildMatchQuery(final PlatformInfo deviceInfo,
                                              final ContextualInput contextualInput,
                                              final ScrapedContent scrapedContent) {
        // Each scraped unit maps to one Content carrying its data and content type, in iteration
        // order; for example, three units give a query with three contents.
        final Iterator<ScrapedContent.ContentUnit> iterator = scrapedContent.iterator();
        final ImmutableList.Builder<Content> contentsBuilder = new ImmutableList.Builder<>();

        while (iterator.hasNext()) {
            final ScrapedContent.ContentUnit contentUnit = iterator.next();
            final Content content = new Content();
            content.setContent(contentUnit.data());
            content.setContentType(contentUnit.contentType());
            contentsBuilder.add(content);
        }

        final MatchQuery matchQuery = new MatchQuery();
        matchQuery.setContentOrigin(contextualInput.getOriginUri());
        // The contents are stored as an ImmutableList, and the empty check in findProductMatch
        // reads this list.
        matchQuery.setContents(contentsBuilder.build());

        matchQuery.setMarketplace(deviceInfo.marketplaceLocale);
        return matchQuery;
    }

}
