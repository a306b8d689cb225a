/*
 * Builds a RecommendationsFetcher for the Domain. provide() first gets PackageManagerExtensions
 * from the current Domain and reads this application's version code from its PackageInfo. It then
 * builds a PercivalServiceClientFactory from the configured default and per-marketplace endpoints,
 * that version code, the configured timeout, the context and the operation handler, and hands that
 * factory to the fetcher. The four constructor fields are read again on every provide() call.
 */
package com.amazon.aa.core.builder.recommendations;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.recommendations.AAPercivalServiceConfiguration;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.recommendations.RecommendationsFetcher;
import com.amazon.aa.core.recommendations.factory.PercivalServiceClientFactory;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensions;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensionsProvider;

import lombok.NonNull;

/**
 * Provider class for building the Recommendations Fetcher
 */
public class RecommendationsFetcherProvider implements Domain.Provider<RecommendationsFetcher> {
    public final Context context;
    public final AAPercivalServiceConfiguration aaPercivalServiceConfiguration;
    public final MetricsHelperFactory metricsHelperFactory;
    public final Handler operationHandler;

    public RecommendationsFetcherProvider(@NonNull Context context,
                                          @NonNull AAPercivalServiceConfiguration aaPercivalServiceConfiguration,
                                          @NonNull MetricsHelperFactory metricsHelperFactory,
                                          @NonNull Handler operationHandler) {
        this.context = context;
        this.aaPercivalServiceConfiguration = aaPercivalServiceConfiguration;
        this.metricsHelperFactory = metricsHelperFactory;
        this.operationHandler = operationHandler;
    }

    @Override
    public RecommendationsFetcher provide() {
        int versionCode;

        final PackageManagerExtensions packageManagerExtensions = Domain.sCurrent
                .getOrRegister(PackageManagerExtensions.class, new PackageManagerExtensionsProvider(this.context));
        // PackageInfo is looked up by this application's package name; when that lookup gives null
        // a RuntimeException is thrown, so no fetcher is ever built without a version code.
        if (packageManagerExtensions.getPackageInfoFromName(packageManagerExtensions.context.getPackageName()) != null) {
            final PackageInfo packageInfo = packageManagerExtensions.getPackageInfoFromName(packageManagerExtensions.context.getPackageName());
            versionCode = packageInfo.versionCode;
        } else {
            throw new RuntimeException("Unable to get PackageInfo for this application!");
        }

        // The version code read above is the only argument here that does not come from the
        // configuration or the constructor fields.
        PercivalServiceClientFactory percivalServiceClientFactory =
                new PercivalServiceClientFactory(this.aaPercivalServiceConfiguration.getDefaultEndpoint(),
                this.aaPercivalServiceConfiguration.getMarketplaceEndpoints(),
                versionCode,
                this.aaPercivalServiceConfiguration.getTimeoutInMs(),
                this.context,
                this.operationHandler,
                this.metricsHelperFactory.getAnonymousMetricsHelper());

        // getAnonymousMetricsHelper() is called once for the client factory and again here, so the
        // fetcher gets the result of its own call.
        return new RecommendationsFetcher(this.context,
                percivalServiceClientFactory,
                this.metricsHelperFactory.getAnonymousMetricsHelper());
    }
}
