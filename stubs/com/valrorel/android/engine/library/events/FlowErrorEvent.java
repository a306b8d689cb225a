// Stand-in for the flow-state engine SDK (not available here): errors the engine reports.
package com.valrorel.android.engine.library.events;

public enum FlowErrorEvent {
    MISSING_CREDENTIALS_ERROR,
    ENGINE_ERROR
}
