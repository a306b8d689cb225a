package com.amazon.aa.core.dossier;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amazon.client.metrics.thirdparty.MetricEvent;

/**
 * Builds the search deep link URIs for a search term.
 */
public class SearchMatchDeepLinkBuilder extends DeepLinkBuilderBase {
    /** The search term associated with the deep link. */
    public final String mSearchTerm;

    /** The metrics event object used to track metrics. */
    public final MetricEvent mMetricsEvent;

    // Query parameter helpers

    /** Partially built deep link URI builder, used as a starting point for appending the search results page URL. */
    public final Uri.Builder mSearchQueryUriBuilder;

    /**
     * Class constructor.
     *
     * @param searchTerm The search term associated with the deep link.
     * @param metricsEvent The metrics event object used to track metrics.
     * @param associatesSubtagBuilder The associates subtag builder used to create the associates subtag.
     * @param packageManager The package manager used to determine what apps are installed.
     *
     * @throws NullPointerException if any of the parameters are null
     */
    public SearchMatchDeepLinkBuilder(@NonNull final Context context,
                               @NonNull final String searchTerm,
                               @NonNull final MetricEvent metricsEvent,
                               @NonNull final AssociatesSubtagBuilder associatesSubtagBuilder,
                               @NonNull final PackageManager packageManager) {
        // The base constructor runs before searchTerm and metricsEvent are checked.
        super(associatesSubtagBuilder, packageManager, context);

        if (searchTerm == null) {
            throw new NullPointerException();
        }
        mSearchTerm = searchTerm;

        if (metricsEvent == null) {
            throw new NullPointerException();
        }
        mMetricsEvent = metricsEvent;
        // Both counters start at zero so native and browser counts are always reported.
        mMetricsEvent.addCounter("SearchNative", 0.0);
        mMetricsEvent.addCounter("SearchBrowser", 0.0);

        mSearchQueryUriBuilder = new Uri.Builder();
    }

    @Override
    public DeepLinkBuilderBase self() {
        return this;
    }

    @NonNull
    public final Uri buildSearchQueryUri(@NonNull final Uri.Builder searchQueryUriBuilder,
                                    @Nullable final String affiliateTag,
                                    final boolean nativeDeepLink) {
        if (nativeDeepLink) {
            searchQueryUriBuilder.scheme("com.amazon.mobile.shopping.web");
        } else {
            searchQueryUriBuilder.scheme("https");
        }

        if (mAuthority != null) {
            searchQueryUriBuilder.encodedAuthority(mAuthority);
        }

        // searchTerm is never null after construction, so the "s" path and keywords parameter are
        // always added.
        if (mSearchTerm != null) {
            searchQueryUriBuilder
                    .appendPath("s")
                    .appendQueryParameter("keywords", mSearchTerm);
        }

        // Base parameters follow the keywords parameter, so keywords comes first in the query.
        appendBaseQueryParameters(searchQueryUriBuilder, affiliateTag);

        return searchQueryUriBuilder.build();
    }

    @NonNull
    public SearchMatchDeepLinks buildNativeSearchMatchDeepLinks() {
        return buildSearchMatchDeepLinks(true);
    }

    @NonNull
    public SearchMatchDeepLinks buildBrowserSearchMatchDeepLinks() {
        return buildSearchMatchDeepLinks(false);
    }

    private SearchMatchDeepLinks buildSearchMatchDeepLinks(final boolean nativeDeepLink) {
        mMetricsEvent.incrementCounter(nativeDeepLink ? "SearchNative" : "SearchBrowser", 1.0);
        final String subTag = nativeDeepLink ? buildNativeSubTag() : buildBrowserSubTag();
        return new SearchMatchDeepLinks(buildPendingIntent(
                buildSearchQueryUri(mSearchQueryUriBuilder.build().buildUpon(), subTag, nativeDeepLink), nativeDeepLink));
    }
}
