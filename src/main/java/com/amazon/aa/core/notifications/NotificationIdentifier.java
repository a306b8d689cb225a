package com.amazon.aa.core.notifications;

/**
 * Enumerates different types of notifications that have {@link NotificationInfo} defined in the {@link
 * com.amazon.aa.core.concepts.configuration.Configuration configuration}.
 * <p>
 * The notification names are the keys used in the configuration.
 */
public enum NotificationIdentifier {
    /** Disclosure not accepted notification. */
    DISCLOSURE_NOT_ACCEPTED("disclosureNotAccepted"),
    /** Disclosure updated notification. */
    DISCLOSURE_UPDATED("disclosureUpdated"),
    /** No browsers are enabled notification. */
    NO_BROWSERS_ENABLED("noBrowsersEnabled"),
    /** Draw over not enabled notification */
    DRAW_OVER_NOT_ENABLED("drawOverNotEnabled");

    /**
     * The stored name must match the key used under the notifications configuration, because
     * lookups go by this string.
     */
    NotificationIdentifier(final String notificationName) {
        mNotificationName = notificationName;
    }

    public final String mNotificationName;
}
