/*
 * Holds four collaborators, an application context, a metrics helper factory, a settings
 * notification manager and a window controller, each checked for null at construction and kept in
 * a public final field. It has no methods, so it only groups these references for code that reads
 * them.
 */
package com.amazon.aa.core.match.notifier;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amazon.aa.core.match.ui.window.WindowController;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.settings.notification.SettingsNotificationManager;

public class InsufficientPermissionsNotifier {
    @NonNull
    public final Context mAppContext;
    @NonNull
    public final MetricsHelperFactory mMetricsHelperFactory;
    @NonNull
    public final SettingsNotificationManager mSettingsNotificationManager;
    @NonNull
    public final WindowController mWindowController;

    public InsufficientPermissionsNotifier(@NonNull final Context appContext,
                                           @NonNull final MetricsHelperFactory metricsHelperFactory,
                                           @NonNull final SettingsNotificationManager settingsNotificationManager,
                                           @NonNull final WindowController windowController) {
        // Arguments are checked in parameter order, so when several are null the exception names
        // the first one; each message uses the field name rather than the parameter name.
        if (appContext == null) {
            throw new NullPointerException("mAppContext is marked non-null but is null");
        }
        if (metricsHelperFactory == null) {
            throw new NullPointerException("mMetricsHelperFactory is marked non-null but is null");
        }
        if (settingsNotificationManager == null) {
            throw new NullPointerException("mSettingsNotificationManager is marked non-null but is null");
        }
        if (windowController == null) {
            throw new NullPointerException("mWindowController is marked non-null but is null");
        }
        // Assignment happens only after every check passes.
        mAppContext = appContext;
        mMetricsHelperFactory = metricsHelperFactory;
        mSettingsNotificationManager = settingsNotificationManager;
        mWindowController = windowController;
    }
}
