package com.valrorel.android.engine.library.userdata;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrorel.android.engine.library.impl.servermatch.ClientDeviceInfo;

import java.util.UUID;

/**
 * Process-wide holder of the tracking preference and device id, both cached in memory after the
 * first read from shared preferences.
 */
public class FlowUserDataManager {

  private static final String PREFERENCE_FILE_KEY = "com.valrorel.android.engine.library.userdata.PREFERENCE_FILE_KEY";
  private static final String USER_DATA_TRACKING_ENABLED = "USER_DATA_TRACKING_ENABLED";
  private static final String DEVICE_ID = "DEVICE_ID";

  public static FlowUserDataManager INSTANCE;

  public Boolean mUserDataTracking;
  public String mDeviceId;
  public ClientDeviceInfo mClientDeviceInfo;

  /**
   * Synchronized so concurrent first callers cannot create two instances.
   */
  public synchronized static FlowUserDataManager getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new FlowUserDataManager();
    }
    return INSTANCE;
  }

  /**
   * @return The clientDeviceInfo object to be added to request
   */
  public ClientDeviceInfo getClientDeviceInfo() {
    return mClientDeviceInfo;
  }

  /**
   * Get whether usage tracking is enabled or disabled
   *
   * @param context The application context
   * @return true if usage tracking is allowed, false otherwise
   */
  public synchronized boolean getUserDataTracking(Context context) {
    // Read once and cached; later changes to the stored preference are not seen by this instance.
    if (mUserDataTracking == null) {
      SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
      // Tracking defaults to enabled when no value has ever been stored.
      mUserDataTracking = sp.getBoolean(USER_DATA_TRACKING_ENABLED, true);
    }

    return mUserDataTracking;
  }

  /**
   * @param context The context
   * @return The stored device id, or a newly generated one that is then stored
   */
  public synchronized String getDeviceIdFromApplicationContext(Context context) {
    if (mDeviceId != null) {
      return mDeviceId;
    } else {
      SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
      // Once generated, the id persists across launches until app data is cleared.
      mDeviceId = sp.getString(DEVICE_ID, null);
      if (mDeviceId == null) {
        mDeviceId = UUID.randomUUID().toString();
        // commit() writes synchronously, so the id is on disk before returning; this blocks the
        // calling thread.
        sp.edit().putString(DEVICE_ID, mDeviceId).commit();
      }
      return mDeviceId;
    }
  }
}
