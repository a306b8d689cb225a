/*
 * Stand-in for the device-metrics client library (com.amazon.client.metrics), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.client.metrics.thirdparty.configuration;

/** The batching of one priority and channel. The stand-in sends each event at once, so it only keeps them. */
public class MetricsBatchPipelineConfiguration {
    public final BatchQueueType mBatchQueueType;
    public final String mBatchQueueDirectoryName;
    public final BatchTransmitterType mBatchTransmitterType;

    public MetricsBatchPipelineConfiguration(final BatchQueueType batchQueueType, final String directoryName,
                                             final long maxBatchOpenTimeMillis, final long checkBatchOpenTimeMillis,
                                             final int maxBatchEntries, final int maxBatchSizeBytes,
                                             final int maxBatchQueueCapacityBytes, final int maxBatchQueueEntries,
                                             final long expiryTimeMillis, final long purgePeriodMillis,
                                             final long transmissionPeriodMillis,
                                             final BatchTransmitterType batchTransmitterType) {
        mBatchQueueType = batchQueueType;
        mBatchQueueDirectoryName = directoryName;
        mBatchTransmitterType = batchTransmitterType;
    }
}
