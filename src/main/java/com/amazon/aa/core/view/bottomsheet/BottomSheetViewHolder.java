package com.amazon.aa.core.view.bottomsheet;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.widget.NestedScrollView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.callback.SuccessCallback;
import com.amazon.aa.core.view.NestedViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * View holder class for the bottom sheet.
 *
 * Holds UI references for the bottom sheet and methods for managing it's visibility.
 *
 * NOTE: All methods MUST be called on the main thread.
 */
public class BottomSheetViewHolder {

    public final LayoutInflater mLayoutInflater;
    public final Context mApplicationContext;
    public final LinearLayout mParentContainer;
    public Delegate mDelegate;

    /*
        These variables keep references to UI elements because we will need to access them across
        different methods.
        All elements are reassigned whenever method recreateBottomSheet is called.
     */
    public LinearLayout mBottomSheetLinearLayout;
    public ViewGroup mContainerView;
    public LinearLayout mMeasureView;
    public RelativeLayout mBottomSheetControlBar;
    public ImageView mBottomSheetCloseButton;
    public ClosableLayout mClosableLayout;
    public NestedScrollView mNestedScrollView;
    public View mBottomSheetView;
    public NestedViewPager mViewPager;
    public ImageView mBottomSheetSettingsButton;


    /**
     * Delegate protocol for monitoring and directing bottom sheet activity.
     */
    public interface Delegate {
        /**
         * The bottom sheet was dismissed.
         */
        void onBottomSheetDismiss();

        /**
         * After dismissing with animations, once the animation completes.
         */
        void onBottomSheetDidDismiss();

        /**
         * The menu/hamburger settings button was clicked on the bottom sheet.
         */
        void onBottomSheetSettingsClicked();
    }

    /**
     * Bottom sheet view holder constructor.
     *
     * @param layoutInflater base layout inflater
     * @param containerView top level view
     * @param appContext app context
     * @param delegate delegate notified of bottom sheet activity
     */
    public BottomSheetViewHolder(final LayoutInflater layoutInflater,
                                 final ViewGroup containerView,
                                 final Context appContext,
                                 final Delegate delegate) {
        mApplicationContext = appContext.getApplicationContext();
        mLayoutInflater = layoutInflater;
        mDelegate = delegate;
        // All sheet views are inflated into this container, which fills the host view and stays
        // attached for the holder's lifetime.
        mParentContainer = new LinearLayout(appContext);
        mParentContainer.setOrientation(LinearLayout.VERTICAL);
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        mParentContainer.setLayoutParams(layoutParams);
        containerView.addView(mParentContainer);
        // The sheet is created hidden (GONE), so closeContentView here finds nothing visible and
        // does not animate.
        recreateBottomSheet();
        closeContentView();
    }

    /**
     * Recursively looks for a NestedViewPager instance in containerView's child views.
     *
     * @param containerView a ViewGroup instace
     * @return NestedViewPager instance
     */
    public static NestedViewPager recursivelyFindNestedViewPager(ViewGroup containerView) {
        // Depth-first search returning the first NestedViewPager in child order; null when none
        // exists.
        for (int i = 0; i < containerView.getChildCount(); i++) {
            View childView = containerView.getChildAt(i);
            if (childView instanceof NestedViewPager) {
                return (NestedViewPager) childView;
            } else if (childView instanceof ViewGroup) {
                NestedViewPager nestedViewPager = recursivelyFindNestedViewPager((ViewGroup) childView);
                if (nestedViewPager != null) {
                    return nestedViewPager;
                }
            }
        }
        return null;
    }

    /**
     * Adjust the layout for different orientations.
     */
    public void adjustForOrientation() {
        // Nothing to adjust before the first recreateBottomSheet call has inflated the layout.
        if (mClosableLayout == null) {
            return;
        }
        Resources resources = mApplicationContext.getResources();
        boolean isPortrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        if (isPortrait) {
            int leftMargin = (int)resources.getDimension(R.dimen.portrait_left_margin);
            int topMargin = (int)resources.getDimension(R.dimen.portrait_top_margin);
            int rightMargin = (int)resources.getDimension(R.dimen.portrait_right_margin);
            // Bottom margin is zero in both orientations so the sheet stays anchored to the bottom
            // edge.
            int bottomMargin = 0;
            layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        } else {
            int leftMargin = (int)resources.getDimension(R.dimen.landscape_left_margin);
            int topMargin = (int)resources.getDimension(R.dimen.landscape_top_margin);
            int rightMargin = (int)resources.getDimension(R.dimen.landscape_right_margin);
            int bottomMargin = 0;
            layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            // Width is capped only in landscape; the cap set here is not cleared when switching
            // back to portrait on the same layout.
            int maxWidth = mApplicationContext.getResources().getDimensionPixelSize(R.dimen.bottom_sheet_max_width);
            mClosableLayout.setMaxWidth(maxWidth);
        }
        mClosableLayout.setLayoutParams(layoutParams);
    }

    /**
     * Hides the bottom sheet if visible.
     */
    public void closeContentView() {
        // Only a visible sheet is closed, so repeated calls are harmless.
        boolean isVisible = mBottomSheetView != null && mBottomSheetView.getVisibility() == View.VISIBLE;
        if (isVisible && mClosableLayout != null) {
            mClosableLayout.close();
        }
    }

    /**
     * @return true if content view is present
     */
    public boolean getIsVisible() {
        if (mBottomSheetView == null) {
            return false;
        }
        boolean isVisible = mBottomSheetView.getVisibility() == View.VISIBLE;
        return isVisible;
    }

    /**
     * Makes the bottom sheet present remote host supplied content that's already placed in the
     * {@code body} UI element. The previous bottom sheet will be completely destroyed and recreated.
     *
     * @param body body UI element.
     * @param animated whether or not the present should be animated.
     */
    public void present(View body, boolean animated) {
        // Rebuilding first discards views and listeners left by any previous presentation.
        recreateBottomSheet();
        // Content is placed without the measuring path; the optional animation below slides the
        // whole sheet up instead.
        setContentView(body, false);

        if (mNestedScrollView != null) {
            mNestedScrollView.fullScroll(View.FOCUS_UP);
        }

        if (animated) {
            Animation animation = AnimationUtils.loadAnimation(mApplicationContext, R.anim.slide_up);
            mBottomSheetLinearLayout.startAnimation(animation);
            // Fill-after keeps the sheet at the animation's end position rather than snapping
            // back.
            animation.setFillAfter(true);
        }
    }

    /**
     * Completely destroys and recreates the bottom sheet.
     */
    public final void recreateBottomSheet() {
        // Detaching the old content first lets the same content view be re-added to the new sheet
        // without a parent conflict.
        if (mContainerView != null) {
            mContainerView.removeAllViews();
        }
        mParentContainer.removeAllViews();
        mBottomSheetView = mLayoutInflater.inflate(R.layout.lodestar_bottom_sheet, mParentContainer, true);
        // Starts hidden; setContentView makes it visible.
        mBottomSheetView.setVisibility(View.GONE);
        mBottomSheetLinearLayout = (LinearLayout) mBottomSheetView.findViewById(R.id.bottomSheetLinearLayout);
        mContainerView = (ViewGroup) mBottomSheetView.findViewById(R.id.bottomSheetContainerView);
        mMeasureView = (LinearLayout) mBottomSheetView.findViewById(R.id.measureView);
        mBottomSheetControlBar = (RelativeLayout) mBottomSheetView.findViewById(R.id.bottom_sheet_control_bar);
        mBottomSheetCloseButton = (ImageView) mBottomSheetView.findViewById(R.id.bottom_sheet_close);
        mBottomSheetSettingsButton = (ImageView) mBottomSheetView.findViewById(R.id.bottom_sheet_settings);
        mClosableLayout = (ClosableLayout) mBottomSheetView.findViewById(R.id.draggableLayout);
        // Reapplies the previously found pager to the new layout, since the old ClosableLayout
        // instance is discarded.
        mClosableLayout.setViewPager(mViewPager);
        mNestedScrollView = (NestedScrollView) mBottomSheetView.findViewById(R.id.bottomSheetScrollView);
        mClosableLayout.setNestedScrollableView(mNestedScrollView);

        mClosableLayout.setDraggableChild(mBottomSheetLinearLayout);
        mClosableLayout.setCloseListener(new ClosableLayout.CloseListener() {
            @Override
            public void onCloseAnimationStart() {
                // A released drag closes the sheet the same way the close button does.
                if (mDelegate != null) {
                    mDelegate.onBottomSheetDismiss();
                }
            }

            @Override
            public void onCloseAnimationEnd() {
                mBottomSheetView.setVisibility(View.GONE);
                if (mDelegate != null) {
                    mDelegate.onBottomSheetDidDismiss();
                }
            }
        });

        // Applied on every rebuild because the freshly inflated layout has default margins.
        adjustForOrientation();

        // Close button, background and top area all dismiss the sheet in the same way.
        List<View> viewList = new ArrayList<>();
        viewList.add(mBottomSheetCloseButton);
        viewList.add(mBottomSheetView.findViewById(R.id.bottomSheetBackgroundDismissView));
        viewList.add(mBottomSheetView.findViewById(R.id.topDismissView));

        for (View view : viewList) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeContentView();
                    if (mDelegate != null) {
                        mDelegate.onBottomSheetDismiss();
                    }
                }
            });
        }

        mBottomSheetSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDelegate != null) {
                    mDelegate.onBottomSheetSettingsClicked();
                }
            }
        });
    }

    /**
     * Directly sets the content view with custom content supplied by the the remote host.
     *
     * @param contentView the content view to set into the sheet
     * @param animated bottom sheet will be animated in
     */
    public void setContentView(View contentView, boolean animated) {
        ViewGroup customViewGroup = null;
        if (contentView instanceof ViewGroup) {
            customViewGroup = (ViewGroup) contentView;
            // The pager is remembered so ClosableLayout can consult it while dragging, and so it
            // survives later rebuilds.
            mViewPager = recursivelyFindNestedViewPager(customViewGroup);
        } else {
            // A view that is not a ViewGroup cannot contain a NestedViewPager.
            mViewPager = null;
        }
        mClosableLayout.setViewPager(mViewPager);

        if (mBottomSheetView != null) {
            mBottomSheetView.setVisibility(View.VISIBLE);
        }

        // If not animated, directly set the content into the container view and return
        if (!animated) {
            // Non-animated path: content replaces whatever the container held.
            mContainerView.removeAllViews();
            mContainerView.addView(contentView);    // Assuming view has no parent, which should be
                                                    // correct because it was previously not attached
                                                    // anywhere

            return;
        }

        // If animated, then we will be measuring the content view's height, which is done via an
        // callback API (Android SDK) so the following steps need to happen:
        // 1 - disable the closable layout until the resize is done.
        mClosableLayout.setEnabled(false);
        // 2 - save the sheet's y coordinate and the container height because we will need them
        // later
        final float sheetOldY = mBottomSheetLinearLayout.getY();
        // Content taller than the space below the control bar is clamped to it, e.g. 1200 measured
        // with 1000 available gives 1000.
        final int containerOldHeight = mContainerView.getHeight();
        // 3 - once the content height is measured, add the content view to the bottom sheet and
        // kick off the resize and animations
        final int maxContentHeight = mClosableLayout.getHeight() - mBottomSheetControlBar.getHeight();
        final SuccessCallback<Integer> contentHeightCalculatedCallback = new SuccessCallback<Integer>() {
            @Override
            public void onSuccess(final Integer result) {
                final int contentHeight = Math.min(result, maxContentHeight);
                mContainerView.removeAllViews();
                mContainerView.addView(contentView);    // Assuming view has no parent, which should be
                                                        // correct because it was previously not
                                                        // attached anywhere

                int paddingNeeded = Math.max(0, containerOldHeight - contentHeight);
                mContainerView.setPadding(0, 0, 0, paddingNeeded);
                mBottomSheetLinearLayout.setY(sheetOldY);

                // 4 - Wait for the container to lay out so the animations are performed
                // off of a known good baseline location
                mContainerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // One-shot listener: removed on first layout so the animation starts only
                        // once.
                        mContainerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // 5 - Reset the sheet's y coordinate
                        mBottomSheetLinearLayout.setY(sheetOldY);

                        // 6 - Animate the bottom sheet to its new position
                        mBottomSheetLinearLayout.animate()
                                .y(sheetOldY + containerOldHeight - contentHeight)
                                .withEndAction(new Runnable() {
                                     @Override
                                     public void run() {
                                        // The view is detached before the rebuild so the final
                                        // non-animated setContentView can add it to the new
                                        // container.
                                        mContainerView.removeView(contentView);

                                        // 7 - lastly remove the host custom view, recreate the
                                        // bottom sheet, and add the host content view back to the
                                        // new bottom sheet instance
                                        recreateBottomSheet();

                                        // The final pass is non-animated, so this recursion ends
                                        // after one level and the rebuilt layout is enabled again.
                                        setContentView(contentView, false);
                                     }
                                 });
                    }
                });
            }
        };

        // Because we will need to measure the height of the host custom view, we add it to an
        // off-screen measure view and use the Android SDK to notify us.
        mMeasureView.removeAllViews();
        // The off-screen measure view lets the content report its natural height before it is
        // shown in the sheet.
        mMeasureView.addView(contentView);     // Assuming view has no parent, which should be
                                               // correct because it was previously not attached
                                               // anywhere

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Height is read before detaching; after removal the measure view would no longer
                // reflect the content.
                int contentHeight = mMeasureView.getHeight();

                // Removed first so the callback runs once even if later layouts happen.
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                mMeasureView.removeView(contentView);
                contentHeightCalculatedCallback.onSuccess(contentHeight);
            }
        });
    }
}
