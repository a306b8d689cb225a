/*
 * Stand-in for the device-metrics client library (com.amazon.client.metrics), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.client.metrics.thirdparty.configuration;

import java.util.Map;

public class MetricsConfiguration {
    public final MetricsNetworkConfiguration mNetworkConfiguration;
    public final CodecConfiguration mCodecConfiguration;
    public final HttpConfiguration mHttpConfiguration;
    public final Map mBatchPipelineConfigurations;

    public MetricsConfiguration(final MetricsNetworkConfiguration networkConfiguration,
                                final CodecConfiguration codecConfiguration,
                                final HttpConfiguration httpConfiguration,
                                final Map batchPipelineConfigurations) {
        mNetworkConfiguration = networkConfiguration;
        mCodecConfiguration = codecConfiguration;
        mHttpConfiguration = httpConfiguration;
        mBatchPipelineConfigurations = batchPipelineConfigurations;
    }
}
