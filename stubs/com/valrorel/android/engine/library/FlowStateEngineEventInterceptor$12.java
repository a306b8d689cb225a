// Stand-in for the flow-state engine SDK (not available here): the task the engine posts to tell the
// message listener that single-image mode started; the stand-in engine has no messages to send.
package com.valrorel.android.engine.library;

public class FlowStateEngineEventInterceptor$12 implements Runnable {
    public final FlowStateEngineEventInterceptor mInterceptor;

    public FlowStateEngineEventInterceptor$12(FlowStateEngineEventInterceptor interceptor) {
        mInterceptor = interceptor;
    }

    @Override
    public void run() {
    }
}
