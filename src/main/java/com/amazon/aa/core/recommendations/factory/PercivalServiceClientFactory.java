/*
 * Supplies PercivalServiceClient instances per marketplace, on top of a marketplace-keyed base
 * factory that receives the session token, device data and timeouts. This subclass defines how a
 * client is built, always reports cached clients as fresh, and converts the untyped result of
 * getOrCreate into a typed callback. Every client it builds shares this factory's handler, context
 * and metrics helper, and the client request timeout held by the base class.
 */
package com.amazon.aa.core.recommendations.factory;

import android.content.Context;
import android.os.Handler;

import com.amazon.CoralAndroidClient.ClientBase.ClientBase;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.callback.SuccessCallback;
import com.amazon.aa.core.common.coral.factory.MarketplaceCoralClientFactoryBase;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.recommendations.client.PercivalServiceClient;
import com.amazon.percival.model.api.AAPercivalService;

import java.util.Map;

/**
 * This factory is responsible for creating {@link PercivalServiceClient}s.
 */
public class PercivalServiceClientFactory extends MarketplaceCoralClientFactoryBase {

    public final Handler mOperationHandler;
    public final Context mContext;

    public final AnonymousMetricsHelper mAnonymousMetricsHelper;

    /**
     * Constructs a factory for creating {@link PercivalServiceClient}s.
     */
    public PercivalServiceClientFactory(String sessionToken,
                                        Map<String, String> deviceData,
                                        int socketTimeoutInMillis,
                                        int clientTimeoutInMillis,
                                        Context context,
                                        Handler coralOperationHandler,
                                        AnonymousMetricsHelper anonymousMetricsHelper) {

        // The base class keeps the session data and both timeouts.
        super(sessionToken, deviceData, socketTimeoutInMillis, clientTimeoutInMillis);
        mOperationHandler = coralOperationHandler;
        mContext = context;
        mAnonymousMetricsHelper = anonymousMetricsHelper;
    }

    /**
     * Answers synchronously with false on every call, whatever the marketplace.
     */
    @Override
    public void isCacheStale(String marketplace, SuccessCallback callback) {
        //avoiding caching
        callback.onSuccess(false);
    }

    @Override
    public ClientBase createClient() {
        // The client request timeout comes from the base class; because PercivalServiceClient
        // accepts only 1 to 60000 ms, a value outside that range makes creation throw
        // IllegalArgumentException.
        return (ClientBase) new PercivalServiceClient(mContext, mAnonymousMetricsHelper, mOperationHandler, mClientRequestTimeout);
    }

    @Override
    public void afterCreate(ClientBase client, String marketplace, ResponseCallback responseCallback) {
        // Fails fast if the created client is not a PercivalServiceClient
        PercivalServiceClient percivalServiceClient = (PercivalServiceClient) client;
        // Success is reported with null rather than the client, so the client that getClient hands
        // out comes from getOrCreate's own result.
        responseCallback.onSuccess(null);
    }

    /**
     * Retrieves a {@link PercivalServiceClient} from the specified marketplace.
     */
    public void getClient(String marketplace, final ResponseCallback<AAPercivalService, Throwable> callback) {
        // getOrCreate works with an untyped callback, so the result is cast here; a result of any
        // other type would throw ClassCastException inside onSuccess.
        getOrCreate(marketplace, new ResponseCallback() {
            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }

            @Override
            public void onSuccess(Object success) {
                final PercivalServiceClient client = (PercivalServiceClient) success;
                callback.onSuccess(client);
            }
        });
    }
}
