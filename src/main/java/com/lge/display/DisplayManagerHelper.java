/*
 * Wraps three platform services behind one helper for phones with a cover or swivel second
 * display: the extended display-manager binder, the smart cover manager and the posture manager.
 * The constructor looks up each service once. Every instance method repeats the matching lookup
 * before use, so a service that was missing at construction is retried on the next call. When a
 * service stays unavailable or a binder call throws RemoteException, methods log and return a
 * fixed fallback instead of failing. The static methods classify the device from feature flags
 * only and touch no service.
 */
package com.lge.display;

import android.content.Context;
import android.hardware.display.IDisplayManagerEx;
import android.os.Binder;
import android.os.IBinder;
import android.os.LGPowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Slog;

import com.lge.config.Features2;
import com.lge.systemservice.core.IPostureStateCallback;
import com.lge.systemservice.core.LGContext;
import com.lge.systemservice.core.PostureManager;
import com.lge.systemservice.core.SmartCoverManager;

import java.util.HashMap;

public class DisplayManagerHelper {
    public static final int COVER_TYPE_NONE = 5;
    public static final int NON_SWIVEL_END = 201;
    public static final int NON_SWIVEL_START = 200;
    /**
     * Values in different groups overlap, e.g. 1 is both STATE_COVER_CLOSED and STATE_UNMOUNT, and
     * 5 is both STATE_COVER_FLIPPED_OVER and COVER_TYPE_NONE, so a value only has meaning together
     * with the getter that returned it.
     */
    public static final int STATE_COVER_CLOSED = 1;
    public static final int STATE_COVER_FLIPPED_OVER = 5;
    public static final int STATE_COVER_OPENED = 0;
    public static final int STATE_DISABLED = 2;
    public static final int STATE_ENABLED = 3;
    public static final int STATE_UNMOUNT = 1;
    public static final int SWIVEL_END = 101;
    public static final int SWIVEL_NORMAL = 1;
    public static final int SWIVEL_START = 100;
    public static final int SWIVEL_SWIVELED = 2;
    public static final int SWIVEL_SWIVELLING = 0;
    public static final String TAG = "DisplayManagerHelper";
    public static final int TYPE_COVER = 0;
    public static final int TYPE_INVALID = -1;
    public static final int TYPE_SWIVEL = 1;
    /**
     * Legacy registrations keyed by "who@pid", so the string-keyed unregister can find the
     * callback without the caller keeping it.
     */
    public HashMap<String, DisplayManagerHelper$CoverDisplayCallback> mCoverDisplayEnabledCallbacks = new HashMap<>();
    public Context mContext;
    /**
     * Service handles are filled lazily and stay null while a lookup fails; each method checks for
     * null before using them.
     */
    public IDisplayManagerEx mDisplayManagerEx = null;
    public PostureManager mPostureManager = null;
    public SmartCoverManager mSmartCoverManager = null;

    /**
     * Adapter that callers subclass to hear swivel changes; asBinder hands out a stub whose
     * incoming onSwivelStateChanged calls are forwarded to this object's override, which does
     * nothing by default.
     */
    public static abstract class SwivelStateCallback implements IPostureStateCallback {
        public PostureStateCallbackBinder mBinder;

        public class PostureStateCallbackBinder extends IPostureStateCallback.Stub {
            private PostureStateCallbackBinder() {
            }

            @Override
            public void onSwivelStateChanged(int state) {
                SwivelStateCallback.this.onSwivelStateChanged(state);
            }
        }

        @Override
        public IBinder asBinder() {
            // The stub is created on the first call and reused, so repeated asBinder calls return
            // the same binder object.
            if (this.mBinder == null) {
                this.mBinder = new PostureStateCallbackBinder();
            }
            return this.mBinder;
        }

        @Override // com.lge.systemservice.core.IPostureStateCallback
        public void onSwivelStateChanged(int state) {
        }
    }

    /**
     * Lookups run eagerly here, but a failure only logs and leaves the field null for a later
     * retry.
     */
    public DisplayManagerHelper(Context context) {
        this.mContext = context;
        getDisplayManagerService();
        getSmartCoverManager();
        getPostureManager();
    }

    private void getDisplayManagerService() {
        try {
            if (this.mDisplayManagerEx == null) {
                // The generic catch also covers lookup errors beyond RemoteException; any failure
                // leaves the field null.
                this.mDisplayManagerEx = IDisplayManagerEx.Stub.asInterface(ServiceManager.getService("display"));
            }
        } catch (Exception e) {
            Slog.e(TAG, "IDisplayManagerEx is null");
        }
    }

    public static int getMultiDisplayType() {
        if (isMultiDisplayDevice()) {
            // Trace: multi-display flag true and type absent gives "cover", so TYPE_COVER (0);
            // "swivel" gives TYPE_SWIVEL (1); any other string falls through to TYPE_INVALID (-1).
            // When the flag is false, the type is never read.
            String displayType = Features2.multi_display_type().orElse("cover");
            if ("cover".equals(displayType) || "UNDEFINED".equals(displayType)) {
                return TYPE_COVER;
            }
            if ("swivel".equals(displayType)) {
                return TYPE_SWIVEL;
            }
        }
        // TYPE_INVALID for devices without a known second display.
        return TYPE_INVALID;
    }

    private void getPostureManager() {
        try {
            if (this.mPostureManager == null) {
                // A service object of another class would make the cast throw ClassCastException,
                // which the generic catch turns into a log line.
                this.mPostureManager = (PostureManager) new LGContext(this.mContext).getLGSystemService("postureservice");
            }
        } catch (Exception e) {
            Slog.e(TAG, "PostureManager is null");
        }
    }

    private void getSmartCoverManager() {
        try {
            if (this.mSmartCoverManager == null) {
                this.mSmartCoverManager = (SmartCoverManager) new LGContext(this.mContext).getLGSystemService("smartcover");
            }
        } catch (Exception e) {
            Slog.e(TAG, "ISmartCoverManager is null");
        }
    }

    /**
     * True only for cover-type devices; a swivel device returns false even though it has a second
     * display.
     */
    public static boolean isCoverDisplayEnabled() {
        if (getMultiDisplayType() == TYPE_COVER) {
            return true;
        }
        return false;
    }

    public static boolean isMultiDisplayDevice() {
        // A missing flag counts as a single-display device.
        return Features2.multi_display().orElse(false);
    }

    /**
     * Decided from feature flags alone, with no service call: 1 on cover devices, -1 otherwise.
     */
    public int getCoverDisplayId() {
        if (isCoverDisplayEnabled()) {
            return 1;
        }
        return -1;
    }

    /**
     * When the service is missing or the call fails, this returns 1, which callers cannot tell
     * apart from a real reply of 1.
     */
    public int getCoverDisplayState() {
        getDisplayManagerService();
        if (this.mDisplayManagerEx != null) {
            try {
                return this.mDisplayManagerEx.getCoverDisplayState();
            } catch (RemoteException e) {
                Slog.e(TAG, "Session or binder is not available now");
            }
        }
        return 1;
    }

    public int getCoverState() {
        getSmartCoverManager();
        if (this.mSmartCoverManager != null) {
            // Unlike the display-service calls, exceptions from the smart cover manager are not
            // caught here; a missing manager reports the cover as opened.
            return this.mSmartCoverManager.getCoverState();
        }
        return STATE_COVER_OPENED;
    }

    public int getCoverType() {
        getSmartCoverManager();
        if (this.mSmartCoverManager != null) {
            return this.mSmartCoverManager.getCoverType();
        }
        return COVER_TYPE_NONE;
    }

    /**
     * Trace: cover type gives 1, swivel type gives 4, and every other case gives -1.
     */
    public int getMultiDisplayId() {
        int displayType = getMultiDisplayType();
        if (displayType == TYPE_COVER) {
            return 1;
        }
        if (displayType == TYPE_SWIVEL) {
            return 4;
        }
        return -1;
    }

    public int getSwivelState() {
        getPostureManager();
        if (this.mPostureManager != null) {
            return this.mPostureManager.getSwivelState();
        }
        // -1 marks an unavailable posture manager; it differs from each SWIVEL_* constant.
        return -1;
    }

    public boolean getWideScreenMode() {
        getDisplayManagerService();
        if (this.mDisplayManagerEx != null) {
            try {
                return this.mDisplayManagerEx.getWideScreenMode();
            } catch (RemoteException e) {
                Slog.e(TAG, "Getting wide screen mode failed.");
            }
        }
        // false covers both a normal-width reply and an unreachable service.
        return false;
    }

    public void keepCoverOnWhenFlipped(boolean enable) {
        // Delegates directly to the power manager, with no service lookup or error handling here.
        LGPowerManager.getInstance(this.mContext).keepCoverOnWhenFlipped(enable);
    }

    public void registerCoverDisplayEnabledCallback(DisplayManagerHelper$CoverDisplayCallback callback) {
        getDisplayManagerService();
        // A null callback is silently ignored. This overload keeps no local record, so it is
        // tracked separately from the string-keyed overload below.
        if (this.mDisplayManagerEx != null && callback != null) {
            try {
                this.mDisplayManagerEx.registerCoverDisplayEnabledCallback(callback);
            } catch (RemoteException e) {
                Slog.e(TAG, "Session or binder is not available now");
            }
        }
    }

    public void registerSmartCoverCallback(DisplayManagerHelper$SmartCoverCallback callback) {
        getSmartCoverManager();
        if (this.mSmartCoverManager != null) {
            this.mSmartCoverManager.registerCallback(callback);
        }
    }

    public void registerSubDisplayCallback(String who, DisplayManagerHelper$SubDisplayCallback callback) {
        getDisplayManagerService();
        if (this.mDisplayManagerEx != null) {
            try {
                // Unlike the cover callback, the callback is not null-checked here; later removal
                // goes by who alone.
                this.mDisplayManagerEx.registerSubDisplayCallback(who, callback);
            } catch (RemoteException e) {
                Slog.e(TAG, "Session or binder is not available now");
            }
        }
    }

    public void registerSwivelStateCallback(SwivelStateCallback callback) {
        getPostureManager();
        if (this.mPostureManager != null) {
            // The adapter itself is passed to the posture manager; unregisterSwivelStateCallback
            // must be given the same object.
            this.mPostureManager.registerPostureStateCallback(callback);
        }
    }

    public void setWideScreenMode(boolean wide) {
        getDisplayManagerService();
        if (this.mDisplayManagerEx != null) {
            try {
                this.mDisplayManagerEx.setWideScreenMode(wide);
            } catch (RemoteException e) {
                Slog.e(TAG, "Setting wide screen mode failed.");
            }
        }
    }

    public void unregisterCoverDisplayEnabledCallback(DisplayManagerHelper$CoverDisplayCallback callback) {
        getDisplayManagerService();
        if (this.mDisplayManagerEx != null && callback != null) {
            try {
                this.mDisplayManagerEx.unregisterCoverDisplayEnabledCallback(callback);
            } catch (RemoteException e) {
                Slog.e(TAG, "Session or binder is not available now");
            }
        }
    }

    public void unregisterSmartCoverCallback(DisplayManagerHelper$SmartCoverCallback callback) {
        getSmartCoverManager();
        if (this.mSmartCoverManager != null) {
            this.mSmartCoverManager.unRegisterCallback(callback);
        }
    }

    public void unregisterSubDisplayCallback(String who) {
        getDisplayManagerService();
        if (this.mDisplayManagerEx != null) {
            try {
                this.mDisplayManagerEx.unregisterSubDisplayCallback(who);
            } catch (RemoteException e) {
                Slog.e(TAG, "Session or binder is not available now");
            }
        }
    }

    public void unregisterSwivelStateCallback(SwivelStateCallback callback) {
        getPostureManager();
        if (this.mPostureManager != null) {
            this.mPostureManager.unregisterPostureStateCallback(callback);
        }
    }

    public void registerCoverDisplayEnabledCallback(String who, DisplayManagerHelper$CoverDisplayCallback callback) {
        getDisplayManagerService();
        // Example: who "com.x.app" called from pid 1234 gives key "com.x.app@1234". Outside an
        // incoming binder transaction, Binder.getCallingPid returns this process's own pid.
        String pkg = new StringBuilder().append(who).append("@").append(Binder.getCallingPid()).toString();
        try {
            DisplayManagerHelper$CoverDisplayCallback old = this.mCoverDisplayEnabledCallbacks.get(pkg);
            // Registers only when the key has no entry, so a second call with the same key is a
            // no-op even if it passes a different callback. With the service null, nothing is
            // stored, and a later call can retry.
            if (this.mDisplayManagerEx != null && old == null) {
                Slog.i(TAG, "Register legacy CoverDisplayEnabledCallback " + callback + " / package = " + pkg);
                this.mDisplayManagerEx.registerCoverDisplayEnabledCallback(callback);
                // Stored only after the remote call returns, so a RemoteException leaves no entry
                // and a retry registers again.
                this.mCoverDisplayEnabledCallbacks.put(pkg, callback);
            }
        } catch (RemoteException e) {
            Slog.e(TAG, "Session or binder is not available now");
        }
    }

    public void unregisterCoverDisplayEnabledCallback(String who) {
        getDisplayManagerService();
        String pkg = new StringBuilder().append(who).append("@").append(Binder.getCallingPid()).toString();
        try {
            DisplayManagerHelper$CoverDisplayCallback old = this.mCoverDisplayEnabledCallbacks.remove(pkg);
            // The service unregister runs only for a key that had an entry, so an unknown key does
            // nothing.
            if (this.mDisplayManagerEx != null && old != null) {
                Slog.i(TAG, "Unregister legacy CoverDisplayEnabledCallback package = " + pkg);
                this.mDisplayManagerEx.unregisterCoverDisplayEnabledCallback(old);
            }
        } catch (RemoteException e) {
            Slog.e(TAG, "Session or binder is not available now");
        }
    }
}
