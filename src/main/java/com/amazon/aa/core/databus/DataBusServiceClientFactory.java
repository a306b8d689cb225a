package com.amazon.aa.core.databus;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.callback.SuccessCallback;
import com.amazon.aa.core.common.coral.factory.MarketplaceCoralClientFactoryBase;
import com.amazon.aadatabusservice.api.AADataBusServiceClientImp;

import java.util.Map;

/**
 * Coral client factory for DataBus Native Client
 */
public class DataBusServiceClientFactory extends MarketplaceCoralClientFactoryBase<AADataBusServiceClientImp> {

    /**
     * Creates client factory for service interface
     *
     * @param defaultEndpoint      default DataBus web service endpoint.
     * @param marketplaceEndpoints map of marketplace to DataBus web service endpoint.
     * @param majorVersion         the version code of the app.
     */
    public DataBusServiceClientFactory(String defaultEndpoint,
                                       Map<String, String> marketplaceEndpoints,
                                       int majorVersion) {
        super(defaultEndpoint, marketplaceEndpoints, majorVersion);
    }

    @Override
    public AADataBusServiceClientImp createClient() {
        return new AADataBusServiceClientImp();
    }

    /**
     * Always reports the cache as fresh, so clients are never recreated as stale.
     */
    @Override
    public void isCacheStale(String endpoint, SuccessCallback<Boolean> successCallback) {
        successCallback.onSuccess(false);
    }

    /**
     * No post-creation setup is done; creation succeeds immediately with a null result.
     */
    @Override
    public void afterCreate(AADataBusServiceClientImp client, String endpoint, ResponseCallback<Void, Throwable> responseCallback) {
        responseCallback.onSuccess(null);
    }
}
