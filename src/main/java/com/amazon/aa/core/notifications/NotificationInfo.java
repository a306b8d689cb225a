package com.amazon.aa.core.notifications;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Information about notifications.
 */
public class NotificationInfo {
    public final boolean mIsEnabled;
    public final int mNotifyLimit;

    /**
     * Creates a new instance.
     * @param notificationInfoJson The json for this instance.
     * @throws NullPointerException if notificationInfoJson is <code>null</code>.
     * @throws JSONException if there are any JSONExceptions when parsing the notificationInfoJson object.
     */
    public NotificationInfo (final JSONObject notificationInfoJson) throws JSONException {
        if (notificationInfoJson == null) {
            throw new NullPointerException();
        }
        // Both keys are required; getBoolean and getInt throw JSONException when a key is missing
        // or cannot be converted.
        mIsEnabled = notificationInfoJson.getBoolean("isEnabled");
        mNotifyLimit = notificationInfoJson.getInt("notifyLimit");
    }
}
