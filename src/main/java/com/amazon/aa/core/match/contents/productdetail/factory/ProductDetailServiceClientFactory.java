/*
 * Builds product-detail service clients for a marketplace-based Coral client factory base. The
 * constructor passes the URL, headers and both timeouts to the base class and keeps the Android
 * context, handler and metrics helper for later use. createClient hands those three, plus the base
 * class's request timeout, to each new client. The afterCreate and isCacheStale hooks answer their
 * callbacks at once, so no extra setup follows creation and isCacheStale always reports false.
 */
package com.amazon.aa.core.match.contents.productdetail.factory;

import android.content.Context;
import android.os.Handler;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.callback.SuccessCallback;
import com.amazon.aa.core.common.coral.factory.MarketplaceCoralClientFactoryBase;
import com.amazon.aa.core.match.contents.productdetail.ProductDetailServiceClient;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;

import java.util.Map;

/**
 * Per-marketplace factory for {@link ProductDetailServiceClient} instances.
 */
public class ProductDetailServiceClientFactory extends MarketplaceCoralClientFactoryBase<ProductDetailServiceClient> {
    private final Handler mOperationHandler;
    private final Context mContext;
    private final AnonymousMetricsHelper mAnonymousMetricsHelper;

    public ProductDetailServiceClientFactory(String url, Map<String, String> headers, int clientConnectionTimeoutMillis,
                                             int clientRequestTimeoutMillis, Context context,
                                             Handler operationHandler, AnonymousMetricsHelper anonymousMetricsHelper) {
        super(url, headers, clientConnectionTimeoutMillis, clientRequestTimeoutMillis);

        mOperationHandler = operationHandler;
        mContext = context;
        mAnonymousMetricsHelper = anonymousMetricsHelper;
    }

    @Override
    protected ProductDetailServiceClient createClient() {
        // mClientRequestTimeout comes from the base class, and every client this factory makes
        // shares the same context, metrics helper and handler instances.
        return new ProductDetailServiceClient(mContext, mAnonymousMetricsHelper, mOperationHandler,
                mClientRequestTimeout);
    }

    @Override
    protected void afterCreate(final ProductDetailServiceClient client,
                               String marketplace, ResponseCallback<Void, Throwable> callback) {
        // Coral Client is already initialized after create, so we just indicate success.
        callback.onSuccess(null);
    }

    @Override
    protected void isCacheStale(String marketplace, SuccessCallback<Boolean> callback) {
        // Coral is stateless, no need to clear cache
        callback.onSuccess(false);
    }
}
