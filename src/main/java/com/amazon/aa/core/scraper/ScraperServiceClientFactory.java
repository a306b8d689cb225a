package com.amazon.aa.core.scraper;

import android.content.Context;
import android.os.Handler;

import com.amazon.CoralAndroidClient.ClientBase.ClientBase;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.callback.SuccessCallback;
import com.amazon.aa.core.common.coral.factory.MarketplaceCoralClientFactoryBase;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.scraper.client.ScraperServiceClient;
import com.amazon.aascraperservice.api.AAScraperService;

import java.util.Map;

/**
 * Factory that builds a new {@link ScraperServiceClient}
 */
public class ScraperServiceClientFactory
        extends MarketplaceCoralClientFactoryBase<ScraperServiceClient> {
    public final AnonymousMetricsHelper mAnonymousMetricHelper;

    public final Context mContext;

    public final Handler mOperationHandler;

    /**
     * Default usage constructor.
     *
     * @param clientRequestTimeout Time in ms to wait before timing out an in-flight request.
     * @param operationHandler - to execute operation on
     */
    public ScraperServiceClientFactory(
            final String region,
            final Map<String, String> supportedMarketplaces,
            final int clientRequestTimeout,
            final int clientConnectionTimeout,
            final Context context,
            final Handler operationHandler,
            final AnonymousMetricsHelper anonymousMetricsHelper) {
        super(
                region,
                supportedMarketplaces,
                clientRequestTimeout,
                clientConnectionTimeout);

        mAnonymousMetricHelper = anonymousMetricsHelper;
        mContext = context;
        mOperationHandler = operationHandler;
    }

    /**
     * Called after the factory generates a new client
     *
     * @param clientBase      The ClientBase instance.
     * @param key             The identifier of the client.
     * @param responseHandler Access to an instance of the new created client
     */
    @Override
    public void afterCreate(
            ScraperServiceClient client,
            String key,
            ResponseCallback<Void, Throwable> responseHandler) {
        // Always passes null, not the created client, so the callback must not rely on the
        // argument.
        responseHandler.onSuccess(null);
    }

    /**
     * Creates a {@link ScraperServiceClient}
     *
     * @return - the client
     */
    @Override
    public ScraperServiceClient createClient() {
        return new ScraperServiceClient(
                mContext,
                mAnonymousMetricHelper,
                mOperationHandler,
                mClientRequestTimeout);
    }

    /**
     * Reports whether a specific cached {@link ClientBase} is stale; cached clients are never
     * considered stale.
     *
     * @param id              - id of the cache entry being inspected
     * @param responseHandler - callback with stale status
     */
    @Override
    public void isCacheStale(
            String id,
            SuccessCallback<Boolean> responseHandler) {
        // Always false, so once cached a client is reused for the life of the factory.
        responseHandler.onSuccess(false);
    }

    /**
     * Retrieves an usable client for a specific key, creating and caching one in the process
     * if needed.
     */
    public void getClient(
            final String key,
            final ResponseCallback<AAScraperService, Throwable> callback
    ) {
        // Reuses a cached client for the key or creates one; because the cache is never stale,
        // creation happens once per key.
        getOrCreate(
                key,
                new ResponseCallback<ScraperServiceClient, Throwable>() {
                    @Override
                    public void onError(Throwable error) {
                        // issues initializing scraperService
                        callback.onError(error);
                    }

                    @Override
                    public void onSuccess(ScraperServiceClient scraperServiceClient) {
                        callback.onSuccess(scraperServiceClient);
                    }
                });
    }
}
