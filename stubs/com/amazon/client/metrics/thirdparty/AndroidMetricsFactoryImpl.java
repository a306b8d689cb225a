/*
 * Stand-in for the device-metrics client library (com.amazon.client.metrics), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.client.metrics.thirdparty;

import android.content.Context;

import com.amazon.client.metrics.thirdparty.configuration.MetricsConfiguration;
import com.amazon.client.metrics.thirdparty.internal.BasicClickStreamMetricEvent;
import com.amazon.client.metrics.thirdparty.internal.BasicMetricEvent;
import com.amazon.client.metrics.thirdparty.transport.OAuthHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The metrics factory of the app. Each recorded event is sent at once, as JSON, to the local
 * stand-in server (system property aa.localServer) at /metrics/record, from a background thread.
 */
public class AndroidMetricsFactoryImpl implements MetricsFactory {
    private static AndroidMetricsFactoryImpl sInstance;
    private static MetricsConfiguration sMetricsConfiguration;
    private static String sDeviceType;
    private static String sDeviceId;
    private static String sPreferredMarketplace;
    private static OAuthHelper sOAuthHelper;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "MetricsTransmitter");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized AndroidMetricsFactoryImpl getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new AndroidMetricsFactoryImpl();
        }
        return sInstance;
    }

    public static synchronized void setMetricsConfiguration(final MetricsConfiguration configuration) {
        sMetricsConfiguration = configuration;
    }

    public static synchronized void setDeviceType(final Context context, final String deviceType) {
        sDeviceType = deviceType;
    }

    public static synchronized void setDeviceId(final Context context, final String deviceId) {
        sDeviceId = deviceId;
    }

    public static synchronized void setOAuthHelper(final Context context, final OAuthHelper oAuthHelper) {
        sOAuthHelper = oAuthHelper;
    }

    public static synchronized void setPreferredMarketplace(final Context context, final String marketplaceId) {
        sPreferredMarketplace = marketplaceId;
    }

    @Override
    public MetricEvent createConcurrentMetricEvent(final String program, final String source) {
        return new BasicMetricEvent(program, source, MetricEventType.getDefault(), true);
    }

    @Override
    public MetricEvent createConcurrentMetricEvent(final String program, final String source,
                                                   final MetricEventType eventType) {
        return new BasicMetricEvent(program, source, eventType, true);
    }

    @Override
    public MetricEvent createConcurrentMetricEvent(final String program, final String source,
                                                   final MetricEventType eventType, final boolean flag) {
        return new BasicMetricEvent(program, source, eventType, true);
    }

    @Override
    public MetricEvent createMetricEvent(final String program, final String source) {
        return new BasicMetricEvent(program, source, MetricEventType.getDefault(), false);
    }

    @Override
    public ClickStreamMetricsEvent createClickStreamMetricEvent(final String program, final String source) {
        final BasicClickStreamMetricEvent event =
                new BasicClickStreamMetricEvent(program, source, MetricEventType.getDefault(), false);
        event.setAnonymous(false);
        return event;
    }

    @Override
    public void record(final MetricEvent event, final Priority priority, final Channel channel) {
        final String body;
        try {
            final JSONArray dataPoints = new JSONArray();
            final List<DataPoint> points = event.getAsDataPoints();
            for (final DataPoint point : points) {
                dataPoints.put(new JSONObject().put("name", point.mName).put("value", point.mValue)
                        .put("count", point.mSampleSize).put("type", point.mType.name()));
            }
            final JSONObject json = new JSONObject()
                    .put("program", event.getProgram())
                    .put("source", event.getSource())
                    .put("channel", channel.name())
                    .put("priority", priority.name())
                    .put("deviceType", sDeviceType)
                    .put("deviceId", sDeviceId)
                    .put("marketplaceId", sPreferredMarketplace)
                    .put("dataPoints", dataPoints);
            if (channel == Channel.NON_ANONYMOUS) {
                json.put("customerId", event.getNonAnonymousCustomerId());
                json.put("sessionId", event.getNonAnonymousSessionId());
            }
            body = json.toString();
        } catch (final Exception e) {
            return;
        }
        mExecutor.execute(() -> send(body));
    }

    private static void send(final String body) {
        HttpURLConnection connection = null;
        try {
            final String base = System.getProperty("aa.localServer", "http://127.0.0.1:8089");
            connection = (HttpURLConnection) new URL(base + "/metrics/record").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
        } catch (final Exception e) {
            // Metrics are best effort: an unreachable server drops the event.
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
