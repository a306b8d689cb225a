/*
 * Creates a PageTitleIndex connected to the configured service. It combines a factory built from
 * the configuration's API key, default endpoint and per-marketplace endpoints with an executor for
 * the matching work.
 */
package com.amazon.aa.core.pagetitleindex;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.pagetitleindex.PageTitleIndexConfiguration;
import com.amazon.aa.core.pagetitleindex.factory.PageTitleIndexFactory;
import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;
import com.google.common.base.Preconditions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Provides a PageTitleIndex instance using the provided configuration.
 */
public class PageTitleIndexProvider implements Domain.Provider<PageTitleIndex> {

    private final PageTitleIndexConfiguration mPageTitleIndexConfiguration;

    public PageTitleIndexProvider(final PageTitleIndexConfiguration pageTitleIndexConfiguration) {
        mPageTitleIndexConfiguration = Preconditions.checkNotNull(pageTitleIndexConfiguration);
    }

    @Override
    public PageTitleIndex provide() {
        // Each provide call builds a new factory and a new ApiClientFactory, so separately
        // provided instances share no clients.
        final PageTitleIndexFactory pageTitleIndexFactory =
                new PageTitleIndexFactory(mPageTitleIndexConfiguration.getApiKey(),
                        mPageTitleIndexConfiguration.getDefaultEndpoint(),
                        mPageTitleIndexConfiguration.getMarketplaceEndpoints(),
                        new ApiClientFactory());
        // Requests are executed one at a time on a single thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The single-thread executor runs match requests one after another, off the caller's
        // thread. Each provided PageTitleIndex owns its own executor.
        return new PageTitleIndex(pageTitleIndexFactory, executor);
    }
}
