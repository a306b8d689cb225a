/*
 * Turns a weblab service HTTP response into a map from weblab name to ServiceAssignment and a
 * cache lifetime. Headers are checked first: the first Content-Type value must start with
 * application/json, and the first Cache-Control value must have the form "max-age=N". The JSON
 * payload is then read: each InvalidWeblabs entry becomes a placeholder assignment and is logged
 * and counted, and each Assignments entry follows. A weblab listed in both sections ends up
 * holding its Assignments value. Every failure surfaces as an IOException, and the no-argument
 * constructor gives an empty map with no cache lifetime.
 */
package com.amazon.weblab.mobile.service;

import android.util.Log;

import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.settings.Interval;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO for response from weblab endpoint.
 *
 */
public class ServiceResponse {

    /**
     * Keyed by weblab name; a later put for the same name replaces the earlier value.
     */
    public final Map<String, ServiceAssignment> mTreatments;

    public final Interval mCacheControl;

    /**
     * Constructor of ServiceResponse.
     */
    public ServiceResponse() {
        mTreatments = new HashMap<String, ServiceAssignment>();
        mCacheControl = null;
    }

    /**
     * 
     * @param headers response headers.
     * @param payload response payload.
     * @param clientIdentifier clientIdentifier used for metrics
     * @throws IOException if there is an exception.
     */
    public ServiceResponse(final Map<String, List<String>> headers, final String payload, String clientIdentifier) throws IOException {

        // Only the no-argument constructor produces a response without a payload; here a null
        // payload is rejected.
        if (payload == null) {
            throw new IOException("Service payload should only be null if using createEmptyResponse");
        }

        if (headers == null) {
            throw new IOException("Headers should not be null");
        }

        // Verify that the content type is an accepted value
        if (headers.get("Content-Type") == null || headers.get("Content-Type").isEmpty()
                || headers.get("Content-Type").get(0) == null) {
            throw new IOException("Service doesn't return a content type.");
        }
        // startsWith lets parameters follow the type, so "application/json; charset=utf-8" passes.
        // Only the first value under the exact key "Content-Type" is examined.
        if (!headers.get("Content-Type").get(0).startsWith("application/json")) {
            throw new IOException(String.format("Service returns type %s, expecting %s", headers.get("Content-Type").get(0),
                    "application/json"));
        }

        if (headers.get("Cache-Control") == null || headers.get("Cache-Control").isEmpty()
                || headers.get("Cache-Control").get(0) == null) {
            throw new IOException("Missing cache control key");
        }
        final String cacheControl = headers.get("Cache-Control").get(0);
        // Parsing works by splitting on "=". "max-age=300" gives ["max-age", "300"], which becomes
        // 300 seconds. "no-cache" gives one part, and "max-age=1=2" gives three, so both throw.
        // "max-age=300, private" splits into two parts, but "300, private" fails Long.parseLong
        // and is rejected in the catch.
        final String[] cacheControlEntries = cacheControl.split("=");
        if (cacheControlEntries.length == 2 && "max-age".equals(cacheControlEntries[0].trim())) {
            final String cacheValueString = cacheControlEntries[1].trim();
            try {
                this.mCacheControl = new Interval(Long.parseLong(cacheValueString), TimeUnit.SECONDS);
            } catch (final NumberFormatException e) {
                throw new IOException(String.format("Service returns cache control %s, expecting %s.", cacheControl,
                        "max-age=<cache_control_value>"));
            }
        } else {
            throw new IOException(String.format("Service returns cache control %s, expecting %s.", cacheControl,
                    "max-age=<cache_control_value>"));
        }

        try {
            // Both final fields are assigned only on the successful path. Because the constructor
            // throws on any parse error, a half-built response never reaches a caller.
            mTreatments = new HashMap<>();
            final JSONObject responseObject = new JSONObject(payload);
            // Add invalid weblabs
            final JSONObject invalidWeblabs = responseObject.getJSONObject("InvalidWeblabs");
            final Iterator<String> invalidWeblabKeys = invalidWeblabs.keys();
            while (invalidWeblabKeys.hasNext()) {
                final String weblab = invalidWeblabKeys.next();
                final String reason = invalidWeblabs.getString(weblab);
                // An invalid weblab gets a placeholder with no treatment, no version and
                // mayTrigger false. The reason text is only logged.
                mTreatments.put(weblab, new ServiceAssignment(weblab, null, null, false));

                Log.e("MobileWeblabAndroidClient", "[ERROR] Invalid weblab detected: " + weblab + " - " + reason);

                // Two metrics are logged: one counts all invalid weblabs, and the other is per
                // name, for example "ServiceResponseInvalidWeblab:foo".
                MobileWeblabMetricTask.logMetric("ServiceResponseInvalidWeblab", clientIdentifier);
                MobileWeblabMetricTask.logMetric("ServiceResponseInvalidWeblab" + ":" + weblab, clientIdentifier);
            }
            // Add assignments
            final JSONObject weblabs = responseObject.getJSONObject("Assignments");
            final Iterator<String> weblabKeys = weblabs.keys();
            while (weblabKeys.hasNext()) {
                final String weblab = weblabKeys.next();
                final JSONObject weblabData = weblabs.getJSONObject(weblab);
                // toString keeps non-string JSON values; a numeric version 3 becomes "3". A
                // missing key or a JSON null yields null.
                final String version = weblabData.has("AllocationVersion") && !weblabData.isNull("AllocationVersion") ? weblabData
                        .get("AllocationVersion").toString()
                        : null;
                final String treatment = weblabData.has("Treatment") && !weblabData.isNull("Treatment") ? weblabData
                        .get("Treatment").toString() : null;
                // MayTrigger is required; if it is missing or not a boolean, getBoolean throws
                // JSONException and the whole response fails.
                final boolean mayTrigger = weblabData.getBoolean("MayTrigger");
                mTreatments.put(weblab, new ServiceAssignment(weblab, treatment, version, mayTrigger));
            }
        } catch (JSONException e) {
            // Any JSON error is counted as a metric and rethrown as IOException with the original
            // exception kept as the cause.
            MobileWeblabMetricTask.logErrorMetric("ServiceResponseBadResponse", clientIdentifier, e.getMessage());
            throw new IOException("Error parsing JSON.", e);
        }
    }

}
