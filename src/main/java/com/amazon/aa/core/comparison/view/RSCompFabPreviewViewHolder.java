package com.amazon.aa.core.comparison.view;

import static com.google.common.base.Preconditions.checkNotNull;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.comparison.model.RSCompResult;
import com.amazon.aa.core.comparison.presenter.XCompFabPreviewPresenter;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.match.ui.views.PreviewTouchReceiverViewGroup;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

/**
 * Floating preview for an RSComp result; it shows only the first product in the result list.
 */
public class RSCompFabPreviewViewHolder implements PreviewTouchReceiverViewGroup.Delegate {

    // Preview specific
    @NonNull
    public final View mView;
    @NonNull
    public final Delegate mDelegate;
    // RSComp specific
    @NonNull
    public final RSCompResult mRSCompResult;
    // Engagement metrics
    @NonNull
    public final EngagementMetricsPublisher mEngagementMetricsPublisher;

    /**
     * A view holder initialized with preview specific UI elements
     *
     * @param context                    used to inflate preview views
     * @param parent                     the parent view group the preview is inflated for
     * @param rsCompResult               the result data each view in the holder represent
     * @param engagementMetricsPublisher is used to record engagement metrics
     * @param delegate                   to propagate preview events
     */
    public RSCompFabPreviewViewHolder(final @NonNull Context context,
                               final @NonNull ViewGroup parent,
                               final @NonNull RSCompResult rsCompResult,
                               final @NonNull EngagementMetricsPublisher engagementMetricsPublisher,
                               final @NonNull Delegate delegate) {
        // Inflated without attaching, so the caller controls mounting.
        final View view = LayoutInflater
                .from(checkNotNull(context))
                .inflate(R.layout.lodestar_rscomp_fab_preview_view, checkNotNull(parent), false);
        Preconditions.checkNotNull(view);
        mView = view;

        final ImageView previewImageView = (ImageView) mView.findViewById(R.id.rsCompPreviewProductImageView);

        mDelegate = checkNotNull(delegate);
        mRSCompResult = checkNotNull(rsCompResult);
        mEngagementMetricsPublisher = checkNotNull(engagementMetricsPublisher);

        // Requires a non-empty product list; an empty list throws IndexOutOfBoundsException. A
        // null bitmap clears the image.
        previewImageView.setImageBitmap(mRSCompResult.mAmazonProductDetailList.get(0).mImageBitmap);
    }

    /**
     * The metric uses the first product's match, the same product the preview shows.
     */
    @Override
    public void onPreviewClick() {
        mEngagementMetricsPublisher.recordXCompEngagementMetric(
                "MOBRSComp",
                "RSComp.Pre.Pre.Click",
                "RSCompMatch.Show",
                ImmutableList.of(),
                EventType.Click,
                "Preview",
                mRSCompResult.mAmazonProductDetailList.get(0).mProductMatch,
                mRSCompResult.mWorkflowInfo);

        // Forward the click to the presenter behind the preview holder, if one is set
        final XCompFabPreviewViewHolder.Delegate previewDelegate = ((XCompFabPreviewViewHolder) mDelegate).mDelegate;
        if (previewDelegate != null) {
            ((XCompFabPreviewPresenter) previewDelegate).onPreviewClick();
        }
    }

    public interface Delegate {

    }
}
