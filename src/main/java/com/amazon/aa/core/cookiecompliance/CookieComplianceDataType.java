package com.amazon.aa.core.cookiecompliance;

import com.amazon.aa.core.R;

/**
 * Enum denoting the data types governed by cookie compliance.
 *
 * Each new enum will be toggle-able in the toggle screen.
 */
public enum CookieComplianceDataType {
    /**
     * Each constant is one toggle; its two string resources supply the title and summary shown on
     * the toggle screen.
     */
    TITAN(R.string.lodestar_titan_cookie_compliance_toggle_title,
            R.string.lodestar_titan_cookie_compliance_toggle_summary),
    /**
     * Adding a constant adds a stored preference keyed by its name(), so renaming a constant loses
     * the saved choice.
     */
    ;

    CookieComplianceDataType(
            int toggleTitleTextResourceId,
            int toggleSummaryTextResourceId
    ) {
        this.toggleTitleTextResourceId = toggleTitleTextResourceId;
        this.toggleSummaryTextResourceId = toggleSummaryTextResourceId;
    }

    public int toggleTitleTextResourceId;
    public int toggleSummaryTextResourceId;
}
