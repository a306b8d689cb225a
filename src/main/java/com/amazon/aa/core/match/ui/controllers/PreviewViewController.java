/*
 * Shows and hides the match preview with an optional delay and keeps a touch receiver positioned
 * over it. A delayed show waiting on the handler is held in mShowPreview, and a non-null value
 * means it is queued and has not yet run. show ignores requests while the preview is shown or a
 * show is pending. onOrientationChange runs a pending show at once with the new layout, or
 * repositions a preview that is already shown. hide cancels a pending show, or unmounts the
 * receiver and hides the view.
 */
package com.amazon.aa.core.match.ui.controllers;

import android.os.Handler;

import com.amazon.aa.core.match.contents.MatchViewContentsBase;
import com.amazon.aa.core.match.math.units.Dimensions;
import com.amazon.aa.core.match.ui.CancellableContinuation;
import com.amazon.aa.core.match.ui.ShortCircuitingContinuation;
import com.amazon.aa.core.match.ui.context.ViewLayout;
import com.amazon.aa.core.match.ui.views.PreviewTouchReceiverViewGroup;
import com.amazon.aa.core.match.ui.views.PreviewViewWrapper;
import com.google.common.base.Preconditions;

public class PreviewViewController implements UpdatableController {
    private final PreviewViewWrapper<MatchViewContentsBase> mMatchPreviewView;
    private final PreviewTouchReceiverViewGroup mPreviewTouchReceiver;
    private final Handler mHandler;

    /**
     * Set only by show, and only while null. It is cleared by the runnable itself, by hide, and by
     * onOrientationChange.
     */
    private CancellableRunnable mShowPreview;

    public PreviewViewController(
            final PreviewViewWrapper<MatchViewContentsBase> matchPreviewView,
            final PreviewTouchReceiverViewGroup previewTouchReceiverViewGroup,
            final Handler handler) {
        mMatchPreviewView = Preconditions.checkNotNull(matchPreviewView);
        mPreviewTouchReceiver = Preconditions.checkNotNull(previewTouchReceiverViewGroup);
        mHandler = Preconditions.checkNotNull(handler);
    }

    public void onOrientationChange(final ViewLayout fabViewLayout) {
        if (!mMatchPreviewView.isShown()) {
            // The queued show is removed from the handler and run now, so it uses the new layout.
            // Its continuation is reused, not cancelled.
            if (mShowPreview != null) {
                mHandler.removeCallbacks(mShowPreview);
                doShow(fabViewLayout, swapShowPreviewWithNull().getContinuation());
            }
        } else {
            // An already shown preview is moved for the new layout, and the touch receiver then
            // follows its current size and position.
            mMatchPreviewView.endShow(fabViewLayout);

            mPreviewTouchReceiver.followView(getDimensions(),
                    mMatchPreviewView.getPosition());
        }
    }

    public void show(final ViewLayout fabViewLayout,
                     final long delayMillis,
                     final CancellableContinuation cancellableContinuation) {

        // A duplicate request ends its own continuation at once without showing anything; the
        // earlier request's continuation is left alone.
        if (mMatchPreviewView.isShown() || mShowPreview != null) {
            cancellableContinuation.onEnd();
            return;
        }

        mShowPreview = new CancellableRunnable(cancellableContinuation, mHandler) {

            @Override
            public void run() {
                // Cleared before showing, so once the runnable has run the controller no longer
                // treats a show as pending.
                mShowPreview = null;
                doShow(fabViewLayout, cancellableContinuation);
            }
        };

        // Example: with delayMillis of 500, a hide within those 500 ms removes the runnable and
        // calls onCancel on this continuation, so the preview never appears.
        mHandler.postDelayed(mShowPreview, delayMillis);
    }

    public void hide(final ViewLayout fabViewLayout,
                     final boolean fabShouldBeVisibleAfterHide,
                     final CancellableContinuation cancellableContinuation) {

        if (!mMatchPreviewView.isShown()) {
            if (mShowPreview != null) {
                // Cancelling dequeues the runnable and reports onCancel to the show's
                // continuation. The hide continuation still ends on the next line.
                swapShowPreviewWithNull().cancel();
            }
            cancellableContinuation.onEnd();
        } else {
            // Destroy the view
            mPreviewTouchReceiver.unMount();
            // The hide continuation is passed on, so it ends when the view's hide finishes rather
            // than here.
            mMatchPreviewView.hide(fabViewLayout, fabShouldBeVisibleAfterHide, cancellableContinuation);
        }
    }

    @Override
    public void updateContents(final MatchViewContentsBase matchViewContents) {
        mMatchPreviewView.updateContents(matchViewContents);
        mPreviewTouchReceiver.updateContents(matchViewContents);
    }

    @Override
    public void removeMetricsTimers() {
        mPreviewTouchReceiver.removeMetricsTimers();
    }

    private void doShow(final ViewLayout fabViewLayout, final CancellableContinuation cancellableContinuation) {
        mMatchPreviewView.show(fabViewLayout, new ShortCircuitingContinuation(cancellableContinuation) {

            @Override
            public void onEnd() {
                // The receiver is positioned only after the preview's show completes, using the
                // view's current width and height and its position.
                mPreviewTouchReceiver.followView(getDimensions(),
                        mMatchPreviewView.getPosition());

                cancellableContinuation.onEnd();
            }
        });
    }

    /**
     * Clears the field before the caller runs or cancels the runnable, so the controller stops
     * treating a show as pending before it is handled.
     */
    private CancellableRunnable swapShowPreviewWithNull() {
        CancellableRunnable showPreview = this.mShowPreview;
        this.mShowPreview = null;
        return showPreview;
    }


    private Dimensions getDimensions() {
        return new Dimensions(
                mMatchPreviewView.getView().getWidth(),
                mMatchPreviewView.getView().getHeight());
    }

    /**
     * Pairs a delayed show with its continuation, so that cancel can both dequeue the runnable
     * from the handler and notify whoever waits on the continuation.
     */
    private static abstract class CancellableRunnable implements Runnable {
        private final CancellableContinuation mContinuation;
        private final Handler mHandler;

        public CancellableRunnable(final CancellableContinuation continuation,
                                   final Handler handler) {
            this.mContinuation = continuation;
            this.mHandler = handler;
        }

        public CancellableContinuation getContinuation() {
            return mContinuation;
        }

        public void cancel() {
            mHandler.removeCallbacks(this);
            mContinuation.onCancel();
        }
    }
}
