/*
 * Parses a two-level JSON object into immutable lookup maps. Each top-level key becomes a
 * notification name, and its object value is handed to NotificationOptions. NotificationOptions
 * maps each of that object's keys (a marketplace) to a NotificationInfo built from the key's
 * object value. A value that is not a JSON object makes getJSONObject throw JSONException, which
 * aborts the whole parse. For example, {"n":{"default":{...}}} yields one entry n whose options
 * hold one entry under default.
 */
package com.amazon.aa.core.concepts.notifications;

import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.amazon.aa.core.notifications.NotificationInfo;
import com.google.common.collect.ImmutableMap;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Notification options keyed by notification name. */
public final class NotificationsConfiguration extends JsonConfiguration {

    public final Map<String, NotificationOptions> mNotificationToOptions;

    public NotificationsConfiguration(final JSONObject json) throws JSONException {
        super(json);
        // ImmutableMap keeps the keys in the order the JSON iterator returned them.
        final ImmutableMap.Builder<String, NotificationOptions> mapBuilder = ImmutableMap.builder();
        final Iterator<?> keys = json.keys();
        while (keys.hasNext()) {
            final String notification = (String) keys.next();
            mapBuilder.put(notification,
                    new NotificationOptions(json.getJSONObject(notification)));
        }
        mNotificationToOptions = mapBuilder.build();
    }

    /**
     * Notification details keyed by marketplace, including a "default" entry.
     */
    public static final class NotificationOptions {
        public final Map<String, NotificationInfo> mMarketplaceToDetails;

        public NotificationOptions(final JSONObject json) throws JSONException {
            final ImmutableMap.Builder<String, NotificationInfo> mapBuilder = ImmutableMap.builder();
            final Iterator<?> keys = json.keys();
            while (keys.hasNext()) {
                final String marketplace = (String) keys.next();
                mapBuilder.put(marketplace,
                        new NotificationInfo(json.getJSONObject(marketplace)));
            }
            mMarketplaceToDetails = mapBuilder.build();
        }

        public NotificationInfo getDefaultNotificationInfo() {
            // Returns null when the JSON had no "default" key; no other marketplace is used as a
            // fallback.
            return mMarketplaceToDetails.get("default");
        }
    }
}
