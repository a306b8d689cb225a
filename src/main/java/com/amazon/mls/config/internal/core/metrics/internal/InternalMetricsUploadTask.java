/*
 * A background task takes the pending internal counters and adds one counter holding the batch
 * size. It groups the counters by the upload endpoint for each counter's marketplace and sends
 * each group as gzipped JSON in chunks of at most 500. The JSONUploader built here serves every
 * request of a run. Each chunk is uploaded on its own, so a failed request is only logged and does
 * not stop later chunks or endpoints.
 */
package com.amazon.mls.config.internal.core.metrics.internal;

import android.util.Log;

import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.internal.core.configuration.Region;
import com.amazon.mls.config.internal.core.exceptions.ClientSideException;
import com.amazon.mls.config.internal.core.exceptions.ServerSideException;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.core.network.JSONUploader;
import com.amazon.mls.config.internal.core.network.SushiEndpoint;
import com.amazon.mls.config.internal.core.processing.Task;
import com.amazon.mls.config.metadata.CommonMetadataKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class InternalMetricsUploadTask extends Task {

    /**
     * This is the step of the partition loop: 1201 counters on one endpoint go out as three
     * requests of 500, 500 and 201.
     */
    private static final int MAX_COUNTER_BATCH_SIZE = 500; /* number of counters uploaded per request */

    public final JSONUploader uploader = new JSONUploader("com.amazon.eel.mls.pmet.nexus");

    /**
     * Creates a new processing task for uploading internal metrics
     */
    public InternalMetricsUploadTask() {
        Log.d("MobileLoggingSuite", "Created upload task with source group com.amazon.eel.mls.pmet.nexus");
    }

    @Override
    public void execute() {

        List<Counter> countersToUpload = InternalMetrics.getCountersAndDelete();
        if (countersToUpload.size() > 0) {

            /* append non-counter with size of batch */
            countersToUpload.add(new Counter("core_internal_metrics_batch_size_d", countersToUpload.size()));

            final Map<SushiEndpoint, List<Counter>> splitCounters = new HashMap<>();
            for (Counter counter : countersToUpload) {
                String obfMarketplaceId = counter.obfMarketplaceId;
                // Counters built while no metadata was available carry a null ID, so the current
                // metadata is read for them. If that fails too, null is passed on to
                // Region.getRegionFromMarketplace.
                if (obfMarketplaceId == null) {
                    try {
                        /* try to get the obfuscated marketplace ID from event metadata as currently configured */
                        obfMarketplaceId = ConfigurationApi.InstanceHolder.INSTANCE.getEventMetadata().getMetadataSnapshot()
                                .mapValues.get(CommonMetadataKeys.ObfuscatedMarketplaceId.keyValue);
                    } catch (Exception e) {
                        /* we don't want internal metrics processing to crash or disable the whole library
                        * thus ignore any exceptions when extracting the marketplace and go with null
                        */
                    }
                }
                SushiEndpoint endpoint = SushiEndpoint.getEndpointFromRegion(Region.getRegionFromMarketplace(obfMarketplaceId));
                if (!splitCounters.containsKey(endpoint)) {
                    splitCounters.put(endpoint, new ArrayList<Counter>());
                }
                splitCounters.get(endpoint).add(counter);
            }

            // Walking the enum rather than the map keys sends the groups in the fixed order NA,
            // EU, FE, CN.
            for (SushiEndpoint sushiEndpoint : SushiEndpoint.values()) {
                if (splitCounters.containsKey(sushiEndpoint)) {
                    final List<Counter> counters = splitCounters.get(sushiEndpoint);
                    if (counters == null) {
                        // should never be the case
                        continue;
                    }
                    /* partition counters to take care of MAX_COUNTER_BATCH_SIZE restriction */
                    for (int i = 0; i < counters.size(); i = i + MAX_COUNTER_BATCH_SIZE) {

                        // This is the end index of the chunk, capped at the list size so the last
                        // subList stays in range.
                        int length = Math.min(counters.size(), i + MAX_COUNTER_BATCH_SIZE);
                        final List<Counter> partitionedCounters = counters.subList(i, length);

                        final StringBuilder sb = new StringBuilder();
                        // The body is an object whose events array holds one object per counter,
                        // each wrapping the formatted counter under data, with commas only between
                        // entries.
                        sb.append("{\"events\":[");

                        for (int j = 0, n = partitionedCounters.size(); j < n; ++j) {
                            try {
                                sb.append(String.format("{\"data\":%s}", CounterFormatter.formatEvent(partitionedCounters.get(j)).toString()));
                            } catch (JSONException e) {
                                LogcatProxy.log(LogLevel.ERROR, "Failed to serialize counter to JSON", e);
                            }
                            if (j < n - 1) {
                                sb.append(",");
                            }
                        }
                        sb.append("]}");

                        final String uploadString = sb.toString();

                        Log.d("MobileLoggingSuite", "Attempting to upload " + counters.size() + " events to Sushi endpoint" + sushiEndpoint.endpoint);
                        // A false return and a thrown ClientSideException or ServerSideException
                        // are both only logged. Nothing here retries the chunk, and the loop moves
                        // on to the next one.
                        try {
                            final boolean wasSuccessful = uploader.uploadString(uploadString, sushiEndpoint);
                            if (wasSuccessful) {
                                Log.d("MobileLoggingSuite", "Upload of internal metrics successful");
                            }else {
                                LogcatProxy.log(LogLevel.WARN, "Upload of internal metrics failed");
                            }
                        } catch (ServerSideException | ClientSideException e) {
                            Log.d("MobileLoggingSuite", "Upload of internal metrics failed", e);
                            continue; /* continue with next batch */
                        }

                    }
                }
            }
        }else {
            Log.d("MobileLoggingSuite", "No internal counters to upload.");
        }
    }

}
