/*
 * Creates a new FlowStateEngineController on each call from a context and an engine provider, so
 * every processed image gets its own controller. A null argument is rejected with
 * NullPointerException before construction.
 */
package com.amazon.aa.share.fse;

import android.content.Context;

import com.valrorel.android.engine.library.FlowStateEngineController;
import com.valrorel.android.engine.library.FlowStateEngineProvider;
import com.google.common.base.Preconditions;

/**
 * Creates FlowStateEngineController to be used to process single images.
 */
public class FlowStateImageControllerFactory {

    public FlowStateEngineController create(final Context context, final FlowStateEngineProvider flowStateEngineProvider) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(flowStateEngineProvider);
        return new FlowStateEngineController(context, flowStateEngineProvider);
    }
}
