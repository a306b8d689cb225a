/*
 * Holds the preview bubble shown beside the floating button. It looks up the preview container and
 * two arrow views, gives both arrows a triangular outline, and places the bubble relative to a
 * ViewLayout. The layout's location decides both the horizontal placement in setPosition and the
 * sign of the offset in getOffset, while mIsVisible records whether the preview is shown.
 */
package com.amazon.aa.core.match.ui.views;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.amazon.aa.core.R;
import com.amazon.aa.core.match.math.units.XYBase;
import com.amazon.aa.core.match.ui.StateHolder;
import com.amazon.aa.core.match.ui.animators.PreviewViewAnimator;
import com.amazon.aa.core.match.ui.context.ViewLayout;

public class FabPreviewViewHolder extends ViewWrapper {

    /**
     * Supplies one fixed path as the outline of any view it is attached to; a single instance is
     * shared by both arrows.
     */
    public static final class ArrowOutlineProvider extends ViewOutlineProvider {

        public final Path mArrowOutline;

        public ArrowOutlineProvider(Path arrowOutline) {
            mArrowOutline = arrowOutline;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            outline.setConvexPath(mArrowOutline);
        }
    }


    public final Context mApplicationContext;
    public final ViewGroup mPreviewContainerView;
    public final PreviewViewAnimator mAnimator;

    public final float mAnimationOffset;

    public final StateHolder<Boolean> mIsVisible;

    public final View mLeftArrow;
    public final View mRightArrow;

    public FabPreviewViewHolder(final Context context, final ViewGroup view) {

        // NONE means no static width or height, so getStaticWidth and getStaticHeight throw on
        // this holder.
        super(view, StaticDimensions.NONE);

        final PreviewViewAnimator animator = new PreviewViewAnimator(view);

        if (context == null) {
            throw new NullPointerException();
        }
        mApplicationContext = context;
        mPreviewContainerView = view.findViewById(R.id.previewContainerView);
        mAnimator = animator;

        mAnimationOffset = mApplicationContext.getResources().getDimension(
                R.dimen.lodestar_fab_preview_animation_offset);
        mIsVisible = new StateHolder<>(false);
        mLeftArrow = view.findViewById(R.id.leftArrowImageView);
        mRightArrow = view.findViewById(R.id.rightArrowImageView);

        float arrowSize = mApplicationContext.getResources().getDimension(
                R.dimen.lodestar_fab_preview_arrow_size);
        // The path is a triangle pointing right: for an arrow size of 20 it runs (0,0), (10,10),
        // (0,20) and closes back, which is convex as setConvexPath requires.
        float halfArrowSize = arrowSize/2;
        Path arrowPath = new Path();
        arrowPath.moveTo(0f, 0f);
        arrowPath.lineTo(halfArrowSize, halfArrowSize);
        arrowPath.lineTo(0f, arrowSize);
        arrowPath.close();

        ArrowOutlineProvider arrowOutlineProvider = new ArrowOutlineProvider(arrowPath);
        view.findViewById(R.id.rightArrowImageView).setOutlineProvider(arrowOutlineProvider);
        view.findViewById(R.id.leftArrowImageView).setOutlineProvider(arrowOutlineProvider);
    }

    public final float getOffset(final ViewLayout.Location location) {

        // Right gives the positive offset; Left and any other location give its negative.
        if (location.equals(ViewLayout.Location.Right)) {
            return mAnimationOffset;
        } else {
            return -mAnimationOffset;
        }
    }

    public boolean isShown() {

        return mIsVisible.mState.equals(true);
    }

    public final void setPosition(final ViewLayout viewLayout) {

        final XYBase position = viewLayout.mPosition;
        final XYBase dimensions = viewLayout.mDimensions;

        final ViewLayout.Location location = viewLayout.mLocation;

        if (ViewLayout.Location.Left.equals(location)) {

            // A Left location puts the preview just past the right edge of the layout's box, at
            // its x plus its width; any other location puts the preview's right edge on the box's
            // left edge.
            mView.setX(position.mX + dimensions.mX);
        } else {
            mView.setX(position.mX - mView.getWidth());
        }

        // Centres the preview vertically on the box: with y 100, box height 60 and preview height
        // 20, the preview's top is 100 + 30 - 10 = 120.
        mView.setY(position.mY + (dimensions.mY / 2.0f) - (mView.getHeight() / 2.0f));
    }
}
