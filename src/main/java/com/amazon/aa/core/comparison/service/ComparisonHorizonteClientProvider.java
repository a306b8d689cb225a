/*
 * Builds a ComparisonHorizonteClient from the context, identity and two configurations it holds,
 * plus collaborators looked up in the current Domain. Each call to provide() creates a new
 * single-thread executor, so one client's match and detail requests run one after another on a
 * single worker thread, and separate clients do not share it.
 */
package com.amazon.aa.core.comparison.service;

import app.support.common.util.DomainLookup;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.comparison.config.ComparisonConfiguration;
import com.amazon.aa.core.comparison.config.PDSOnXCompHorizonteConfiguration;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.locale.LanguageTagSourceFactory;
import com.amazon.aa.core.locale.LanguageTagSourceFactoryProvider;
import com.amazon.aa.core.metrics.MetricsHelperFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@AllArgsConstructor
public class ComparisonHorizonteClientProvider implements Domain.Provider<ComparisonHorizonteClient> {
    @NonNull
    public final Context context;

    @NonNull
    public final Identity identity;

    @NonNull
    public final ComparisonConfiguration comparisonConfiguration;

    @NonNull
    public final PDSOnXCompHorizonteConfiguration mPDSOnXCompHorizonteConfiguration;

    @NonNull
    @Override
    public ComparisonHorizonteClient provide() {
        // Read once so the metrics lookup and the language-tag lookup use the same domain.
        final Domain domain = Domain.sCurrent;
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        final MetricsHelperFactory metricsHelperFactory =
                DomainLookup.get(domain, MetricsHelperFactory.class);
        // getOrRegister gets a new LanguageTagSourceFactoryProvider to use when nothing is
        // registered under that class name.
        return new ComparisonHorizonteClient(
                context, mPDSOnXCompHorizonteConfiguration, identity,
                new HorizonteRequestJsonFactory((LanguageTagSourceFactory) domain.getOrRegister(LanguageTagSourceFactory.class.getName(), new LanguageTagSourceFactoryProvider())),
                comparisonConfiguration, executorService,
                new ComparisonHorizonteClient.ComparisonHorizonteHttpUrlClientFactory(), metricsHelperFactory.getAnonymousMetricsHelper());
    }
}
