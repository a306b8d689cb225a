package com.amazon.mls.config.internal.core.network;

import com.amazon.mls.config.internal.core.configuration.Region;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The region code passed to the constructor is not stored; only the host is kept.
 */
public enum SushiEndpoint {

    NA("na", "upload-na.example"),
    EU("eu", "upload-eu.example"),
    FE("fe", "upload-fe.example"),
    CN("cn", "upload-cn.example");

    public final String endpoint;

    SushiEndpoint(String region, String endpoint) {
        this.endpoint = endpoint;
    }

    public URL getURL(String sourceGroup) throws MalformedURLException {
        // For runs and tests here the setting aa.localServer points every region at the local
        // stand-in server.
        final String localServer = System.getProperty("aa.localServer");
        if (localServer != null) {
            return new URL(localServer + "/1/events/" + sourceGroup);
        }
        return new URL("https", endpoint, 443, "/1/events/" + sourceGroup);
    }

    public static SushiEndpoint getEndpointFromRegion(final Region region) {
        switch (region) {
            case NA:
                return SushiEndpoint.NA;
            case EU:
                return SushiEndpoint.EU;
            case FE:
                return SushiEndpoint.FE;
            case CN:
                return SushiEndpoint.CN;
        }
        // should never get to this point
        // default to NA in worst case so we don't crash
        return SushiEndpoint.NA;
    }
}
