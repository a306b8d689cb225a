/*
 * A job-service reporter that rebuilds a metric event from the job's extras and records it.
 * createMetricEventClosure restores the event from a source name and a JSON snapshot stored in the
 * extras. recordAndCompleteService then records the closure's metric through DCMWrapper and
 * reports success with that same closure.
 */
package com.amazon.aa.core.reporter;

import android.os.PersistableBundle;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.service.TaskJobServiceBase;
import com.amazon.aa.core.concepts.identity.InstallationIdentity;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.metrics.DCMWrapper;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Record the anonymous metrics event and then complete the job.
 */
@SuppressWarnings("WeakerAccess")
public class AnonymousReporterService extends MetricsReporterServiceBase {
    private static final long RETRY_DELAY_IN_MILLISECONDS = TimeUnit.SECONDS.toMillis(1);
    private static final long NO_NETWORK_RETRY_DELAY_IN_MILLISECONDS = TimeUnit.SECONDS.toMillis(60);

    @Override
    public MetricEventClosure createMetricEventClosure(final TaskJobServiceBase.TaskJobContext context, final MetricEvent updatedMetricData) {
        // Reconstruct the MetricEvent using the previously-serialized data
        final PersistableBundle bundle = context.mJobParameters.getExtras();
        // Both extras keys must match the ones used when the job was scheduled; the source name
        // becomes the new event's source.
        final String sourceName = bundle.getString("reporter_service_source_name");
        final MetricEvent metricEvent = mMetricsHelper.newAnonymousMetricEvent(this, sourceName);
        final Gson gson = new Gson();
        // Gson parses the JSON into a generic Map, so the restored values are Gson's default
        // types; JSON numbers, for example, come back as Double.
        metricEvent.restoreFromMap(gson.fromJson(bundle.getString("metricEvent"), Map.class));
        // The closure carries the job context, the restored event and the updated data passed in.
        return new MetricEventClosure(context, metricEvent, updatedMetricData);
    }

    @Override
    public void recordAndCompleteService(final PlatformInfo platformInfo, final MetricEventClosure metricEventClosure,
                                            final InstallationIdentity identity, final String requestId, final String sessionId,
                                            final ResponseCallback callback) {
        // Only the closure's metric is recorded, and the callback then gets the closure itself as
        // the success value.
        DCMWrapper.recordMetricEvent(this, metricEventClosure.mMetricToRecord);
        callback.onSuccess(metricEventClosure);
    }
}
