package com.amazon.aa.core.dossier.client.factory;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.dossier.client.DossierService;

/**
 * Provides methods for retrieving clients for accessing the Amazon Dossier service.
 */
public interface DossierServiceClientFactory {

    /**
     * Retrieves a Dossier Client for the specified market place location.
     *
     * @param marketPlaceLocale A BCP47 style language tag that identifies a market place where the
     *                          client will be used.
     *                          This parameter must not be null or empty.
     * @param callback The {@code ResponseCallback} to receive the retrieved Dossier client.
     *                 This parameter must not be null.
     */
    void getClient(final String marketPlaceLocale,
                   final ResponseCallback<DossierService, Throwable> callback);
}
