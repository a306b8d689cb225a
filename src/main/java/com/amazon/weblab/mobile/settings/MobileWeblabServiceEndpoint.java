package com.amazon.weblab.mobile.settings;

/**
 * The weblab service endpoint, as a path under the service's base.
 */
public enum MobileWeblabServiceEndpoint {
    PROD("/weblab");

    /**
     * Starts with "/" so it can be appended directly to the base.
     */
    public final String mPath;

    MobileWeblabServiceEndpoint(final String path) {
        mPath = path;
    }
}
