/*
 * Supplies a UniqueDeviceIdManager backed by a private shared preferences file, so the generated
 * id persists across runs.
 */
package com.amazon.aa.core.runtime;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.amazon.aa.core.common.environment.Domain;

public class UniqueDeviceIdManagerProvider implements Domain.Provider<UniqueDeviceIdManager> {

    public final Context mContext;

    /**
     * @param context     Android application context
     */
    public UniqueDeviceIdManagerProvider(@NonNull final Context context) {
        if (context == null) {
            throw new NullPointerException();
        }
        // Keeps the application context rather than the one passed in, so the provider does not
        // hold on to a shorter-lived context.
        mContext = context.getApplicationContext();
    }

    @Override
    public UniqueDeviceIdManager provide() {
        // Uses the same file name as RuntimeImpl, so both share one preferences file; each call
        // creates a new manager.
        final SharedPreferences sharedPreferences =
            mContext.getSharedPreferences("com.amazon.aa.platform.SHARED_PREFS", Context.MODE_PRIVATE);

        return new UniqueDeviceIdManager(sharedPreferences);
    }
}
