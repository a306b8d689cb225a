// Stand-in for the native A9 visual-search engine's facade (the native library is not available
// here): it only keeps the engine's mode; the flow-state engine stand-in does the work in Java.
package com.a9.vs.mobile.library.impl.jni;

public class FlowStateEngineFacade {
    public boolean mSingleImageMode;
    public boolean mRunning;

    public void enableSingleImageMode() {
        mSingleImageMode = true;
    }

    public void disableSingleImageMode() {
        mSingleImageMode = false;
    }

    public void pauseEngine() {
        mRunning = false;
    }

    public void stopEngine() {
        mRunning = false;
    }

    public void removeAllObjectModules() {
    }
}
