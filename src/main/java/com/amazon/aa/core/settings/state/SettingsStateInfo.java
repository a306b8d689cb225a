package com.amazon.aa.core.settings.state;

import android.content.Intent;

/**
 * Describes the info state of AA Settings.
 *
 * <p>Each state may be associated with a {@link Intent} that when launched openly modifies
 * the Settings of AA.
 */
public enum SettingsStateInfo {
    /** Default state, no Settings states are in violation. */
    None(null),
    /** Indicates that the accessibility service should be manually disabled by user. */
    AccessibilityShouldBeDisabled(getDisableAccessibilityDialogIntent()),
    /** Indicates that the accessibility service should be manually enabled by user. */
    AccessibilityShouldBeEnabled(getEnableAccessibilityDialogIntent());

    /**
     * This is null for None, so callers must check before launching it.
     */
    private final Intent mNotificationIntent;

    SettingsStateInfo(Intent notificationIntent) {
        mNotificationIntent = notificationIntent;
    }

    /** Intent to allow users to modify the elements that define a State. */
    public final Intent getNotificationIntent() {
        return mNotificationIntent;
    }

    private static Intent getEnableAccessibilityDialogIntent() {
        // Each state gets its own Intent instance, so setting the extra does not leak between enum
        // constants.
        Intent accessibilityDialogIntent = getEnableBrowsersActivityIntent();
        accessibilityDialogIntent.putExtra("ShowAccessibilityDialog", true);
        return accessibilityDialogIntent;
    }

    private static Intent getDisableAccessibilityDialogIntent() {
        Intent accessibilityDialogIntent = getEnableBrowsersActivityIntent();
        // The extra is set explicitly to false rather than left out, so the receiving activity can
        // tell the two states apart by its value.
        accessibilityDialogIntent.putExtra("ShowAccessibilityDialog", false);
        return accessibilityDialogIntent;
    }

    private static Intent getEnableBrowsersActivityIntent() {
        Intent browsersActivityIntent = new Intent("com.amazon.aa.settings.ENABLE_BROWSERS");
        // NEW_TASK allows launching from a non-Activity context, and CLEAR_TASK replaces any
        // existing task for this activity.
        browsersActivityIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return browsersActivityIntent;
    }
}
