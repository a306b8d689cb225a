/*
 * Builds AccessibilitySettingsStateManager objects for the Domain provider mechanism, rejecting a
 * null context, checker or history when the provider is built. Each provide() call creates a new
 * manager over the same three objects.
 */
package com.amazon.aa.core.settings.state;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.settings.state.history.SettingsStateInfoHistory;
import com.google.common.base.Preconditions;

/** A {@link Domain.Provider} for creating {@link AccessibilitySettingsStateManager} instances. */
public class AccessibilitySettingsStateManagerProvider
        implements Domain.Provider<AccessibilitySettingsStateManager> {
    private final Context mContext;
    private final SettingsStateChecker mChecker;
    private final SettingsStateInfoHistory mHistory;

    /**
     * Constructor.
     *
     * @param context {@link Context}
     * @param checker {@link SettingsStateChecker}
     * @param history {@link SettingsStateInfoHistory}
     */
    public AccessibilitySettingsStateManagerProvider(
            Context context, SettingsStateChecker checker, SettingsStateInfoHistory history) {
        // Keeps only the application context, so the provider does not hold on to a short-lived
        // context such as an activity.
        mContext = Preconditions.checkNotNull(context).getApplicationContext();
        mChecker = Preconditions.checkNotNull(checker);
        mHistory = Preconditions.checkNotNull(history);
    }

    @Override
    public AccessibilitySettingsStateManager provide() {
        // Separate instances share the "was started once" flag, because the manager names its
        // preferences file after its class.
        return new AccessibilitySettingsStateManager(mContext, mChecker, mHistory);
    }
}
