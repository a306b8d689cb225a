// Stand-in for the LG dual-screen device SDK (not available here). The cover display's state is set
// by a run: system property "lge.cover_display_state" (3 = enabled, 2 = disabled, the default).
package android.hardware.display;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.lge.display.DisplayManagerHelper$CoverDisplayCallback;
import com.lge.display.DisplayManagerHelper$SubDisplayCallback;

public interface IDisplayManagerEx extends IInterface {
    int getCoverDisplayState() throws RemoteException;

    boolean getWideScreenMode() throws RemoteException;

    void setWideScreenMode(boolean wide) throws RemoteException;

    void registerCoverDisplayEnabledCallback(DisplayManagerHelper$CoverDisplayCallback callback) throws RemoteException;

    void unregisterCoverDisplayEnabledCallback(DisplayManagerHelper$CoverDisplayCallback callback) throws RemoteException;

    void registerSubDisplayCallback(String who, DisplayManagerHelper$SubDisplayCallback callback) throws RemoteException;

    void unregisterSubDisplayCallback(String who) throws RemoteException;

    abstract class Stub extends Binder implements IDisplayManagerEx {
        private static boolean sWideScreenMode;

        /**
         * Ignores the binder, even null; a generated AIDL Stub returns null for null and proxies a
         * remote binder.
         */
        public static IDisplayManagerEx asInterface(IBinder binder) {
            return new Stub() {
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public int getCoverDisplayState() {
            return Integer.parseInt(System.getProperty("lge.cover_display_state", "2"));
        }

        @Override
        public boolean getWideScreenMode() {
            return sWideScreenMode;
        }

        @Override
        public void setWideScreenMode(boolean wide) {
            sWideScreenMode = wide;
        }

        @Override
        public void registerCoverDisplayEnabledCallback(DisplayManagerHelper$CoverDisplayCallback callback) {
        }

        @Override
        public void unregisterCoverDisplayEnabledCallback(DisplayManagerHelper$CoverDisplayCallback callback) {
        }

        @Override
        public void registerSubDisplayCallback(String who, DisplayManagerHelper$SubDisplayCallback callback) {
        }

        @Override
        public void unregisterSubDisplayCallback(String who) {
        }
    }
}
