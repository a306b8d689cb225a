package com.amazon.aa.core.pcomp.scrapable;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.workflow.WorkflowListType;
import com.amazon.aa.core.pcomp.factory.ProductCompassServiceClientFactory;
import com.amazon.pcomp.model.DomainUrlPattern;
import com.amazon.pcomp.model.ScrapableAllowList;
import com.amazon.pcomp.model.ScrapableResult;
import com.amazon.pcomp.model.api.BITProductCompassService;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.io.ByteStreams;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Utility to check IsScrapable call to products offerings.
 */
public class ScrapableQueryManager {

    /**
     * Fetched data expires one day after the moment the results are assembled, for example a
     * refresh at time t is valid until t plus 86,400,000 ms.
     */
    private static final long TIME_TO_LIVE = TimeUnit.DAYS.toMillis(1);

    private final ProductCompassServiceClientFactory mPCompClientFactory;
    private final ListeningExecutorService mExecutor;
    private ScrapableCacheData mInMemoryCache;

    /**
     * Default constructor
     * @param pCompClientFactory The ProductCompassServiceClientFactory used to generate the pcomp client
     */
    public ScrapableQueryManager(
            final ProductCompassServiceClientFactory pCompClientFactory) {
        // The default pool is fixed at 6 threads and is shared by the allow-list downloads and the
        // result listener.
        this(pCompClientFactory, Executors.newFixedThreadPool(6));
    }

    /**
     * Alternative constructor to explicitly set the thread pool executor
     * @param pCompClientFactory The ProductCompassServiceClientFactory used to generate the pcomp client
     * @param executorService The thread pool executor to run the asychronous tasks
     */
    public ScrapableQueryManager(
            final ProductCompassServiceClientFactory pCompClientFactory,
            final ExecutorService executorService) {
        mPCompClientFactory = Preconditions.checkNotNull(pCompClientFactory);
        mExecutor = MoreExecutors.listeningDecorator(Preconditions.checkNotNull(executorService));
    }

    /**
     * Checks the supplied origin to determine the {@link WorkflowListType} of the site.  This will
     * check whether the site is whitelisted, greylisted, or blacklisted.  All other
     * sites will be treated as unsupported.
     *
     * @param context The application context
     * @param contextualInput Contains information relevant to determining whether a site is in comparison workflow list
     * @param platformInfo The platform information used for the cache and the marketplace locale
     * @param delegate A delegate to hold on to the origin list results
     */
    public void isOriginSupported(
            final Context context,
            final ContextualInput contextualInput,
            final PlatformInfo platformInfo,
            final ResponseCallback<WorkflowListType, Throwable> delegate) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(contextualInput);
        Preconditions.checkNotNull(platformInfo);
        Preconditions.checkNotNull(delegate);

        // The in-memory copy is used only while it is still valid; when it has expired or was
        // never loaded, the persistent cache is tried next, and only after that is the service
        // asked.
        if (mInMemoryCache != null && mInMemoryCache.isValid()) {
            evaluateOriginSupported(contextualInput, mInMemoryCache, delegate);
        } else {
            final PersistentScrapableCache persistentCache = new PersistentScrapableCache(context, platformInfo);
            // The current time is passed in so the persistent cache can reject stored data that
            // has outlived its expiry.
            final Optional<ScrapableCacheData> optionalCacheData =
                    persistentCache.toInMemoryCache(System.currentTimeMillis());
            if (optionalCacheData.isPresent()) {
                mInMemoryCache = optionalCacheData.get();
                evaluateOriginSupported(contextualInput, mInMemoryCache, delegate);
            } else {
                // A remote fetch is started whenever neither cache is usable; nothing stops two
                // overlapping calls from each fetching and each overwriting mInMemoryCache.
                mPCompClientFactory.getClient(
                    platformInfo.marketplaceLocale,
                    new ResponseCallback<BITProductCompassService, Throwable>() {
                        @Override
                        public void onSuccess(final BITProductCompassService client) {
                            client.scrapableAsync(
                                    new ScrapableResultHandler(
                                            contextualInput,
                                            new ResponseCallback<ScrapableCacheData, Throwable>() {
                                                @Override
                                                public void onSuccess(final ScrapableCacheData cacheData) {
                                                    // The new data is kept in memory before being
                                                    // persisted, so a later call can use it even while
                                                    // the save is still under way.
                                                    mInMemoryCache = cacheData;
                                                    persistentCache.saveInMemoryCache(cacheData);

                                                    // The fresh data is evaluated directly rather than
                                                    // through mInMemoryCache, because another call may
                                                    // have replaced the field by this point.
                                                    evaluateOriginSupported(contextualInput, cacheData, delegate);
                                                }

                                                @Override
                                                public void onError(final Throwable throwable) {
                                                    // A failed refresh leaves both caches untouched and
                                                    // is passed to the caller.
                                                    delegate.onError(throwable);
                                                }
                                            }
                                    )
                            );
                        }

                        @Override
                        public void onError(final Throwable throwable) {
                            // Failure to obtain a client ends the call through the delegate with
                            // no fallback.
                            delegate.onError(throwable);
                        }
                    });
            }
        }
    }

    /*
     * Evaluates the origin against the allow/deny lists
     *
     * @param contextualInput Contains the URI of the current content origin
     * @param scrapableCacheData The scrapable cache data fetched using pcomp scrapable service
     * @param delegate a delegate to hold on to the origin list results
     */
    private void evaluateOriginSupported(
            final ContextualInput contextualInput,
            final ScrapableCacheData scrapableCacheData,
            final ResponseCallback<WorkflowListType, Throwable> delegate) {

        // The deny list is matched on the host alone, while the allow lists below are matched on
        // the full origin URI.
        final String originHost = Uri.parse(contextualInput.getOriginUri()).getHost();

        // An origin with no host, such as a relative or malformed URI, is always unsupported,
        // whatever the lists contain.
        if (TextUtils.isEmpty(originHost)) {
            // If the origin is not valid, return "Unsupported"
            delegate.onSuccess(WorkflowListType.UNSUPPORTED);
            // If the origin contains in blacklist cache data, return "Unsupported"
        } else if (scrapableCacheData.getBlacklistCache().contains(originHost)) {
            delegate.onSuccess(WorkflowListType.UNSUPPORTED);
        } else {
            String originUri = contextualInput.getOriginUri();
            // If the origin contains in whitelist cache data, return "Whitelist"
            if (scrapableCacheData.getWhitelistCache().containsOrigin(originUri)) {
                delegate.onSuccess(WorkflowListType.WHITELIST);
                // If the origin contains in greylist cache data, return "Greylist"
            } else if (scrapableCacheData.getGreylistCache().containsOrigin(originUri)) {
                delegate.onSuccess(WorkflowListType.GREYLIST);
                // If no other condition, the default would be "Unsupported"
            } else {
                delegate.onSuccess(WorkflowListType.UNSUPPORTED);
            }
        }
    }

    /**
     * Deny-list entries are reduced to their content origin strings, so only that field takes part
     * in host matching.
     */
    private static final Function<DomainUrlPattern, String> DOMAIN_URL_PATTERN_STRING_FUNCTION =
        new Function<DomainUrlPattern, String>() {
            @Override
            public String apply(final DomainUrlPattern domainUrlPattern) {
                return domainUrlPattern.getContentOrigin();
            }
        };

    /**
     * Handler for pcomp's IsScrapable results.
     */
    public class ScrapableResultHandler implements ResultHandler {

        private final ResponseCallback<ScrapableCacheData, Throwable> mDelegate;

        /**
         * Default constructor.
         *
         * @param contextualInput           origin, marketplace, etc.
         * @param delegate the delegate to be notified with results
         */
        public ScrapableResultHandler(
                final ContextualInput contextualInput,
                final ResponseCallback<ScrapableCacheData, Throwable> delegate) {
            Preconditions.checkNotNull(contextualInput);
            // contextualInput is only checked for null and is not stored.
            mDelegate = Preconditions.checkNotNull(delegate);
        }

        @Override
        public void onSuccess(ClientOutput output) {
            // The cast assumes this handler is only given to scrapableAsync; any other output type
            // throws ClassCastException before the delegate is called.
            final ScrapableResult scrapableResult = (ScrapableResult) output;

            // Fetch the blacklist first and convert it to a set which would dedup it
            final List<String> blacklistCache = Lists.transform(
                    scrapableResult.getDenyList(),
                    DOMAIN_URL_PATTERN_STRING_FUNCTION
            );
            // The deny list becomes an immutable set, so duplicate origins collapse and later
            // lookups need only a membership test.
            final Set<String> blacklistSet = ImmutableSet.<String>builder().addAll(blacklistCache).build();

            ImmutableList.Builder<ListenableFuture<Pair<String, ContentOriginSet>>> listBuilder = ImmutableList.builder();

            for (Map.Entry<String, ScrapableAllowList> allowListEntry : scrapableResult.getAllowListMap().entrySet()) {

                // Get the various components of the Scrapable call
                ScrapableAllowList scrapableAllowList = allowListEntry.getValue();
                // The initialization vectors and the downloaded bytes together define the
                // probabilistic set, so both must come from the same allow-list entry.
                List<Integer> initializationVectors = scrapableAllowList.getInitializationVectors();
                String objectUrl = scrapableAllowList.getObjectUrl();

                // Create the callable and submit it to the executor
                Callable<Pair<String, ContentOriginSet>> asyncGet = new GetAllowListCallable(
                        allowListEntry.getKey(),
                        objectUrl,
                        initializationVectors
                );
                // Each allow list is downloaded on its own pool thread, so the lists are fetched
                // in parallel and completion order is not fixed.
                listBuilder.add(mExecutor.submit(asyncGet));
            }

            ListenableFuture<List<Pair<String, ContentOriginSet>>> results =
                    Futures.allAsList(listBuilder.build());
            // The listener runs on the same pool as the downloads, so saving the results never
            // runs on the thread that delivered the service response.
            results.addListener(
                    new SaveAllowListResultsRunnable(mDelegate, results, blacklistSet),
                    mExecutor
            );
        }

        @Override
        public void onException(ClientException clientException) {
            // A service-side failure is passed on unchanged and no allow-list downloads are
            // started.
            mDelegate.onError(clientException);
        }
    }

    private class SaveAllowListResultsRunnable implements Runnable {

        private final ResponseCallback<ScrapableCacheData, Throwable> mDelegate;
        private final Set<String> mBlacklistSet;
        private ListenableFuture<List<Pair<String, ContentOriginSet>>> mResults;

        public SaveAllowListResultsRunnable(ResponseCallback<ScrapableCacheData, Throwable> delegate,
                ListenableFuture<List<Pair<String, ContentOriginSet>>> results, Set<String> blacklistSet) {
            this.mDelegate = delegate;
            this.mResults = results;
            this.mBlacklistSet = blacklistSet;
        }

        @Override
        public void run() {

            // The timestamp is taken before the results are read, so the expiry is counted from
            // when saving began.
            final long now = System.currentTimeMillis();
            // Initialize the content origin sets
            ContentOriginSet greySet = ContentOriginSets.emptySet();
            ContentOriginSet orangeSet = ContentOriginSets.emptySet();
            ContentOriginSet whiteSet = ContentOriginSets.emptySet();

            try {
                // The listener runs only after allAsList completes, so get() does not block here;
                // if any single list download failed, get() throws and the whole refresh fails
                // with no partial cache.
                List<Pair<String, ContentOriginSet>> results = mResults.get();
                for (Pair<String, ContentOriginSet> result : results) {
                    // Colors are matched exactly and case-sensitively; an unknown key is only
                    // logged, and a color absent from the response keeps its empty set, so lookups
                    // against it find nothing.
                    switch (result.first) {
                        case "Orange":
                            orangeSet = result.second;
                            break;
                        case "Grey":
                            greySet = result.second;
                            break;
                        case "White":
                            whiteSet = result.second;
                            break;
                        default:
                            Log.e("ScrapableQueryManager", "Unexpected allow list color: " + result.first);
                    }
                }
                // Save all the sets to a cache data object
                ScrapableCacheData cacheData = new ScrapableCacheData(
                        whiteSet,
                        orangeSet,
                        greySet,
                        mBlacklistSet,
                        now + TIME_TO_LIVE
                );

                // Notify the delegate we are done with the results
                mDelegate.onSuccess(cacheData);
            } catch (InterruptedException exception) {
                // The thread was interrupted while waiting for the results
                mDelegate.onError(exception);
                // Re-asserts the interrupt flag that get() cleared, so code higher on this pool
                // thread can still see the interruption after the delegate hears of the error.
                Thread.currentThread().interrupt();
            } catch (Exception exception) {
                // Any other failure while fetching or processing the results
                mDelegate.onError(exception);
            }
        }
    }

    private class GetAllowListCallable implements Callable<Pair<String, ContentOriginSet>> {

        private final String mListName;
        private final String mUrl;
        private final List<Integer> mInitializationVectors;

        public GetAllowListCallable(
                final String listName,
                final String url,
                final List<Integer> initializationVectors) {
            this.mListName = listName;
            this.mUrl = url;
            this.mInitializationVectors = initializationVectors;
        }

        @Override
        public Pair<String, ContentOriginSet> call() throws IOException {
            // The stream is closed even if reading fails; an IOException propagates and makes the
            // combined future fail.
            try (InputStream inputStream = new URL(mUrl).openStream()) {
                final byte[] greyBytes = ByteStreams.toByteArray(inputStream);
                // Create a new probabilistic list with the bytes
                return Pair.create(
                        mListName,
                        (ContentOriginSet) new ProbabilisticContentOriginSet(mInitializationVectors, greyBytes)
                );
            }
        }
    }
}
