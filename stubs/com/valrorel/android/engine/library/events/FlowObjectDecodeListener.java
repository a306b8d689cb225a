// Stand-in for the flow-state engine SDK (not available here): listener for the objects the engine decoded.
package com.valrorel.android.engine.library.events;

import com.a9.vs.mobile.library.impl.jni.ResultMetadata;
import com.valrorel.android.engine.library.objectinfo.FlowObjectInfo;

import java.util.List;

public interface FlowObjectDecodeListener {
    void onDecode(List<FlowObjectInfo> flowObjects, ResultMetadata metadata);
}
