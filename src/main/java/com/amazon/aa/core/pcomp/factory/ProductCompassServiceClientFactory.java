package com.amazon.aa.core.pcomp.factory;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.pcomp.model.api.BITProductCompassService;

/**
 * Factory for creating/retrieving a Coral Product Compass service client. Available implementations of this factory
 * should decide whether to return cached clients or create a new client per request. It is implementation defined on
 * how to the interface is interpreted.
 */
public interface ProductCompassServiceClientFactory {

    /**
     * Get a Product Compass service client
     *
     * @param marketplaceId  the ID of the marketplace the calling client is currently in
     * @param clientCallback callback used by the returner to return the client or exception from this method call
     */
    void getClient(String marketplaceId, ResponseCallback<BITProductCompassService, Throwable> clientCallback);
}
