// Stand-in for the LG dual-screen device SDK (not available here). The swivel state is set by a run:
// system property "lge.swivel_state" (2 = swiveled, 1 = normal, the default).
package com.lge.systemservice.core;

import java.util.ArrayList;
import java.util.List;

public class PostureManager {
    public final List<IPostureStateCallback> mCallbacks = new ArrayList<>();

    public int getSwivelState() {
        return Integer.parseInt(System.getProperty("lge.swivel_state", "1"));
    }

    public void registerPostureStateCallback(IPostureStateCallback callback) {
        mCallbacks.add(callback);
    }

    public void unregisterPostureStateCallback(IPostureStateCallback callback) {
        mCallbacks.remove(callback);
    }
}
