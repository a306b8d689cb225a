/*
 * Each provide call returns a new WindowControllerFactory, so callers get separate factories
 * sharing the one stored context.
 */
package com.amazon.aa.core.match.ui.window;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;

public class WindowControllerFactoryProvider implements Domain.Provider<WindowControllerFactory> {
    public final Context mContext;

    public WindowControllerFactoryProvider(Context context) {
        if (context == null) {
            throw new NullPointerException();
        }

        mContext = context;
    }

    public WindowControllerFactory provide() {
        return new WindowControllerFactory(mContext);
    }
}
