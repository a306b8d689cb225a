// Stand-in for the LG dual-screen device SDK (not available here).
package android.os;

import android.content.Context;

public class LGPowerManager {
    private static LGPowerManager sInstance;
    public boolean mKeepCoverOnWhenFlipped;

    public static synchronized LGPowerManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LGPowerManager();
        }
        return sInstance;
    }

    public void keepCoverOnWhenFlipped(boolean enable) {
        mKeepCoverOnWhenFlipped = enable;
    }
}
