// Stand-in for the flow-state engine SDK (not available here): listener for the engine's messages;
// the stand-in engine sends none.
package com.valrorel.android.engine.library.events;

public interface FlowMessageListener {
}
