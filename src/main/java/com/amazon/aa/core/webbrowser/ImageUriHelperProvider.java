/*
 * Builds an ImageUriHelper whose handler runs on the Looper obtained from Domain.sCurrent under
 * the "BackgroundLooperProvider" key. The file writing that ImageUriHelper posts to that handler
 * therefore runs on the looper's thread rather than the caller's.
 */
package com.amazon.aa.core.webbrowser;

import android.os.Handler;
import android.os.Looper;

import com.amazon.aa.core.common.async.BackgroundLooperProvider;
import com.amazon.aa.core.common.environment.Domain;

/**
 * Provider for {@link ImageUriHelper}
 */
public class ImageUriHelperProvider implements Domain.Provider<ImageUriHelper> {

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageUriHelper provide() {
        final Looper backgroundLooper = Domain.sCurrent.getOrRegister("BackgroundLooperProvider",
                                                                       new BackgroundLooperProvider());
        final Handler backgroundHandler = new Handler(backgroundLooper);
        return new ImageUriHelper(backgroundHandler);
    }

}
