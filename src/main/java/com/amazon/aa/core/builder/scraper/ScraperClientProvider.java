/*
 * Builds a ScraperClient wired to the scraper service and two local caches. provide() reads the
 * app's version code through PackageManagerExtensions from the current Domain. It creates one
 * SystemTimeFetcher shared by the supported cache and the scraper spec cache, and a
 * ScraperServiceClientFactory from the configured endpoints, the version code and the service
 * timeout. Both timeouts are read from the ScraperConfiguration by key, with the fallback numbers
 * passed in alongside each key.
 */
package com.amazon.aa.core.builder.scraper;

import generated.outline.support.helpers.DomainLookup;

import android.content.Context;
import android.os.Handler;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.network.HttpUrlConnectionHelper;
import com.amazon.aa.core.concepts.scraper.ScraperConfiguration;
import com.amazon.aa.core.concepts.time.SystemTimeFetcher;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.scraper.ScraperClient;
import com.amazon.aa.core.scraper.ScraperServiceClientFactory;
import com.amazon.aa.core.scraper.ScraperSpecCache;
import com.amazon.aa.core.scraper.SupportedCache;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensions;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensionsProvider;

import lombok.NonNull;

/**
 * Provides {@link ScraperClient}
 */
public class ScraperClientProvider implements Domain.Provider<ScraperClient> {

    public final Context mApplicationContext;
    public final ScraperConfiguration mScraperConfiguration;
    public final Handler mOperationHandler;

    /**
     * Provides {@link ScraperClient}
     * @param mApplicationContext caller/client context
     * @param mScraperConfiguration scraper configuration
     * @param mOperationHandler handler for service operations
     */
    public ScraperClientProvider(@NonNull final Context mApplicationContext,
                                 @NonNull final ScraperConfiguration mScraperConfiguration,
                                 @NonNull final Handler mOperationHandler) {
        this.mApplicationContext = mApplicationContext;
        this.mScraperConfiguration = mScraperConfiguration;
        this.mOperationHandler = mOperationHandler;
    }

    /**
     * Provides an instance of {@link ScraperClient}
     *
     * @return {@link ScraperClient}
     */
    @Override
    public ScraperClient provide() {
        // Each dependency below is given the application context taken from mApplicationContext,
        // not the caller's context itself.
        final PackageManagerExtensions packageManagerExtensions = Domain.sCurrent.getOrRegister(
                PackageManagerExtensions.class, new PackageManagerExtensionsProvider(
                        mApplicationContext.getApplicationContext()));
        final int versionCode = packageManagerExtensions.getVersionCode();

        // One SystemTimeFetcher instance is passed to both caches, so they read time from the same
        // source.
        final SystemTimeFetcher systemTimeFetcher = new SystemTimeFetcher();
        final MetricsHelperFactory metricsHelperFactory =
                DomainLookup.lookup(Domain.sCurrent, MetricsHelperFactory.class);
        final SupportedCache supportedCache = new SupportedCache(mApplicationContext.getApplicationContext(),
                systemTimeFetcher, metricsHelperFactory.getAnonymousMetricsHelper());
        final ScraperSpecCache scraperSpecCache = new ScraperSpecCache(mApplicationContext.getApplicationContext(),
                systemTimeFetcher, MetricsHelperFactory.LazyFields.METRICS_HELPER);
        final HttpUrlConnectionHelper httpUrlConnectionHelper =
                new HttpUrlConnectionHelper(MetricsHelperFactory.LazyFields.METRICS_HELPER, mApplicationContext.getApplicationContext());
        // The service timeout is the "timeoutInMs" configuration value, falling back to 20000 ms.
        final ScraperServiceClientFactory scraperServiceClientFactory = new ScraperServiceClientFactory(
                mScraperConfiguration.getDefaultEndpoint(),
                mScraperConfiguration.getMarketplaceEndpoints(), versionCode, mScraperConfiguration.getIntValueOrDefault(
                "timeoutInMs",
                20000), mApplicationContext.getApplicationContext(),
                mOperationHandler, MetricsHelperFactory.LazyFields.METRICS_HELPER);
        // The last argument is the "s3LookUpTimeoutInMs" value, falling back to 30000 ms; the
        // client also gets the default URL connection factory that ScraperClient itself exposes.
        return new ScraperClient(scraperServiceClientFactory, supportedCache, scraperSpecCache,
                ScraperClient.DEFAULT_CLIENT_URL_CONNECTION_FACTORY, httpUrlConnectionHelper,
                mScraperConfiguration.getIntValueOrDefault("s3LookUpTimeoutInMs",
                        30000));
    }
}
