package com.amazon.aa.core.concepts.time;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amazon.aa.core.concepts.interfaces.TimeFetcher;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;

/**
 * A time fetcher set up with a time server client.
 */
public class ServerTimeFetcher implements TimeFetcher {

    private static final int SO_TIMEOUT = 5000;
    private static final String TIME_PREFERENCES = "com.amazon.aa.concepts.time.SERVER_TIME";
    private static final String METRIC_OPERATION_SERVER_TIME_FETCHER = "ServerTimeFetcher";

    /**
     * Client wrapper for the time server.
     */
    public final TimeTCPClientWrapper mTimeTCPClientWrapper;

    /**
     * Initializes the ServerTimeFetcher.
     *
     * @param appContext application context object.
     * @param timeClientWrapper  TimeTCPClientWrapper object that is used to interact with the
     *                           time server.
     * @param anonymousMetricsHelper AnonymousMetricsHelper object that is used to create a metric
     *                               event for the ServerTimeFetcher.
     */
    public ServerTimeFetcher(@NonNull final Context appContext, @NonNull final TimeTCPClientWrapper timeClientWrapper,
            @NonNull final AnonymousMetricsHelper anonymousMetricsHelper) {
        if (appContext == null) {
            throw new NullPointerException();
        }

        if (timeClientWrapper == null) {
            throw new NullPointerException();
        }
        mTimeTCPClientWrapper = timeClientWrapper;

        // 5000 ms is the TimeTCPClient default timeout. Setting it here mutates the shared
        // wrapper, so it affects every user of that client.
        mTimeTCPClientWrapper.mTimeTCPClient.setDefaultTimeout(SO_TIMEOUT);

        // The returned preferences are discarded. The call only opens or creates the file.
        appContext.getSharedPreferences(TIME_PREFERENCES, Context.MODE_PRIVATE);

        if (anonymousMetricsHelper == null) {
            throw new NullPointerException();
        }

        // The created event is never kept or recorded.
        anonymousMetricsHelper.newAnonymousMetricEvent(appContext, METRIC_OPERATION_SERVER_TIME_FETCHER);
    }

    /**
     * @return The current device time in milliseconds.
     */
    @Override
    public long getTimeMillis() {
        // This returns device time, not server time, so the wrapped client is not consulted here.
        return System.currentTimeMillis();
    }
}
