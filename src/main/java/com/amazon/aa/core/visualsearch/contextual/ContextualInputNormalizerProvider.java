/*
 * Supplies ContextualInputNormalizer instances to the Domain provider mechanism, reading the
 * page-fetch timeout from the share configuration on each provide call. Every normalizer it
 * returns shares this provider's single page fetcher and single-thread executor.
 */
package com.amazon.aa.core.visualsearch.contextual;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.share.ShareConfiguration;
import com.amazon.aa.core.fetcher.PageFetcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContextualInputNormalizerProvider implements Domain.Provider<ContextualInputNormalizer> {

    public final ExecutorService executorService;

    public final PageFetcher pageFetcher;

    public final ShareConfiguration shareConfiguration;

    public ContextualInputNormalizerProvider(PageFetcher pageFetcher,
                                             ShareConfiguration shareConfiguration) {
        this.executorService = Executors.newSingleThreadExecutor();
        if (pageFetcher == null) {
            throw new NullPointerException("pageFetcher is marked non-null but is null");
        }
        if (shareConfiguration == null) {
            throw new NullPointerException("shareConfiguration is marked non-null but is null");
        }
        this.pageFetcher = pageFetcher;
        this.shareConfiguration = shareConfiguration;

    }

    @Override
    public ContextualInputNormalizer provide() {
        // With 3000 ms passed as the default for the pageFetchTimeoutMillis key, a configuration
        // change reaches normalizers built afterwards but not ones already built.
        final long pageFetchTimeOutInMillis =
                shareConfiguration.getAsLongOrDefault("pageFetchTimeoutMillis", 3000L);
        return new ContextualInputNormalizer(pageFetcher, executorService,
                pageFetchTimeOutInMillis);
    }
}
