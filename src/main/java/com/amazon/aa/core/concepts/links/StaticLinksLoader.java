/*
 * An Android loader that fetches the current marketplace's static link data from
 * StaticLinksProvider on a background thread, blocking for at most mLoadTimeoutMillis. On any
 * failure or timeout it produces an empty US-locale result instead of throwing. Each delivered
 * result is cached, so onStartLoading redelivers it without refetching; onReset clears the cache
 * so the next start fetches again.
 */
package com.amazon.aa.core.concepts.links;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.links.StaticLinkConfiguration.LinkType;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplace;
import com.google.common.util.concurrent.SettableFuture;

import java.util.Collections;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Loader for static links for user's marketplace
 */
public class StaticLinksLoader extends AsyncTaskLoader<StaticMarketplaceLinkData> {
    /** Provides access to static links for a marketplace */
    public final StaticLinksProvider mLinksProvider;
    /** Cache the data so that it is not unnecessarily re-fetched */
    public volatile StaticMarketplaceLinkData mCache;
    /** The amount of time to wait for static links to load, in milliseconds */
    public final long mLoadTimeoutMillis;

    /**
     * Creates a new loader for static links
     * @param context The context
     * @param linksProvider The static links provider
     */
    public StaticLinksLoader(
            final Context context,
            final StaticLinksProvider linksProvider) {
        super(context);
        if (linksProvider == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "linksProvider"));
        }
        mLinksProvider = linksProvider;
        // The timeout is fixed at one second and cannot be changed through the constructor.
        mLoadTimeoutMillis = 1000L;
        mCache = null;
    }

    @Override
    public StaticMarketplaceLinkData loadInBackground() {
        final StaticMarketplaceLinkData links;

        // Bridges the asynchronous provider callback to a blocking wait with a timeout
        final SettableFuture<StaticMarketplaceLinkData> outcome = SettableFuture.create();
        // The provider may answer on another thread, and the future only records the first
        // outcome, so the blocking get below sees whichever of onSuccess or onError arrives first.
        mLinksProvider.getCurrentMarketplaceLinks(new ResponseCallback<StaticMarketplaceLinkData, Throwable>() {
            @Override
            public void onSuccess(final StaticMarketplaceLinkData data) {
                outcome.set(data);
            }

            @Override
            public void onError(final Throwable error) {
                outcome.setException(error);
            }
        });

        try {
            // A TimeoutException or InterruptedException from this wait falls through to the
            // Throwable branch and yields the same fallback.
            links = outcome.get(mLoadTimeoutMillis, TimeUnit.MILLISECONDS);
        } catch (final ExecutionException executionException) {
            // getCause unwraps the provider's own error from the ExecutionException wrapper so the
            // log shows the real failure.
            Log.e(StaticLinksLoader.class, "[loadInBackground] Error fetching static links for the current marketplace", executionException.getCause());
            // The fallback uses the US locale with an empty link map, so containsLink is false for
            // every LinkType.
            return new StaticMarketplaceLinkData(PreferredMarketplace.US.mLocale, Collections.<LinkType, String>emptyMap());
        } catch (final Throwable fallthroughException) {
            Log.e(StaticLinksLoader.class, "[loadInBackground] Error fetching static links for the current marketplace", fallthroughException);
            return new StaticMarketplaceLinkData(PreferredMarketplace.US.mLocale, Collections.<LinkType, String>emptyMap());
        }

        return links;
    }

    @Override
    public void deliverResult(final StaticMarketplaceLinkData data) {
        // A reset loader discards late results; otherwise the data is cached, but it is handed to
        // listeners only while the loader is started.
        if (!isReset()) {
            mCache = data;
            if (isStarted()) {
                super.deliverResult(data);
            }
        }
    }

    @Override
    public void onStartLoading() {
        // A null cache means nothing has been delivered since construction or the last reset, so a
        // fresh background load is forced.
        if (mCache == null) {
            forceLoad();
        } else {
            deliverResult(mCache);
        }
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onReset() {
        super.onReset();
        onStopLoading();
        // Clearing the cache after cancelling ensures that a later start performs a new fetch
        // rather than delivering stale links.
        mCache = null;
    }
}
