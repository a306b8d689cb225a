/*
 * Builds the floating preview view for a single PComp result. The constructor inflates the layout,
 * then fills the product image, price and Prime logo from the result's product details. On a
 * preview click it records a click engagement metric and forwards the click toward the preview
 * presenter. Every field is fixed at construction and checked for null there.
 */
package com.amazon.aa.core.comparison.view;

import static com.google.common.base.Preconditions.checkNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.comparison.model.PCompResult;
import com.amazon.aa.core.comparison.presenter.XCompFabPreviewPresenter;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.match.ui.views.PreviewTouchReceiverViewGroup;
import com.amazon.aa.core.product.model.AmazonPrice;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

public class PCompFabPreviewViewHolder implements PreviewTouchReceiverViewGroup.Delegate {
    @NonNull
    public final View mView;
    @NonNull
    public final Delegate mDelegate;
    // Pcomp specific
    @NonNull
    public final PCompResult mPCompResult;
    // Engagement metrics
    @NonNull
    public final EngagementMetricsPublisher mEngagementMetricsPublisher;

    /**
     * A view holder initialized with preview specific UI elements
     *
     * @param context           used to inflate preview views
     * @param parent            the parent view group the preview is inflated for
     * @param pCompResult       the result data each view in the holder represent
     * @param engagementMetricsPublisher    publishes engagement metrics
     * @param delegate          to propagate preview events
     */
    public PCompFabPreviewViewHolder(@NonNull final Context context,
                              @NonNull final ViewGroup parent,
                              @NonNull final PCompResult pCompResult,
                              @NonNull final EngagementMetricsPublisher engagementMetricsPublisher,
                              @NonNull final Delegate delegate) {
        // The view is inflated against parent for layout params but not attached (attachToRoot is
        // false), so the caller adds mView itself. A null context or parent fails here before any
        // work.
        final View view = LayoutInflater.from(checkNotNull(context))
                .inflate(R.layout.lodestar_pcomp_fab_preview_view, checkNotNull(parent), false);
        Preconditions.checkNotNull(view);
        mView = view;

        // These ids must exist in the inflated layout, or the later setter calls throw a
        // NullPointerException.
        final ImageView previewImageView    = (ImageView) mView.findViewById(R.id.previewProductImageView);
        final TextView previewPriceTextView = (TextView)  mView.findViewById(R.id.previewProductPriceTextView);
        final ImageView primeLogoImageView  = (ImageView) mView.findViewById(R.id.previewPrimeLogoImageView);

        mDelegate = checkNotNull(delegate);
        mPCompResult = checkNotNull(pCompResult);
        mEngagementMetricsPublisher = checkNotNull(engagementMetricsPublisher);

        final Bitmap imageBitmap = mPCompResult.mAmazonProductDetails.mImageBitmap;
        // With no bitmap the image view keeps whatever the layout defines.
        if (imageBitmap != null) {
            previewImageView.setImageBitmap(imageBitmap);
        }

        final AmazonPrice amzPrice = mPCompResult.mAmazonProductDetails.mAmazonPrice;
        // A missing price hides the text view with GONE, so it takes no space instead of showing
        // an empty label.
        if (amzPrice != null) {
            previewPriceTextView.setText(amzPrice.mDisplayString);
        } else {
            previewPriceTextView.setVisibility(View.GONE);
        }

        // The Prime logo is shown only for an explicit true. Both null and false hide it.
        primeLogoImageView.setVisibility(isPrimeEligible() ? View.VISIBLE : View.GONE);
    }

    /**
     * The flag is a boxed Boolean, so the null check comes first. Unboxing a null here would throw
     * a NullPointerException.
     */
    private boolean isPrimeEligible() {
        final Boolean primeEligible = mPCompResult.mAmazonProductDetails.mIsPrimeEligible;
        return primeEligible != null && primeEligible;
    }

    @Override
    public void onPreviewClick() {
        // Logged as a Click on the "Preview" element with the result's product match and workflow
        // info. This runs before the click is forwarded, so the metric is recorded even when no
        // presenter is set.
        mEngagementMetricsPublisher.recordXCompEngagementMetric(
                "MOBPComp",
                "PComp.Pre.Pre.Click",
                "ProductMatch.Show",
                ImmutableList.of(),
                EventType.Click,
                "Preview",
                mPCompResult.mAmazonProductDetails.mProductMatch,
                mPCompResult.mWorkflowInfo);

        // Forward the click to the presenter behind the preview holder, if one is set
        final XCompFabPreviewViewHolder.Delegate previewDelegate = ((XCompFabPreviewViewHolder) mDelegate).mDelegate;
        // mDelegate must be an XCompFabPreviewViewHolder and its non-null delegate an
        // XCompFabPreviewPresenter. Otherwise the casts throw ClassCastException.
        if (previewDelegate != null) {
            ((XCompFabPreviewPresenter) previewDelegate).onPreviewClick();
        }
    }

    /**
     * Marker type with no methods. The holder reaches behavior only through the casts in
     * onPreviewClick.
     */
    public interface Delegate {

    }
}
