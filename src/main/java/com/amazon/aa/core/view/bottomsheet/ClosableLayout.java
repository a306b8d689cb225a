package com.amazon.aa.core.view.bottomsheet;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.aa.core.R;
import com.amazon.aa.core.view.NestedViewPager;

/**
 * The layout that closes the bottom sheet on swipe down.
 */
public class ClosableLayout extends FrameLayout {
    /** Used to drag at views. */
    private ViewDragHelper mDragHelper;

    /** The bottom sheet view that can be dragged to close the view. */
    private View mDraggableChild;

    /** The nested scroll view of the presented view. */
    private View mNestedScrollableView;

    /** The maximum permitted width of the bottom sheet view. */
    private int mMaxWidth = Integer.MAX_VALUE;

    /** The height of the sheet content view. */
    private int mDraggableChildHeight;
    /** The top offset of the sheet content view. */
    private int mDraggableChildTop;

    /** The min velocity for closing the content view. */
    private final float mMinCloseVelocity;

    /** If it is being dragged or not. */
    private boolean mIsBeingDragged;

    /** The nested ViewPager; while it is being touched, touches are not handled here. */
    private NestedViewPager mViewPager;
    /** The listener to notify about the close action. */
    private CloseListener mListener;

    /** The active pointer (a finger or something else) Id of the drag gesture. */
    private int mActivePointerId;

    /** The coordinate (motion event position) of the drag gesture, when started. */
    private float mInitialMotionEventY;

    public ClosableLayout(final Context context) {
        this(context, null);
    }

    public ClosableLayout(final Context context, final AttributeSet attr) {
        this(context, attr, 0);
    }

    /**
     * Sheet drag handling starts only after setDraggableChild has been called; the touch and close
     * paths read mDraggableChild without a null check.
     */
    public ClosableLayout(final Context context, final AttributeSet attr, final int style) {
        super(context, attr, style);

        // Sensitivity 0.1 gives a larger touch slop than the default of 1.0, so a downward move
        // must travel further before the sheet is captured.
        mMinCloseVelocity = context.getResources().getDimension(R.dimen.min_bottom_sheet_close_velocity);
        mDragHelper = ViewDragHelper.create(this, 0.1f, new ViewDragCallback());
    }

    public void close() {
        // Slides the sheet down by its own height, which places its top edge at its current bottom
        // edge. The animation is then driven frame by frame from computeScroll.
        mDragHelper.smoothSlideViewTo(mDraggableChild, 0, mDraggableChild.getTop() + mDraggableChild.getHeight());
        ViewCompat.postInvalidateOnAnimation(ClosableLayout.this);
    }

    @Override
    public void computeScroll() {
        // Keeps requesting frames while a settle animation is running. Without this,
        // smoothSlideViewTo would move the sheet only one step.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // A touch on the pager belongs to the pager, so a sideways swipe there never starts
        // closing the sheet.
        if (mViewPager != null && mViewPager.isTouching()) {
            return false;
        }

        final int action = ev.getActionMasked();
        // If the nested view can still scroll up, the gesture scrolls that content instead of
        // dragging the sheet. The sheet is dragged only once the content is at its top.
        if (!isEnabled() || (mNestedScrollableView != null && ViewCompat.canScrollVertically(mNestedScrollableView, -1))) {
            return false;
        }

        // Reset the drag state when the gesture ends
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mActivePointerId = MotionEvent.INVALID_POINTER_ID;
            mIsBeingDragged = false;
            mDragHelper.cancel();
            return false;
        } else if (action == MotionEvent.ACTION_DOWN) {
            // Height and top are captured at touch down. Clamping and the release thresholds
            // measure from these values, not from the sheet's live position.
            mDraggableChildHeight = mDraggableChild.getHeight();
            mDraggableChildTop = mDraggableChild.getTop();
            mIsBeingDragged = false;
            mActivePointerId = ev.getPointerId(0);

            final int pointerIndex = ev.findPointerIndex(mActivePointerId);
            if (pointerIndex == -1) {
                return false;
            }

            // Only the first pointer's Y is recorded, so later moves are measured against where
            // the gesture began.
            mInitialMotionEventY = ev.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // No valid pointer id was recorded on the down event
            if (mActivePointerId == MotionEvent.INVALID_POINTER_ID) {
                return false;
            }

            final int pointerIndex = ev.findPointerIndex(mActivePointerId);
            if (pointerIndex == -1) {
                return false;
            }

            // Vertical distance moved since the initial touch.
            final float y = ev.getY() - mInitialMotionEventY;

            // Start capturing events once the downward drag passes the touch slop
            if (y > mDragHelper.getTouchSlop() && !mIsBeingDragged) {
                mIsBeingDragged = true;
                mDragHelper.captureChildView(mDraggableChild, 0);
            }
        }

        // Forward the event to our mDragHelper instance - it will internally allow taps to pass to the child if the
        // drag threshold is not met (and not intercept them).
        mDragHelper.shouldInterceptTouchEvent(ev);

        // Returning true takes the rest of the gesture from the children. Until the slop is
        // passed, taps and scrolls reach them unchanged.
        return mIsBeingDragged;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Empty - We don't allow disallowing interception
    }

    @Override
    public void onMeasure(int widthMeasureSpec, final int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // A max width of zero or less leaves the width spec unchanged. The mode is kept, so an
        // EXACTLY spec of 1200 with max 600 becomes EXACTLY 600.
        if (mMaxWidth > 0 && mMaxWidth < widthSize) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.getMode(widthMeasureSpec));
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (mViewPager != null && mViewPager.isTouching()) {
            return false;
        }

        // Mirrors the intercept check. When the nested content can scroll up, the event falls
        // through to the default FrameLayout handling.
        if (isEnabled() && (mNestedScrollableView == null || !ViewCompat.canScrollVertically(mNestedScrollableView, -1))) {
            mDragHelper.processTouchEvent(event);
            return true;
        }

        return super.onTouchEvent(event);
    }

    public void setCloseListener(final CloseListener listener) {
        mListener = listener;
    }

    public void setDraggableChild(final View view) {
        mDraggableChild = view;
    }

    public void setMaxWidth(final int width) {
        mMaxWidth = width;
    }

    public void setNestedScrollableView(final View view) {
        mNestedScrollableView = view;
    }

    public void setViewPager(final NestedViewPager viewPager) {
        mViewPager = viewPager;
    }

    public interface CloseListener {
        /** Called when the sheet is released and starts sliding closed. */
        void onCloseAnimationStart();

        /** Called when the sheet has slid out of the layout. */
        void onCloseAnimationEnd();
    }

    private class ViewDragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(final View child, final int pointerId) {
            // Any child may be captured. In practice only mDraggableChild is captured, explicitly,
            // in onInterceptTouchEvent.
            return true;
        }

        @Override
        public int clampViewPositionVertical(final View child, final int top, final int dy) {
            // The sheet can move down but never above its top at touch down.
            return Math.max(top, mDraggableChildTop);
        }

        @Override
        public void onViewPositionChanged(final View changedView, final int left, final int top, final int dx, final int dy) {
            // Fires once the sheet's top is within one pixel of this layout's bottom, meaning the
            // sheet has fully left the view.
            if (getHeight() - top < 1 && mListener != null) {
                mDragHelper.cancel();
                mListener.onCloseAnimationEnd();
                mDragHelper.smoothSlideViewTo(changedView, 0, top);
            }
        }

        @Override
        public void onViewReleased(final View releasedChild, final float xvel, final float yvel) {
            // A fast downward fling closes the sheet whatever its position. The close target is
            // the saved top plus the saved height.
            if (yvel > mMinCloseVelocity) {
                // mListener must be set before release, because this branch calls it without a
                // null check.
                mListener.onCloseAnimationStart();
                mDragHelper.smoothSlideViewTo(releasedChild, 0, mDraggableChildTop + mDraggableChildHeight);
                ViewCompat.postInvalidateOnAnimation(ClosableLayout.this);
            } else if (releasedChild.getTop() >= mDraggableChildTop + mDraggableChildHeight / 2) {
                mListener.onCloseAnimationStart();
                mDragHelper.smoothSlideViewTo(releasedChild, 0, mDraggableChildTop + mDraggableChildHeight);
                ViewCompat.postInvalidateOnAnimation(ClosableLayout.this);
            } else {
                mDragHelper.smoothSlideViewTo(releasedChild, 0, mDraggableChildTop);
                ViewCompat.postInvalidateOnAnimation(ClosableLayout.this);
            }
        }
    }
}
