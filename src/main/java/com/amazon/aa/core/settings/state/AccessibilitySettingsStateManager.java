package com.amazon.aa.core.settings.state;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.settings.state.history.SettingsStateInfoHistory;
import com.google.common.base.Preconditions;

import java.util.List;

/**
 * Manager for checking the current state of AA {@link ApplicationSettingsManager}
 * and {@link AccessibilityService}.
 */
public class AccessibilitySettingsStateManager {
    private final Context mContext;
    private final SettingsStateChecker mChecker;
    private final SettingsStateInfoHistory mSettingsStateInfoHistory;

    /**
     * Constructor.
     *
     * @param context {@link Context}
     * @param checker {@link SettingsStateChecker}
     * @param settingsStateInfoHistory {@link SettingsStateInfoHistory}
     */
    public AccessibilitySettingsStateManager(Context context, SettingsStateChecker checker,
                                             SettingsStateInfoHistory settingsStateInfoHistory) {
        // Only the application context is kept, so holding this manager never pins the caller's
        // Activity or Service.
        mContext = Preconditions.checkNotNull(context).getApplicationContext();
        mChecker = Preconditions.checkNotNull(checker);
        mSettingsStateInfoHistory = Preconditions.checkNotNull(settingsStateInfoHistory);
    }

    /**
     * Return current setting state.
     */
    public void getSettingsStateInfos(
            final ResponseCallback<GetInfosResponse, Throwable> callback) {
        // The checker's error passes through unchanged; history is consulted only after a
        // successful check.
        mChecker.getStateInfos(new ResponseCallback<List<SettingsStateInfo>, Throwable>() {
            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(List<SettingsStateInfo> settingsStateInfos) {
                callback.onSuccess(createResponse(settingsStateInfos));
            }
        });

    }

    private GetInfosResponse createResponse(
            List<SettingsStateInfo> settingsStateInfos) {
        // The same list is both returned and handed to the history, so the recorded action history
        // matches exactly the states reported.
        return new GetInfosResponse(
                settingsStateInfos,
                mSettingsStateInfoHistory.getRecordableActionHistory(settingsStateInfos)
        );
    }

    /**
     * Checks if AA Accessibility Service was enabled once(previously).
     *
     * @return True if accessibility service has been started once, false otherwise.
     */
    public boolean wasAccessibilityServiceStartedOnce() {
        // Defaults to false when the flag has never been written, so a fresh install reports that
        // the service has not started.
        return getSharedPrefs().getBoolean("AccessibilityWasEnabledOnce", false);
    }

    /**
     * Accessibility service calls this function every time it is started.
     * {@link #wasAccessibilityServiceStartedOnce} will return true after
     * this function is called once.
     */
    public void onAccessibilityServiceStarted() {
        // apply() writes asynchronously, and the value only ever goes from false to true, so
        // repeated starts are harmless.
        getSharedPrefs().edit().putBoolean("AccessibilityWasEnabledOnce", true).apply();
    }

    private SharedPreferences getSharedPrefs() {
        // The preference file is named after this class, so it stays stable only as long as the
        // class name and package do not change.
        return mContext.getSharedPreferences(
                AccessibilitySettingsStateManager.class.getName(), Context.MODE_PRIVATE);
    }

    /** Encloses the response for settings state requests */
    public static class GetInfosResponse {
        private final List<SettingsStateInfo> mSettingsStateInfos;
        private final SettingsStateInfoHistory.RecordableActionHistory mRecordableActionHistory;

        /**
         * Both values are stored as given, without null checks or copying.
         */
        public GetInfosResponse(
                List<SettingsStateInfo> settingsStateInfos,
                SettingsStateInfoHistory.RecordableActionHistory recordableActionHistory) {
            super();
            mSettingsStateInfos = settingsStateInfos;
            mRecordableActionHistory = recordableActionHistory;
        }

        public List<SettingsStateInfo> getSettingsStateInfos() {
            return mSettingsStateInfos;
        }

        public SettingsStateInfoHistory.RecordableActionHistory getRecordableActionHistory() {
            return mRecordableActionHistory;
        }

    }
}
