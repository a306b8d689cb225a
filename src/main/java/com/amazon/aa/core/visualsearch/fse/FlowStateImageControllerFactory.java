package com.amazon.aa.core.visualsearch.fse;

import static com.google.common.base.Preconditions.checkNotNull;

import android.content.Context;
import android.support.annotation.NonNull;

import com.valrorel.android.engine.library.FlowStateEngineController;

/**
 * Factory to creates new {@link FlowStateEngineController} on demand.
 *
 */
public class FlowStateImageControllerFactory {

    /**
     * Constructor.
     */
    public FlowStateImageControllerFactory() {
        // Does nothing
    }

    /**
     * Creates and returns a new {@link FlowStateEngineController}.
     *
     * @param context context to initialize engine controller with.
     * @param fseProvider provider of the engine modules and parameters.
     * @return a new controller instance
     */
    @NonNull
    public FlowStateEngineController create(@NonNull Context context, @NonNull FSEProvider fseProvider) {
        // Both arguments are checked here before the controller is built.
        checkNotNull(context);
        checkNotNull(fseProvider);
        // Each call returns a new controller; none is cached or reused.
        return new FlowStateEngineController(context, fseProvider);
    }
}
