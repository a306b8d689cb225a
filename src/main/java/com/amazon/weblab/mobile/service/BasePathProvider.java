package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.settings.MobileWeblabServiceEndpoint;

/**
 * The base path of the weblab service for a marketplace and endpoint. The service answers every
 * marketplace at one base; for runs and tests here the setting aa.localServer points it at the
 * local stand-in server.
 */
public class BasePathProvider {

    public String getBasePath(final String marketplaceId, final MobileWeblabServiceEndpoint endpoint) {
        // Both are checked, even though only the property and the endpoint's path shape the
        // result.
        if (marketplaceId == null || marketplaceId.isEmpty()) {
            throw new IllegalArgumentException("marketplaceId can't be null nor empty");
        }
        if (endpoint == null) {
            throw new IllegalArgumentException("endpoint can't be null");
        }
        return System.getProperty("aa.localServer", "http://127.0.0.1:8089") + endpoint.mPath;
    }
}
