/*
 * Deferred step of showing the FAB preview. XCompFabPreviewPresenter.show posts one of these on
 * the UI thread handler, passing the same continuation for both continuation arguments. When it
 * runs, it clears the presenter's pending slot and performs the real show with the stored layout.
 */
package com.amazon.aa.core.comparison.presenter;

import android.os.Handler;

import com.amazon.aa.core.match.ui.CancellableContinuation;
import com.amazon.aa.core.match.ui.context.ViewLayout;

/**
 * Runnable asking the preview of a FAB to show.
 */
public class ShowPreviewRunnable extends XCompFabPreviewPresenter.CancellableRunnable {
    public final XCompFabPreviewPresenter presenter;
    public final ViewLayout fabViewLayout;
    public final CancellableContinuation continuation;

    public ShowPreviewRunnable(final XCompFabPreviewPresenter presenter,
                               final CancellableContinuation continuation,
                               final Handler handler,
                               final ViewLayout fabViewLayout,
                               final CancellableContinuation showHideContinuation) {
        super(continuation, handler);
        this.presenter = presenter;
        this.fabViewLayout = fabViewLayout;
        this.continuation = showHideContinuation;
    }

    @Override
    public void run() {
        // Cleared before doShow so that a later show call finds no pending runnable and does not
        // cancel the continuation of one that has already run.
        presenter.swapShowPreviewWithNull();
        presenter.doShow(fabViewLayout, continuation);
    }
}
