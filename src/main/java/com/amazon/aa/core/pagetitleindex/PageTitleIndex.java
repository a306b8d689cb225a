package com.amazon.aa.core.pagetitleindex;

import android.net.Uri;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.pcomp.Origin;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.pagetitleindex.factory.PageTitleIndexFactory;
import com.amazon.aa.core.pagetitleindex.model.MatchTitleRequest;
import com.amazon.aa.core.pagetitleindex.model.MatchTitleResponse;
import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Match a web page title to an ASIN for the best chance of an item level comparison.
 *
 * Use async method match title to perform a match an asynchronous pass asynchronous callback to process result.
 */
public class PageTitleIndex {

    private final PageTitleIndexFactory mPageTitleIndexFactory;
    private final ExecutorService mExecutorService;
    /**
     * Only the most recent request is tracked; a newer call cancels an older one that has not
     * finished.
     */
    private Future<?> mMatchTitleFuture;

    /**
     * Main Constructor.
     *
     * @param pageTitleIndexFactory Responsible for returning a new client per marketplace.
     * @param executorService       Performs the work (matching) off the main thread.
     */
    public PageTitleIndex(final PageTitleIndexFactory pageTitleIndexFactory,
                          final ExecutorService executorService) {
        mPageTitleIndexFactory = Preconditions.checkNotNull(pageTitleIndexFactory);
        mExecutorService = Preconditions.checkNotNull(executorService);
    }

    /**
     * Creates a unique task and performs asynchronous HTTP request to match the
     * provided title and domain against indexed titles.
     *
     * Callback may be provided with an absent, if the title and domain cannot be matched.
     *
     * @param origin           The request content containing the page and page title
     * @param platformInfo     Platform information appropriate for making marketplace specific calls
     * @param responseCallback Callback will be called to process the response.
     */
    public void matchTitle(final Origin origin,
                           final PlatformInfo platformInfo,
                           final ResponseCallback<Optional<ProductMatch>, Throwable> responseCallback) {
        // Cancel prior request if its not done.
        if (mMatchTitleFuture != null && !mMatchTitleFuture.isDone()) {
            mMatchTitleFuture.cancel(true);
        }
        // Take title, hash it (murmur3_128) and submit to service
        final Uri uri = Uri.parse(origin.uri());
        final String domain = uri.getHost();
        String pageTitle = "";
        final List<String> originContent = origin.originContent();
        // Entries starting with "http" are skipped; the last other entry is the title
        for (String origin1 : originContent) {
            pageTitle = origin1.startsWith("http") ? pageTitle : origin1;
        }
        if (Strings.isNullOrEmpty(pageTitle)) {
            // Nothing to match, respond with an absent so consumers know we tried but had no title to match.
            responseCallback.onSuccess(Optional.<ProductMatch>absent());
        } else {
            // Only the title hash and the host go to the service; the plain title is kept locally
            // to check the response.
            final String titleHash = Hashing.murmur3_128().hashString(pageTitle, StandardCharsets.UTF_8).toString();
            final MatchTitleRequest matchTitleRequest = new MatchTitleRequest();
            matchTitleRequest.setPageTitleHash(titleHash);
            // getHost() returns null for a URI without a host, and that null is sent as the
            // domain.
            matchTitleRequest.setDomain(domain);
            final MatchTitleRunnable matchTitleRunnable = new MatchTitleRunnable(platformInfo.marketplaceLocale, pageTitle, matchTitleRequest, responseCallback);
            // A missing mMatchTitleFuture field is never a problem here; it is only read after a
            // null check.
            mMatchTitleFuture = mExecutorService.submit(matchTitleRunnable);
        }
    }


    /**
     * Packages up the async call with callback, so the result can be handled on the future.
     */
    class MatchTitleRunnable implements Runnable {
        private final String mMarketplaceLocale;
        private final String mPageTitle;
        private final MatchTitleRequest mMatchTitleRequest;
        private final ResponseCallback<Optional<ProductMatch>, Throwable> mResponseHandler;

        public MatchTitleRunnable(final String marketplaceLocale,
                                  final String pageTitle,
                                  final MatchTitleRequest matchTitleRequest,
                                  final ResponseCallback<Optional<ProductMatch>, Throwable> callback) {
            mMarketplaceLocale = Preconditions.checkNotNull(marketplaceLocale);
            mPageTitle = Preconditions.checkNotNull(pageTitle);
            mMatchTitleRequest = Preconditions.checkNotNull(matchTitleRequest);
            mResponseHandler = Preconditions.checkNotNull(callback);
        }

        @Override
        public void run() {
            try {
                Optional<ProductMatch> correspondingProductMatch = Optional.absent();
                final MatchTitleResponse matchTitleResponse =
                        mPageTitleIndexFactory
                                .getClient(mMarketplaceLocale)
                                .matchTitle(mMatchTitleRequest);
                // A match counts only when the service returns a non-empty ASIN and echoes exactly
                // the same title, which guards against hash collisions.
                if (matchTitleResponse != null
                        && !Strings.isNullOrEmpty(matchTitleResponse.getASIN())
                        && mPageTitle.equals(matchTitleResponse.getPageTitle())) {
                    correspondingProductMatch = Optional.of(new ProductMatch(matchTitleResponse.getASIN(),
                            mMarketplaceLocale));
                }
                mResponseHandler.onSuccess(correspondingProductMatch);
            } catch (ApiClientException exception) {
                Log.e(PageTitleIndex.class, "[MatchTitle] The Page Title Index encountered and error attempting to match a page title.", exception);
                mResponseHandler.onError(exception);
            } catch (RuntimeException exception) {
                Log.e(PageTitleIndex.class, "[MatchTitle] The Page Title Index encountered and error attempting to match a page title.", exception);
                mResponseHandler.onError(exception);
            }
        }
    }

}
