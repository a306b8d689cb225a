package com.amazon.aa.core.pcomp.factory;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.callback.SuccessCallback;
import com.amazon.aa.core.common.coral.factory.MarketplaceCoralClientFactoryBase;
import com.amazon.pcomp.model.api.BITProductCompassService;
import com.amazon.pcomp.model.api.BITProductCompassServiceClientImp;

import java.util.Map;

/**
 * Caches one Product Compass client per marketplace through the base class; because isCacheStale
 * always reports false, a client once created is reused for the life of the factory.
 */
public class ProductCompassServiceClientImpFactory extends MarketplaceCoralClientFactoryBase<BITProductCompassServiceClientImp>
        implements ProductCompassServiceClientFactory {

    /**
     * Constructor for a factory that creates and caches coral clients for marketplaces.
     *
     * @param serviceEndpoint           endpoint of the coral service this factory creates clients for
     * @param serviceRegionNameMap      map from marketplace ID to endpoint region name
     * @param connectionRequestTimeout  timeout to wait for a connection to be available
     */
    public ProductCompassServiceClientImpFactory(final String serviceEndpoint, final Map<String, String> serviceRegionNameMap,
            final int connectionRequestTimeout) {
        super(serviceEndpoint, serviceRegionNameMap, connectionRequestTimeout);
    }

    @Override
    protected BITProductCompassServiceClientImp createClient() {
        // Only constructs the client; the base class is left to apply the endpoint and region
        // settings passed to the constructor.
        return new BITProductCompassServiceClientImp();
    }

    /**
     * Needs no extra setup, but must still call the callback, or the getOrCreate request would
     * never complete.
     */
    @Override
    protected void afterCreate(final BITProductCompassServiceClientImp client, final String coralRegionName,
            final ResponseCallback<Void, Throwable> callback) {
        // do nothing
        callback.onSuccess(null);
    }

    /**
     * Reporting false keeps every cached client; return true here to force a new client on the
     * next request.
     */
    @Override
    protected void isCacheStale(final String coralRegionName, final SuccessCallback<Boolean> callback) {
        // never stale, so the same client is reused
        callback.onSuccess(false);
    }

    /**
     * @see ProductCompassServiceClientFactory#getClient(String, ResponseCallback)
     */
    @Override
    public void getClient(final String marketplaceId, final ResponseCallback<BITProductCompassService, Throwable> callback) {
        // the marketplaceId is used as the coralRegionName
        getOrCreate(marketplaceId, new ResponseCallback<BITProductCompassServiceClientImp, Throwable>() {

            @Override
            public void onSuccess(final BITProductCompassServiceClientImp client) {
                // The implementation type is handed back as the BITProductCompassService
                // interface, so callers stay independent of the concrete client.
                callback.onSuccess(client);
            }

            @Override
            public void onError(final Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }
}
