/*
 * Checks that a JSON event has non-empty producer id, schema id, timestamp and message id fields.
 * At the first field that fails, it logs an error and returns false. isValid reads the wrapped
 * event's data and turns any JSONException into false, so callers get a plain yes or no.
 */
package com.amazon.mls.api.events.json;

import com.amazon.aa.core.metrics.event.RequestBusinessMetricEvent;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.metadata.CommonMetadataKeys;
import com.google.common.base.Strings;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonEventValidator  {

    public final RequestBusinessMetricEvent jsonEvent;

    public JsonEventValidator(final RequestBusinessMetricEvent jsonEvent) {
        this.jsonEvent = jsonEvent;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so each event logs at most one
     * error. getString throws JSONException when a key is absent, which is a different case from
     * an empty value.
     */
    public final boolean isContentValid(final JSONObject jsonObject) throws JSONException {
        if (Strings.isNullOrEmpty(jsonObject.getString(CommonMetadataKeys.ProducerId.keyValue))) {
            LogcatProxy.log(LogLevel.ERROR,
                    "The producerId is missing for the event. Discarding it!");
            return false;
        }

        if (Strings.isNullOrEmpty(jsonObject.getString(CommonMetadataKeys.SchemaId.keyValue))) {
            LogcatProxy.log(LogLevel.ERROR,
                    "The schemaId is missing for the event. Discarding it!");
            return false;
        }

        if (Strings.isNullOrEmpty(jsonObject.getString(CommonMetadataKeys.Timestamp.keyValue))) {
            LogcatProxy.log(LogLevel.ERROR,
                    "The timestamp is missing for the event. Discarding it!");
            return false;
        }

        if (Strings.isNullOrEmpty(jsonObject.getString(CommonMetadataKeys.MessageId.keyValue))) {
            LogcatProxy.log(LogLevel.ERROR,
                    "The messageId is missing for the event. Discarding it!");
            return false;
        }
        return true;
    }

    public boolean isValid() {
        boolean isContentValid = false;
        try {
            // A missing key surfaces here as a JSONException and leaves isContentValid false.
            isContentValid = isContentValid(jsonEvent.mEventData);
        } catch (JSONException e) {
        }

        return isContentValid;
    }
}
