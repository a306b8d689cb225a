// Stand-in for the LG dual-screen device SDK (not available here). The stand-in has no cover attached.
package com.lge.systemservice.core;

import com.lge.display.DisplayManagerHelper;
import com.lge.display.DisplayManagerHelper$SmartCoverCallback;

import java.util.ArrayList;
import java.util.List;

public class SmartCoverManager {
    public final List<DisplayManagerHelper$SmartCoverCallback> mCallbacks = new ArrayList<>();

    public int getCoverState() {
        return DisplayManagerHelper.STATE_COVER_OPENED;
    }

    public int getCoverType() {
        return DisplayManagerHelper.COVER_TYPE_NONE;
    }

    public void registerCallback(DisplayManagerHelper$SmartCoverCallback callback) {
        mCallbacks.add(callback);
    }

    public void unRegisterCallback(DisplayManagerHelper$SmartCoverCallback callback) {
        mCallbacks.remove(callback);
    }
}
