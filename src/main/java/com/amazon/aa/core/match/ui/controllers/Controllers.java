/*
 * Bundles the seven objects that drive the match UI into one holder that cannot be changed: the
 * FAB view, dismiss, window and dual-screen controllers, and three comparison presenters. The
 * constructor checks every argument before it assigns any field. A null argument makes it throw a
 * NullPointerException naming that parameter. So a built instance has all seven references set,
 * and callers can read the public fields directly without null checks.
 */
package com.amazon.aa.core.match.ui.controllers;

import android.support.annotation.NonNull;

import com.amazon.aa.core.comparison.presenter.XCompBottomSheetPresenter;
import com.amazon.aa.core.comparison.presenter.XCompFabPreviewPresenter;
import com.amazon.aa.core.comparison.presenter.XCompFullScreenOverlayPresenter;
import com.amazon.aa.core.dualscreen.DualScreenController;
import com.amazon.aa.core.match.ui.window.WindowController;

/**
 * Container for the controllers of the match UI
 */
public final class Controllers {
    @NonNull
    public final FabViewController fabViewController;
    @NonNull
    public final XCompFabPreviewPresenter xCompFabPreviewPresenter;
    @NonNull
    public final DismissViewController dismissViewController;
    @NonNull
    public final XCompFullScreenOverlayPresenter xCompFullScreenOverlayPresenter;
    @NonNull
    public final XCompBottomSheetPresenter xCompBottomSheetPresenter;
    @NonNull
    public final WindowController windowController;
    @NonNull
    public final DualScreenController dualScreenController;

    /**
     * Constructor for {@link com.amazon.aa.core.match.ui.controllers.Controllers}
     * where each of the parameter is a non-null object.
     */
    public Controllers(@NonNull final FabViewController fabViewController,
                       @NonNull final XCompFabPreviewPresenter xCompFabPreviewPresenter,
                       @NonNull final DismissViewController dismissViewController,
                       @NonNull final XCompFullScreenOverlayPresenter xCompFullScreenOverlayPresenter,
                       @NonNull final XCompBottomSheetPresenter xCompBottomSheetPresenter,
                       @NonNull final WindowController windowController,
                       @NonNull final DualScreenController dualScreenController) {
        // Checks run in parameter order, so if several arguments are null the message names the
        // first one. For example, with both fabViewController and windowController null, only
        // fabViewController is reported.
        if (fabViewController == null) {
            // This throws NullPointerException, while DismissViewController and ViewLayout throw
            // IllegalArgumentException for null input, so a caller catching only the latter will
            // not catch this.
            throw new NullPointerException("fabViewController is marked non-null but is null");
        }

        if (xCompFabPreviewPresenter == null) {
            throw new NullPointerException("xCompFabPreviewPresenter is marked non-null but is null");
        }

        if (dismissViewController == null) {
            throw new NullPointerException("dismissViewController is marked non-null but is null");
        }

        if (xCompFullScreenOverlayPresenter == null) {
            throw new NullPointerException("xCompFullScreenOverlayPresenter is marked non-null but is null");
        }

        if (xCompBottomSheetPresenter == null) {
            throw new NullPointerException("xCompBottomSheetPresenter is marked non-null but is null");
        }

        if (windowController == null) {
            throw new NullPointerException("windowController is marked non-null but is null");
        }

        if (dualScreenController == null) {
            throw new NullPointerException("dualScreenController is marked non-null but is null");
        }

        // Assignment starts only after all seven checks succeed, so a failed call never yields an
        // object with some fields set.
        this.fabViewController = fabViewController;
        this.xCompFabPreviewPresenter = xCompFabPreviewPresenter;
        this.dismissViewController = dismissViewController;
        this.xCompFullScreenOverlayPresenter = xCompFullScreenOverlayPresenter;
        this.xCompBottomSheetPresenter = xCompBottomSheetPresenter;
        this.windowController = windowController;
        this.dualScreenController = dualScreenController;
    }
}
