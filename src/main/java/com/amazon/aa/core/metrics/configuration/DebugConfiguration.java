/*
 * Fixes the metrics batch pipeline settings for debug builds, giving the parent a non-volatile
 * queue, a periodic transmitter, a debug name and fixed numeric limits.
 */
package com.amazon.aa.core.metrics.configuration;

import com.amazon.client.metrics.thirdparty.configuration.BatchQueueType;
import com.amazon.client.metrics.thirdparty.configuration.BatchTransmitterType;
import com.amazon.client.metrics.thirdparty.configuration.MetricsBatchPipelineConfiguration;

/**
 * Configuration of the metrics pipeline for a debug build.
 */
public final class DebugConfiguration extends MetricsBatchPipelineConfiguration {
  public static final BatchQueueType BATCH_QUEUE_TYPE = BatchQueueType.NON_VOLATILE;
  public static final BatchTransmitterType BATCH_TRANSMITTER_TYPE = BatchTransmitterType.PERIODIC;

  public DebugConfiguration() {
    // Values are positional and several share a type, so reordering them would still compile but
    // change settings.
    super(
        BATCH_QUEUE_TYPE,
        "com.amazon.aa.metrics.Debug",
        60000L,
        30000L,
        64 * 1024,
        64 * 1024,
        5 * 1024 * 1024,
        10000,
        604800000L,
        86400000L,
        60000L,
        BATCH_TRANSMITTER_TYPE
    );
  }
}
