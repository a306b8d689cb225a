/*
 * Looks up a preload associate tag through PreloadManager and turns its last two dash-separated
 * parts into attribution values. Each lookup gets a fresh metrics factory. Every metric it creates
 * wraps an anonymous event, and recording that metric sends the same event back through the helper
 * with the stored context.
 */
package com.amazon.aa.core.mdip;

import android.content.Context;
import android.os.RemoteException;

import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.runtime.AttributionValues;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.maft.metrics.PmetMetrics;
import com.google.common.base.Strings;

public class Mdip {
    public final Context mContext;
    public final AnonymousMetricsHelper mAnonymousMetricsHelper;
    public final PreloadManager mPreloadManager;

    public Mdip(Context context, AnonymousMetricsHelper anonymousMetricsHelper,
            PreloadManager preloadManager) {
        if (context == null) {
            throw new NullPointerException();
        }
        mContext = context;

        if (anonymousMetricsHelper == null) {
            throw new NullPointerException();
        }
        mAnonymousMetricsHelper = anonymousMetricsHelper;

        if (preloadManager == null) {
            throw new NullPointerException();
        }
        mPreloadManager = preloadManager;
    }

    /**
     * Returns null when the tag is null or empty, has no dash, or the lookup throws one of the
     * caught exceptions.
     */
    public AttributionValues getMdipTag() {
        AttributionValues attributionValues = null;
        try {
            String associateTag =
                mPreloadManager.getPreloadAssociateTagWithoutRegionId(mContext, new MetricsFactory());
            if (Strings.isNullOrEmpty(associateTag)) {
                return null;
            }

            // Example: "a-b-c" gives tag "b" and tagId "c", and earlier parts are ignored.
            // String.split drops trailing empty strings, so "abc-" yields one part and returns
            // null.
            String[] parsedAssociateTag = associateTag.split("-");

            if (parsedAssociateTag.length < 2) {
                return null;
            }

            String tag = parsedAssociateTag[parsedAssociateTag.length - 2];
            String tagId = parsedAssociateTag[parsedAssociateTag.length - 1];
            attributionValues = new AttributionValues(tag, tagId);
        } catch (RemoteException | SecurityException | IllegalArgumentException e) {
            Log.i(Mdip.class, "Failed to retrieve from MDIP");
        }

        return attributionValues;
    }

    // Creates PMET metrics backed by anonymous metric events
    private class MetricsFactory implements com.amazon.maft.metrics.MetricsFactory {
        /**
         * Creates an anonymous event under the given name and wraps it, so record() later hands
         * that same event back to the helper.
         */
        public PmetMetrics newPmetMetrics(String metricName) {
            MetricEvent metricEvent =
                mAnonymousMetricsHelper.newAnonymousMetricEvent(mContext, metricName);
            return new PreloadPmetMetrics(metricEvent);
        }
    }

    // Redirect PMET report through anonymous metrics helper
    private class PreloadPmetMetrics implements PmetMetrics {
        private final MetricEvent mEvent;

        public PreloadPmetMetrics(MetricEvent mEvent) {
            this.mEvent = mEvent;
        }

        @Override
        public void record() {
            // Uses the enclosing Mdip's helper and context, which is why this is an inner class
            // rather than a static one.
            mAnonymousMetricsHelper.recordAnonymousMetricEvent(mContext, this.mEvent);
        }
    }
}
