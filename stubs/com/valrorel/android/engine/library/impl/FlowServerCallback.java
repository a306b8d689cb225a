// Stand-in for the flow-state engine SDK (not available here): receives a server reply.
package com.valrorel.android.engine.library.impl;

import com.valrorel.android.engine.library.impl.servermatch.HttpManagerInterface;

public interface FlowServerCallback {
    void onServerResponse(HttpManagerInterface.FlowServerResponse response);
}
