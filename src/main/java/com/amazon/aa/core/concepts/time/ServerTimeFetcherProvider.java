package com.amazon.aa.core.concepts.time;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;

/**
 * Provides a {@link ServerTimeFetcher}.
 */
public class ServerTimeFetcherProvider implements Domain.Provider<ServerTimeFetcher> {

    /**
     * Application's context object, which is used to create a ServerTimeFetcher instance.
     */
    public final Context mAppContext;

    /**
     * TimeTCPClientWrapper instance used by the ServerTimeFetcher class.
     */
    public final TimeTCPClientWrapper mTimeTCPClient;

    /**
     * An AnonymousMetricsHelper instance passed on to the ServerTimeFetcher.
     */
    public final AnonymousMetricsHelper mMetricsHelper;

    /**
     * @param appContext The {@link Context} object that backs this instance.
     * @param timeTCPClient The {@link TimeTCPClientWrapper} class that backs this instance.
     * @param metricsHelper The {@link AnonymousMetricsHelper} that backs this instance.
     */
    public ServerTimeFetcherProvider(@NonNull final Context appContext, @NonNull final
            TimeTCPClientWrapper timeTCPClient, @NonNull final
            AnonymousMetricsHelper metricsHelper) {
        // Each argument is checked before it is stored, so a half-built provider is never kept.
        if (appContext == null) {
            throw new NullPointerException();
        }
        mAppContext = appContext;

        if (timeTCPClient == null) {
            throw new NullPointerException();
        }
        // The same wrapper instance is handed to every fetcher this provider builds, so they all
        // share one client and its timeout.
        mTimeTCPClient = timeTCPClient;

        if (metricsHelper == null) {
            throw new NullPointerException();
        }
        mMetricsHelper = metricsHelper;
    }

    /**
     * @return The {@link ServerTimeFetcher} implementation.
     */
    @NonNull
    @Override
    public ServerTimeFetcher provide() {
        // Each call creates a new ServerTimeFetcher, which resets the shared client's timeout.
        return new ServerTimeFetcher(mAppContext, mTimeTCPClient, mMetricsHelper);
    }
}
