/*
 * Supplies the Domain's ImageFetcher, backed by a new fixed pool of five threads and by the
 * anonymous metrics helper from the MetricsHelperFactory found in the current Domain; each
 * provide() call creates its own pool.
 */
package com.amazon.aa.core.builder.image;

import app.domain.support.lookup.DomainLookup;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.match.contents.productdetail.ImageFetcher;
import com.amazon.aa.core.metrics.MetricsHelperFactory;

import java.util.concurrent.Executors;

public class ImageFetcherProvider implements Domain.Provider<ImageFetcher> {
    @Override
    public ImageFetcher provide() {
        return new ImageFetcher(
                Executors.newFixedThreadPool(5),
                DomainLookup.get(Domain.sCurrent, MetricsHelperFactory.class)
                        .getAnonymousMetricsHelper()
        );
    }
}
