// Stand-in for the LG dual-screen device SDK (not available here).
package com.lge.systemservice.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IPostureStateCallback extends IInterface {
    void onSwivelStateChanged(int state);

    abstract class Stub extends Binder implements IPostureStateCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
