// Stand-in for the flow-state engine SDK (not available here): takes the engine's events and hands
// decoded objects to the provider's listener and errors to the log.
package com.valrorel.android.engine.library;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.a9.vs.mobile.library.impl.jni.ResultMetadata;
import com.a9.vs.mobile.library.impl.jni.VectorOfObjectInfo;
import com.amazon.aa.core.visualsearch.fse.FSEProvider;
import com.valrorel.android.engine.library.events.FlowErrorEvent;
import com.valrorel.android.engine.library.events.FlowMessageListener;
import com.valrorel.android.engine.library.objectinfo.FlowObjectInfo;

import java.util.ArrayList;
import java.util.List;

public class FlowStateEngineEventInterceptor {
    /** Marks the controller that waits for a single image's decode. */
    public interface DecodeCompleteListener {
    }

    public final FSEProvider mFlowStateEngineProvider;
    public final FlowStateEngineController mController;
    public FlowMessageListener mMessageListener;

    public FlowStateEngineEventInterceptor(FSEProvider provider, FlowStateEngineController controller) {
        mFlowStateEngineProvider = provider;
        mController = controller;
    }

    public void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void onError(FlowErrorEvent error) {
        Log.e("FlowStateEngine", "Engine error: " + error);
    }

    /** Called by the engine with the objects decoded from one image. */
    public void onObjectsDecoded(VectorOfObjectInfo objects, ResultMetadata metadata) {
        List<FlowObjectInfo> flowObjects = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            flowObjects.add(new FlowObjectInfo(objects.get(i)));
        }
        mController.mProcessSingleImageResponseReceived = true;
        if (mFlowStateEngineProvider != null && mFlowStateEngineProvider.mListener != null) {
            mFlowStateEngineProvider.mListener.onDecode(flowObjects, metadata);
        }
    }
}
