package com.amazon.aa.core.dualscreen;

import android.content.Context;

import com.lge.display.DisplayManagerHelper;

import lombok.NonNull;

public class AADisplayManagerHelper {
    public final Context context;
    public DisplayManagerHelper mDisplayManagerHelper;

    public AADisplayManagerHelper(@NonNull Context context) {
        this.context = context;
    }

    /**
     * This checks the state of device against the proposed state need for dual screen.
     * @return returns true if its ok to show dual screen modal else false
     */
    public boolean isSupportedState() {
        // Checking device capability first avoids constructing the display helper on devices
        // without multi-display support.
        if (!shouldShowInSecondaryScreen()) {
            return false;
        }
        DisplayManagerHelper helper = prepareDisplayManagerHelper();
        // Each multi-display type allows the dual screen modal only in one specific helper state,
        // and any other combination returns false.
        if (DisplayManagerHelper.getMultiDisplayType() == DisplayManagerHelper.TYPE_COVER
                && helper.getCoverDisplayState() == DisplayManagerHelper.STATE_ENABLED) {
            return true;
        } else if (DisplayManagerHelper.getMultiDisplayType() == DisplayManagerHelper.TYPE_SWIVEL
                && helper.getSwivelState() == DisplayManagerHelper.SWIVEL_SWIVELED) {
            return true;
        }
        return false;
    }

    /**
     * Synchronized lazy creation ensures a single DisplayManagerHelper is shared by concurrent
     * callers.
     */
    public final synchronized DisplayManagerHelper prepareDisplayManagerHelper() {
        if (mDisplayManagerHelper == null) {
            mDisplayManagerHelper = new DisplayManagerHelper(context);
        }

        return mDisplayManagerHelper;
    }

    /**
     *
     * @return returns true is this device has the capability of showing dual screens.
     * This doesn't help with the device current state and orientation
     */
    public boolean shouldShowInSecondaryScreen() {
        // Throwable is caught so that missing vendor classes or native failures on other devices
        // count as no support instead of crashing.
        try {
            return DisplayManagerHelper.isMultiDisplayDevice();
        } catch (Throwable e) {
            // Any failure is treated as no multi-display support
            return false;
        }
    }
}
