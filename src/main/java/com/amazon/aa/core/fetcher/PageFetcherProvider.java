/*
 * Supplies PageFetcher instances through the Domain provider mechanism; every fetcher made by one
 * provider shares the same single-thread executor and CustomW3CDom, while the anonymous metrics
 * helper is looked up again on each provide call.
 */
package com.amazon.aa.core.fetcher;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.web.CustomW3CDom;
import com.amazon.aa.core.metrics.MetricsHelperFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.NonNull;

public class PageFetcherProvider implements Domain.Provider<PageFetcher> {

    public final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    public final CustomW3CDom mCustomW3CDom = new CustomW3CDom();
    @NonNull
    public final Context context;

    public PageFetcherProvider(@NonNull final Context context) {
        this.context = context;
    }

    @Override
    public PageFetcher provide() {
        // The factory is resolved from the current Domain at call time, so provide depends on a
        // MetricsHelperFactory being available there whenever it runs.
        MetricsHelperFactory metricsHelperFactory =
                Domain.getCurrent().lookup(MetricsHelperFactory.class);
        return new PageFetcher(mExecutorService, mCustomW3CDom,
                metricsHelperFactory.getAnonymousMetricsHelper(), context);
    }
}
