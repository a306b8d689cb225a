// Stand-in for the flow-state engine SDK (not available here): the engine's server side, which sends
// images to the image server through the SDK's HttpManager.
package com.valrorel.android.engine.library.impl;

import com.valrorel.android.engine.library.impl.servermatch.ClientDeviceInfo;
import com.valrorel.android.engine.library.impl.servermatch.HttpManager;
import com.valrorel.android.engine.library.impl.servermatch.HttpManagerInterface;

public class FlowStateEngineImpl implements HttpManagerInterface {
    public final HttpManager mHttpManager;
    public boolean mServerDelegatesRunning = true;

    public FlowStateEngineImpl(ClientDeviceInfo clientDeviceInfo) {
        mHttpManager = new HttpManager(this, clientDeviceInfo);
    }

    public void shutdownServerDelegates() {
        mServerDelegatesRunning = false;
    }
}
