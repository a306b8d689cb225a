package com.amazon.aa.core.comparison.presenter;

import android.os.Handler;
import android.view.View;

import com.amazon.aa.core.comparison.view.XCompFabPreviewViewHolder;
import com.amazon.aa.core.match.math.units.Dimensions;
import com.amazon.aa.core.match.notifier.OverlayMatchViewNotifier;
import com.amazon.aa.core.match.ui.CancellableContinuation;
import com.amazon.aa.core.match.ui.ShortCircuitingContinuation;
import com.amazon.aa.core.match.ui.context.ViewLayout;
import com.amazon.aa.core.match.ui.controllers.OverlayMatchViewController;
import com.amazon.aa.core.match.ui.listeners.InteractionResult;
import com.amazon.aa.core.match.ui.views.FabPreviewViewHolder;
import com.amazon.aa.core.match.ui.views.PreviewTouchReceiverViewGroup;
import com.google.common.base.Optional;

/**
 * This class is responsible for orchestrating the show animation of the preview of the
 * FAB in comparison xApps, and the potential interactions of the customer with said preview.
 */
public class XCompFabPreviewPresenter implements XCompFabPreviewViewHolder.Delegate {
    /**
     * Full opacity reached by the preview at the end of its slide in.
     */
    private static final float SHOW_ALPHA = 1.0F;

    public final FabPreviewViewHolder fabPreviewViewHolder;
    public final XCompFabPreviewViewHolder xCompFabPreviewViewHolder;
    public final PreviewTouchReceiverViewGroup previewTouchReceiverViewGroup;
    public final Handler uiThreadHandler;
    public CancellableRunnable mShowPreview;
    public Delegate mDelegate;

    public XCompFabPreviewPresenter(final FabPreviewViewHolder fabPreviewViewHolder,
                                    final XCompFabPreviewViewHolder xCompFabPreviewViewHolder,
                                    final PreviewTouchReceiverViewGroup previewTouchReceiverViewGroup,
                                    final Handler uiThreadHandler) {
        if (fabPreviewViewHolder == null) {
            throw new NullPointerException("fabPreviewViewHolder is marked non-null but is null");
        }
        if (xCompFabPreviewViewHolder == null) {
            throw new NullPointerException("xCompFabPreviewViewHolder is marked non-null but is null");
        }
        if (previewTouchReceiverViewGroup == null) {
            throw new NullPointerException("previewTouchReceiverViewGroup is marked non-null but is null");
        }
        if (uiThreadHandler == null) {
            throw new NullPointerException("uiThreadHandler is marked non-null but is null");
        }

        this.fabPreviewViewHolder = fabPreviewViewHolder;
        this.xCompFabPreviewViewHolder = xCompFabPreviewViewHolder;
        this.previewTouchReceiverViewGroup = previewTouchReceiverViewGroup;
        this.uiThreadHandler = uiThreadHandler;
    }

    @Override
    public void onPreviewClick() {
        // The delegate must be an OverlayMatchViewController whose lifecycle listener is an
        // OverlayMatchViewNotifier, or these casts throw ClassCastException.
        if (mDelegate != null) {
            // A preview click asks the overlay controller to open the panel.
            final OverlayMatchViewController controller = (OverlayMatchViewController) mDelegate;
            controller.mInteractionDelegate.handleInteractionResult(InteractionResult.PanelOpen, Optional.absent(),
                    ((OverlayMatchViewNotifier) controller.mLifecycleEventListener).createContinuation(controller));
        }
    }

    /**
     * Schedules showing the preview next to the given layout of the FAB on the UI thread. A show
     * still pending is cancelled; the latest one wins.
     */
    public void show(final ViewLayout viewLayout, final CancellableContinuation continuation) {
        final CancellableRunnable pending = swapShowPreviewWithNull();
        if (pending != null) {
            uiThreadHandler.removeCallbacks(pending);
            pending.mContinuation.onCancel();
        }
        mShowPreview = new ShowPreviewRunnable(this, continuation, uiThreadHandler, viewLayout, continuation);
        uiThreadHandler.post(mShowPreview);
    }

    public final void doShow(final ViewLayout viewLayout, final CancellableContinuation continuation) {
        // The touch receiver is sized and placed only once the slide ends, when the preview's
        // final size and position are known.
        final ShortCircuitingContinuation nestedContinuation = new ShortCircuitingContinuation(continuation) {
            @Override
            public void onEnd() {
                previewTouchReceiverViewGroup.setDimensions(getDimensions());
                previewTouchReceiverViewGroup.mountOrUpdate(fabPreviewViewHolder.getPosition());
                continuation.onEnd();
            }
        };

        // If mIsVisible was already true the preview is not animated again; the touch receiver is
        // just refreshed and the continuation resolved.
        if (!fabPreviewViewHolder.mIsVisible.set(true)) {
            nestedContinuation.onEnd();
            return;
        }
        // Only the arrow on the side of the layout's location is shown; every location other than
        // Left uses the right arrow.
        if (ViewLayout.Location.Left.equals(viewLayout.mLocation)) {
            fabPreviewViewHolder.mRightArrow.setVisibility(View.GONE);
            fabPreviewViewHolder.mLeftArrow.setVisibility(View.VISIBLE);
        } else {
            fabPreviewViewHolder.mLeftArrow.setVisibility(View.GONE);
            fabPreviewViewHolder.mRightArrow.setVisibility(View.VISIBLE);
        }

        fabPreviewViewHolder.setPosition(viewLayout);

        final float offsetX = fabPreviewViewHolder.getOffset(viewLayout.mLocation);
        // The view first jumps out by the offset and then slides back by its negative, so it ends
        // at the position set just above.
        fabPreviewViewHolder.mView.setX(fabPreviewViewHolder.mView.getX() + offsetX);
        fabPreviewViewHolder.mAnimator.slide(false, -offsetX, XCompFabPreviewPresenter.SHOW_ALPHA,
                nestedContinuation);
    }

    public final Dimensions getDimensions() {
        return new Dimensions(fabPreviewViewHolder.mView.getWidth(), fabPreviewViewHolder.mView.getHeight());
    }

    /**
     * Clears the pending show task and returns it, so that it runs or is canceled at most once.
     */
    public final CancellableRunnable swapShowPreviewWithNull() {
        final CancellableRunnable showPreview = mShowPreview;
        mShowPreview = null;
        return showPreview;
    }

    /**
     * Mounts or unmounts the preview touch receiver view group.
     * @param isShowing Whether the fab preview is showing. If it is not, the receiver view group is
     * unmounted.
     * @param isShowingButNoDimensions Whether the receiver view group should be mounted at, or moved
     * to, the current position of the fab preview.
     */
    public void toggleMountForPreviewTouchReceiver(boolean isShowing, boolean isShowingButNoDimensions) {
        // When showing without the flag, the receiver is left as it is.
        if (isShowing) {
            if (isShowingButNoDimensions) {
                previewTouchReceiverViewGroup.mountOrUpdate(fabPreviewViewHolder.getPosition());
            }
        } else {
            previewTouchReceiverViewGroup.unMount();
        }
    }

    // A runnable that keeps the continuation it resolves and the handler it is posted on.
    public static abstract class CancellableRunnable implements Runnable {
        public final Handler mHandler;
        public final CancellableContinuation mContinuation;

        public CancellableRunnable(final CancellableContinuation continuation, final Handler handler) {
            mContinuation = continuation;
            mHandler = handler;
        }
    }

    public interface Delegate {
    }
}
