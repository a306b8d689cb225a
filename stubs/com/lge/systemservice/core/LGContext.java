// Stand-in for the LG dual-screen device SDK (not available here).
package com.lge.systemservice.core;

import android.content.Context;

public class LGContext {
    public final Context mContext;

    public LGContext(Context context) {
        mContext = context;
    }

    public Object getLGSystemService(String name) {
        if ("postureservice".equals(name)) {
            return new PostureManager();
        }
        if ("smartcover".equals(name)) {
            return new SmartCoverManager();
        }
        return null;
    }
}
