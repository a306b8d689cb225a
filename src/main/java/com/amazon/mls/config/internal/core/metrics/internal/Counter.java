/*
 * A single metric sample: a name and value with the Count unit and weight 1, tagged when built
 * with the marketplace ID from the current event metadata and a UTC creation time.
 * InternalMetricsUploadTask later picks each counter's upload endpoint from that marketplace ID.
 */
package com.amazon.mls.config.internal.core.metrics.internal;

import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.metadata.CommonMetadataKeys;
import com.amazon.mls.config.metadata.EventMetadata;
import com.amazon.mls.config.metadata.EventMetadataSnapshot;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Counter {

    public static final MetricUnit DEFAULT_METRIC_UNIT = MetricUnit.Count;

    public final String counterName; /* name of the counter */

    public final long counterValue; /* value of this counter, e.g. 1 or yourVariable */

    public final MetricUnit metricUnit; /* Unit of the counter value */

    public final long metricWeight; /* event weight */

    public final String obfMarketplaceId; /* obfuscated marketplace ID the counter's event originated from */

    public final String createdAt; /* creation timestamp for stored counter */

    public Counter(final String counterName, final long counterValue) {
        this.counterName = counterName;
        this.counterValue = counterValue;
        this.metricUnit = DEFAULT_METRIC_UNIT;
        this.metricWeight = 1L;

        // Any link of this chain may be null, for example before configuration is set up. Any null
        // leaves the ID null, and the upload task then reads the current metadata again.
        String marketplaceId = null;
        final ConfigurationApi configurationApi = ConfigurationApi.InstanceHolder.INSTANCE;
        if (configurationApi != null) {
            final EventMetadata eventMetadata = configurationApi.getEventMetadata();
            if (eventMetadata != null) {
                final EventMetadataSnapshot metadataSnapshot = eventMetadata.getMetadataSnapshot();
                if (metadataSnapshot != null) {
                    marketplaceId = metadataSnapshot.mapValues.get(CommonMetadataKeys.ObfuscatedMarketplaceId.keyValue);
                }
            }
        }
        this.obfMarketplaceId = marketplaceId;

        final TimeZone utc = TimeZone.getTimeZone("UTC");
        // The pattern has minute precision with a literal Z, so counters made in the same UTC
        // minute get equal createdAt strings. The zone must be set before formatting, or the
        // device's zone would be used.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US);
        dateFormat.setTimeZone(utc);
        this.createdAt = dateFormat.format(new Date());
    }
}
