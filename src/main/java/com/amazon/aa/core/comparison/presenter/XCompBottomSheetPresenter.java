/*
 * Drives the comparison bottom sheet. updateContents stores a comparison result in the view holder
 * and builds its view; show presents that view and records one view metric per feature the result
 * carries; hide closes the sheet. The view holder is the shared state, and show presents nothing
 * until updateContents has set both a result and a view. Clicks on settings or a product link open
 * an activity or a deep link, then tell the optional delegate of a click-through. Both show and
 * hide resolve their continuation at once, before doing any other work.
 */
package com.amazon.aa.core.comparison.presenter;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.comparison.model.PCompResult;
import com.amazon.aa.core.comparison.model.RSCompResult;
import com.amazon.aa.core.comparison.model.XCompResult;
import com.amazon.aa.core.comparison.view.XCompBottomSheetViewHolder;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.deeplink.DeepLinkIntentService;
import com.amazon.aa.core.dossier.ProductMatchDeepLinks;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.match.ui.CancellableContinuation;
import com.amazon.aa.core.platform.workflow.EngagementFunnelLevel;
import com.amazon.aa.core.platform.workflow.FunnelEngagementEventReporter;
import com.amazon.aa.core.platform.workflow.WorkflowInfo;
import com.amazon.aa.core.product.model.AmazonProductDetails;
import com.amazon.aa.core.wishlist.client.WishListServiceClient;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Presenter for xcomp bottom sheet contents.
 */
public class XCompBottomSheetPresenter implements XCompBottomSheetViewHolder.Delegate {
    /**
     * All six collaborators are required; the constructor rejects a null for each with a
     * NullPointerException naming the parameter.
     */
    public final Context context;
    public final WishListServiceClient wishListServiceClient;
    public final XCompBottomSheetViewHolder xCompBottomSheetViewHolder;
    public final DeepLinkIntentService deepLinkIntentService;
    public final Handler uiThreadHandler;
    public final FunnelEngagementEventReporter funnelEngagementEventReporter;

    /**
     * Optional listener set from outside; while it is null, the notify methods below do nothing.
     */
    public Delegate mDelegate;

    public XCompBottomSheetPresenter(Context context,
                                     WishListServiceClient wishListServiceClient,
                                     XCompBottomSheetViewHolder xCompBottomSheetViewHolder,
                                     DeepLinkIntentService deepLinkIntentService,
                                     Handler uiThreadHandler,
                                     FunnelEngagementEventReporter funnelEngagementEventReporter) {
        if (context == null) throw new NullPointerException("context is marked non-null but is null");
        if (wishListServiceClient == null) throw new NullPointerException("wishListServiceClient is marked non-null but is null");
        if (xCompBottomSheetViewHolder == null) throw new NullPointerException("xCompBottomSheetViewHolder is marked non-null but is null");
        if (deepLinkIntentService == null) throw new NullPointerException("deepLinkIntentService is marked non-null but is null");
        if (uiThreadHandler == null) throw new NullPointerException("uiThreadHandler is marked non-null but is null");
        if (funnelEngagementEventReporter == null) throw new NullPointerException("funnelEngagementEventReporter is marked non-null but is null");

        this.context = context;
        this.wishListServiceClient = wishListServiceClient;
        this.xCompBottomSheetViewHolder = xCompBottomSheetViewHolder;
        this.deepLinkIntentService = deepLinkIntentService;
        this.uiThreadHandler = uiThreadHandler;
        this.funnelEngagementEventReporter = funnelEngagementEventReporter;
    }

    @Override
    public void onSettingsClick() {
        final Intent intent = new Intent("com.amazon.aa.settings.ACTION_SETTINGS");
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a non-Activity context, and
        // FLAG_ACTIVITY_CLEAR_TASK clears any existing task for the settings activity before it
        // starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Restricts the settings intent to this app's own package.
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
        // The delegate hears of the click-through only after startActivity returns; if
        // startActivity throws, no notification is sent.
        notifyDelegateOfCustomerClickThrough();
    }

    @Override
    public void onProductDetailLinkClick(final XCompResult xCompResult,
                                         final AmazonProductDetails amazonProductDetails,
                                         final SubtagFeatureComponents.EventLocation eventLocation) {
        // The ClickThrough funnel event is reported before the deep link is built or sent, so it
        // is still recorded when the pending intent turns out to be cancelled.
        funnelEngagementEventReporter.onEngagementEvent(EngagementFunnelLevel.ClickThrough, xCompResult.mWorkflowInfo);
        // Only the product details page intent is used from the built deep links.
        final PendingIntent productPageIntent = getProductMatchDeepLinks(amazonProductDetails, xCompResult, eventLocation).mProductDetailsPageIntent;
        openPendingIntent(productPageIntent);
        // Still runs when the intent was cancelled, because openPendingIntent catches that
        // failure.
        notifyDelegateOfCustomerClickThrough();
    }

    /**
     * Builds the deep links from the result's workflow info (tag, contextual input, platform
     * info), the result's feature name, the product match of the given details, and where the
     * event happened. The result must carry non-null workflow info, and the details must be
     * non-null.
     */
    public final ProductMatchDeepLinks getProductMatchDeepLinks(final AmazonProductDetails amazonProductDetails,
                                                                final XCompResult xCompResult,
                                                                final SubtagFeatureComponents.EventLocation eventLocation) {
        final WorkflowInfo workflowInfo = xCompResult.mWorkflowInfo;
        return deepLinkIntentService.buildProductDeepLinks(workflowInfo.tag, xCompResult.mFeatureName, eventLocation,
                workflowInfo.contextualInput, amazonProductDetails.mProductMatch, workflowInfo.platformInfo);
    }

    /**
     * Sends the pending intent. If it was cancelled, the error is logged and the method returns
     * normally, so callers carry on. A null intent throws NullPointerException at send.
     */
    public final void openPendingIntent(final PendingIntent pendingIntent) {
        try {
            pendingIntent.send();
        } catch (final PendingIntent.CanceledException exception) {
            Log.e(XCompBottomSheetPresenter.class, "[openPendingIntent] Error sending intent: " + exception.getMessage());
        }
    }

    /**
     * @return Whether the bottom sheet of this presenter is currently visible.
     */
    public boolean isVisible() {
        // Reads visibility from the nested bottom sheet view holder, not from any state of this
        // presenter.
        return xCompBottomSheetViewHolder.mBottomSheetViewHolder.getIsVisible();
    }

    /**
     * Shows the bottom sheet and records view metrics for the features it displays. Continuation is
     * immediately resolved.
     *
     * @param continuation Continuation waiting on the bottom sheet to be presented.
     */
    public void show(final CancellableContinuation continuation) {
        if (continuation == null) throw new NullPointerException();

        // Resolved first, so the caller is released even when the early returns below skip
        // presenting.
        continuation.onEnd();
        // There is no result until updateContents has run at least once.
        if (xCompBottomSheetViewHolder.mXCompResult == null) {
            return;
        }
        final View view = xCompBottomSheetViewHolder.mView;
        // mView is set only by updateContents, and only for a PCompResult or an RSCompResult, so
        // it can still be null here.
        if (view == null) {
            return;
        }
        xCompBottomSheetViewHolder.mBottomSheetViewHolder.present(view, true);

        final XCompResult xCompResult = xCompBottomSheetViewHolder.mXCompResult;
        // For a single product match, one view metric is recorded for each feature present in its
        // details. For example, details holding only a review and a coupon record two metrics,
        // TopReview and Coupon. The details object itself must be non-null.
        if (xCompResult instanceof PCompResult) {
            final PCompResult pCompResult = (PCompResult) xCompResult;
            final AmazonProductDetails details = pCompResult.mAmazonProductDetails;
            if (details.mAmazonQuestionAndAnswer != null) {
                xCompBottomSheetViewHolder.mEngagementMetricsPublisher.recordXCompEngagementMetric("MOBPComp",
                        "PComp.Exp.TopQA.Show", "ProductMatch.Show", ImmutableList.of(Feature.TopQA),
                        EventType.View, "Expanded.TopQA", details.mProductMatch, pCompResult.mWorkflowInfo);
            }
            if (details.mAmazonReview != null) {
                xCompBottomSheetViewHolder.mEngagementMetricsPublisher.recordXCompEngagementMetric("MOBPComp",
                        "PComp.Exp.TopReview.Show", "ProductMatch.Show", ImmutableList.of(Feature.TopReview),
                        EventType.View, "Expanded.TopReview", details.mProductMatch, pCompResult.mWorkflowInfo);
            }
            if (details.mAmazonPriceHistory != null) {
                xCompBottomSheetViewHolder.mEngagementMetricsPublisher.recordXCompEngagementMetric("MOBPComp",
                        "PComp.Exp.PriceTracker.Show", "ProductMatch.Show", ImmutableList.of(Feature.PriceTracker),
                        EventType.View, "Expanded.PriceTracker", details.mProductMatch, pCompResult.mWorkflowInfo);
            }
            if (details.mAmazonDealInfo != null) {
                xCompBottomSheetViewHolder.mEngagementMetricsPublisher.recordXCompEngagementMetric("MOBPComp",
                        "PComp.Exp.DealBadge.Show", "ProductMatch.Show", ImmutableList.of(Feature.DealBadge),
                        EventType.View, "Expanded.DealBadge", details.mProductMatch, pCompResult.mWorkflowInfo);
            }
            if (details.mAmazonCouponInfo != null) {
                xCompBottomSheetViewHolder.mEngagementMetricsPublisher.recordXCompEngagementMetric("MOBPComp",
                        "PComp.Exp.Coupon.Show", "ProductMatch.Show", ImmutableList.of(Feature.Coupon),
                        EventType.View, "Expanded.Coupon", details.mProductMatch, pCompResult.mWorkflowInfo);
            }
        } else if (xCompResult instanceof RSCompResult) {
            final RSCompResult rsCompResult = (RSCompResult) xCompResult;
            // Each product in the list records its deal and coupon metrics separately, with its
            // list index appended to the location name. For example, a coupon on the item at index
            // 2 is recorded as Expanded.Coupon2. A null or empty list records nothing, and each
            // item must be non-null.
            final List<AmazonProductDetails> detailList = rsCompResult.mAmazonProductDetailList;
            if (detailList != null && !detailList.isEmpty()) {
                for (int i = 0; i < detailList.size(); i++) {
                    final AmazonProductDetails details = detailList.get(i);
                    if (details.mAmazonDealInfo != null) {
                        xCompBottomSheetViewHolder.mEngagementMetricsPublisher.recordXCompEngagementMetric("MOBRSComp",
                                "RSComp.Exp.DealBadge.Show", "RSCompMatch.Show", ImmutableList.of(Feature.DealBadge),
                                EventType.View, "Expanded.DealBadge" + i, details.mProductMatch,
                                rsCompResult.mWorkflowInfo);
                    }
                    if (details.mAmazonCouponInfo != null) {
                        xCompBottomSheetViewHolder.mEngagementMetricsPublisher.recordXCompEngagementMetric("MOBRSComp",
                                "RSComp.Exp.Coupon.Show", "RSCompMatch.Show", ImmutableList.of(Feature.Coupon),
                                EventType.View, "Expanded.Coupon" + i, details.mProductMatch,
                                rsCompResult.mWorkflowInfo);
                    }
                }
            }
        }
    }

    /**
     * Hides the bottom sheet.
     *
     * @param continuation Continuation waiting on the bottom sheet to be hidden.
     */
    public void hide(final CancellableContinuation continuation) {
        if (continuation == null) throw new NullPointerException();

        // Resolved before the sheet is closed, so the caller is not kept waiting on the close.
        continuation.onEnd();
        xCompBottomSheetViewHolder.mBottomSheetViewHolder.closeContentView();
    }

    /**
     * Updates the contents of the bottom sheet.
     *
     * @param xCompResult {@link XCompResult} with comparable result.
     */
    public void updateContents(final XCompResult xCompResult) {
        // A null result is rejected before any view holder state changes.
        if (xCompResult == null) throw new NullPointerException();

        // Cleared on every update so that a flag set for an earlier result does not carry over to
        // this one.
        xCompBottomSheetViewHolder.mIsShowingWishLists = false;
        xCompBottomSheetViewHolder.mXCompResult = xCompResult;
        // The view is built by the factory that matches the result's subtype, inside the bottom
        // sheet's container view. For any other subtype, mXCompResult changes while mView keeps
        // its previous value.
        if (xCompResult instanceof PCompResult) {
            xCompBottomSheetViewHolder.mView = xCompBottomSheetViewHolder.mXCompViewFactory.createPCompResultViewHolder(
                    xCompBottomSheetViewHolder.mApplicationContext,
                    xCompBottomSheetViewHolder.mBottomSheetViewHolder.mContainerView, (PCompResult) xCompResult,
                    xCompBottomSheetViewHolder.mEngagementMetricsPublisher, xCompBottomSheetViewHolder).mView;
        } else if (xCompResult instanceof RSCompResult) {
            xCompBottomSheetViewHolder.mView = xCompBottomSheetViewHolder.mXCompViewFactory.createRSCompResultViewHolder(
                    xCompBottomSheetViewHolder.mApplicationContext,
                    xCompBottomSheetViewHolder.mBottomSheetViewHolder.mContainerView, (RSCompResult) xCompResult,
                    xCompBottomSheetViewHolder.mEngagementMetricsPublisher, xCompBottomSheetViewHolder).mView;
        }
    }

    /**
     * Forwards the coming close to the delegate, or does nothing when no delegate is set.
     */
    public final void notifyDelegateOfBottomSheetDismiss() {
        if (mDelegate != null) {
            mDelegate.onBottomSheetWillClose();
        }
    }

    /**
     * Called after settings and product link clicks; skipped when no delegate is set.
     */
    public final void notifyDelegateOfCustomerClickThrough() {
        if (mDelegate != null) {
            mDelegate.onCustomerDidClickThrough();
        }
    }

    /**
     * Callbacks for the owner of the bottom sheet: one fired after a settings or product link
     * click, and one fired through notifyDelegateOfBottomSheetDismiss.
     */
    public interface Delegate {
        void onCustomerDidClickThrough();

        void onBottomSheetWillClose();
    }
}
