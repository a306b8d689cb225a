package com.amazon.aa.core.cookiecompliance;

/**
 * Enum denoting the type of cookie compliance reminder to show.
 */
public enum CookieComplianceReminderType {
    /**
     * NONE means no reminder should be shown.
     */
    NONE,
    EXISTING_CUSTOMER,
    REMINDER
}
