/*
 * Sends each Settings interaction count to one of two metric channels. The disclosure flag is read
 * from the settings store on every call, so a change takes effect on the next event.
 */
package com.amazon.aa.settings.metrics;

import android.content.Context;

import com.amazon.aa.core.common.validate.Validator;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.metrics.MetricsHelper;

/**
 * Records anonymous Settings metrics or ClickStream Settings metrics depending on whether disclosure has been accepted.
 */
public class SettingsMetricsRecorder {
    private final SettingsStore mSettingsStore;
    private final MetricsHelper mMetricsHelper;

    public SettingsMetricsRecorder(final SettingsStore settingsStore, final MetricsHelper metricsHelper) {
        // Both dependencies are checked for null before either field is set.
        Validator.get()
                .notNull("settingsStore", settingsStore)
                .notNull("metricsHelper", metricsHelper);

        this.mSettingsStore = settingsStore;
        this.mMetricsHelper = metricsHelper;
    }

    public void recordSettingsInteractionMetric(final Context context, final String eventSource, final String eventName, final double eventValue) {
        // Once disclosure is accepted the event is recorded as click-stream, with a fixed
        // "Settings" argument and two nulls; otherwise only an anonymous counter with the same
        // source, name and value is kept.
        if (this.mSettingsStore.isDisclosureAccepted()) {
            this.mMetricsHelper.createAndRecordClickStreamCounterMetric(context, eventSource, eventName, "Settings", null, null, eventValue);
        } else {
            this.mMetricsHelper.createAndRecordAnonymousCounterMetric(context, eventSource, eventName, eventValue);
        }
    }

}
