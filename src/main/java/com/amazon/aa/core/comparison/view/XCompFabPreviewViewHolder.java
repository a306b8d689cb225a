/*
 * Builds the floating preview shown for an X-Comp result. configureWithXCompResult asks the
 * factory for a PComp or RSComp preview holder and passes this class as that holder's delegate. It
 * then replaces whatever the shared preview container held with the new holder's view. Finally it
 * points the touch receiver's delegate at the new holder, so preview touches reach it. Every call
 * builds a fresh holder, and the previous one stops receiving touches.
 */
package com.amazon.aa.core.comparison.view;

import android.content.Context;

import com.amazon.aa.core.comparison.model.PCompResult;
import com.amazon.aa.core.comparison.model.RSCompResult;
import com.amazon.aa.core.comparison.model.XCompResult;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.match.ui.views.FabPreviewViewHolder;
import com.amazon.aa.core.match.ui.views.PreviewTouchReceiverViewGroup;

/**
 * X-Comp UI for displaying previews on expected x-comp results.
 */
public class XCompFabPreviewViewHolder
        implements PCompFabPreviewViewHolder.Delegate,
                   RSCompFabPreviewViewHolder.Delegate {

    public final Context mApplicationContext;
    public final XCompViewFactory mXCompViewFactory;
    public final FabPreviewViewHolder mFabPreviewViewHolder;
    /**
     * Shared with the preview holders. Its delegate is replaced on each successful
     * configureWithXCompResult call.
     */
    public final PreviewTouchReceiverViewGroup mPreviewTouchReceiver;
    public final EngagementMetricsPublisher mEngagementMetricsPublisher;

    public Delegate mDelegate;

    public XCompFabPreviewViewHolder(
            final Context applicationContext,
            final XCompViewFactory xCompViewFactory,
            final FabPreviewViewHolder fabPreviewViewHolder,
            final PreviewTouchReceiverViewGroup previewTouchReceiverViewGroup,
            final EngagementMetricsPublisher engagementMetricsPublisher) {
        if (applicationContext == null) {
            throw new NullPointerException();
        }
        mApplicationContext = applicationContext;

        if (xCompViewFactory == null) {
            throw new NullPointerException();
        }
        mXCompViewFactory = xCompViewFactory;

        if (fabPreviewViewHolder == null) {
            throw new NullPointerException();
        }
        mFabPreviewViewHolder = fabPreviewViewHolder;

        if (previewTouchReceiverViewGroup == null) {
            throw new NullPointerException();
        }
        mPreviewTouchReceiver = previewTouchReceiverViewGroup;

        if (engagementMetricsPublisher == null) {
            throw new NullPointerException();
        }
        mEngagementMetricsPublisher = engagementMetricsPublisher;
    }

    /**
     * Creates the fab preview view holder matching the given {@link XCompResult}, shows its view
     * in the fab preview container and routes preview touches to it.
     * @param xCompResult used to create the corresponding fab preview view holder.
     */
    public void configureWithXCompResult(final XCompResult xCompResult) {
        // RSCompResult is checked first. A result of neither type, including null, leaves the
        // container and touch delegate unchanged.
        if (xCompResult instanceof RSCompResult) {
            final RSCompResult rsCompResult = (RSCompResult) xCompResult;
            // The preview container is given to the factory as the parent view group for the new
            // holder's view.
            RSCompFabPreviewViewHolder fabPreviewViewHolder =
                    mXCompViewFactory.createRSCompResultFabPreviewViewHolder(
                            mApplicationContext,
                            mFabPreviewViewHolder.mPreviewContainerView,
                            rsCompResult,
                            mEngagementMetricsPublisher,
                            this);
            // Clearing the container first leaves only one preview in it when this method runs
            // again with a new result.
            mFabPreviewViewHolder.mPreviewContainerView.removeAllViews();
            mFabPreviewViewHolder.mPreviewContainerView.addView(fabPreviewViewHolder.mView);
            // Touches on the preview now go to the new holder, replacing any earlier one.
            mPreviewTouchReceiver.mDelegate = fabPreviewViewHolder;
        } else if (xCompResult instanceof PCompResult) {
            final PCompResult pCompResult = (PCompResult) xCompResult;
            PCompFabPreviewViewHolder fabPreviewViewHolder =
                    mXCompViewFactory.createPCompResultFabPreviewViewHolder(
                            mApplicationContext,
                            mFabPreviewViewHolder.mPreviewContainerView,
                            pCompResult,
                            mEngagementMetricsPublisher,
                            this);
            // Same replacement as the RSComp branch, so exactly one preview view stays in the
            // container.
            mFabPreviewViewHolder.mPreviewContainerView.removeAllViews();
            mFabPreviewViewHolder.mPreviewContainerView.addView(fabPreviewViewHolder.mView);
            mPreviewTouchReceiver.mDelegate = fabPreviewViewHolder;
        }
    }

    /**
     * Delegate receiver for work being done in {@link XCompFabPreviewViewHolder}.
     */
    public interface Delegate {
        void onPreviewClick();
    }
}
