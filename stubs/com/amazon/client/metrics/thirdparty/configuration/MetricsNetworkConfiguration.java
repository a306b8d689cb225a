/*
 * Stand-in for the device-metrics client library (com.amazon.client.metrics), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.client.metrics.thirdparty.configuration;

import java.util.Set;

public class MetricsNetworkConfiguration {
    public final TransportType mTransportType;
    public final Set<NetworkType> mNetworkTypes;

    public MetricsNetworkConfiguration(final TransportType transportType, final Set<NetworkType> networkTypes) {
        mTransportType = transportType;
        mNetworkTypes = networkTypes;
    }
}
