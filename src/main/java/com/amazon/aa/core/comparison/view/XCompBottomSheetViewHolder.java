/*
 * Handles user actions in the X-Comp bottom sheet, and its constructor registers it as the
 * delegate of the sheet holder and of the wish list holder. Most actions first record an
 * engagement metric, chosen by whether the current mXCompResult is a PCompResult or an
 * RSCompResult. They then pass the work to mDelegate, cast to XCompBottomSheetPresenter to reach
 * its wish list client, UI thread handler, funnel reporter and deep links. mIsShowingWishLists is
 * set when the wish list picker replaces the sheet content, and it decides which dismiss metric is
 * sent. mXCompResult and mDelegate are set from outside this class.
 */
package com.amazon.aa.core.comparison.view;

import android.content.Context;
import android.view.View;

import com.amazon.aa.core.comparison.model.PCompResult;
import com.amazon.aa.core.comparison.model.RSCompResult;
import com.amazon.aa.core.comparison.model.XCompResult;
import com.amazon.aa.core.comparison.presenter.XCompBottomSheetPresenter;
import com.amazon.aa.core.comparison.presenter.AddToWishListResponseCallback;
import com.amazon.aa.core.comparison.presenter.WishListsResponseCallback;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.platform.workflow.EngagementFunnelLevel;
import com.amazon.aa.core.product.model.AmazonProductDetails;
import com.amazon.aa.core.view.bottomsheet.BottomSheetViewHolder;
import com.amazon.aa.core.wishlist.WishList;
import com.amazon.aa.core.wishlist.ui.WishListResultToastHolder;
import com.amazon.aa.core.wishlist.ui.WishListViewDelegate;
import com.amazon.aa.core.wishlist.ui.WishListViewHolder;
import com.google.common.collect.ImmutableList;

public class XCompBottomSheetViewHolder
        implements BottomSheetViewHolder.Delegate,
                PCompResultViewHolder.Delegate,
                RSCompResultViewHolder.Delegate,
                WishListViewDelegate {

    public final Context mApplicationContext;
    public final XCompViewFactory mXCompViewFactory;
    public final BottomSheetViewHolder mBottomSheetViewHolder;
    public final WishListViewHolder mWishListViewHolder;
    public final WishListResultToastHolder mWishListResultToastHolder;
    public final EngagementMetricsPublisher mEngagementMetricsPublisher;

    public View mView;
    /**
     * Every use casts this to XCompBottomSheetPresenter, so any other Delegate implementation
     * would throw ClassCastException. When it is null, the link, wish list and dismiss actions
     * skip the presenter.
     */
    public Delegate mDelegate;
    /**
     * Becomes true when onAddToListClick swaps in the wish list view, and this class never sets it
     * back to false. onBottomSheetDismiss reads it to pick the wish list dismiss metric instead of
     * the plain one.
     */
    public boolean mIsShowingWishLists;

    /**
     * The result currently on the sheet. Metric code checks its runtime type and records nothing
     * when it is null or is neither a PCompResult nor an RSCompResult.
     */
    public XCompResult mXCompResult;

    public XCompBottomSheetViewHolder(final Context applicationContext,
                                      final XCompViewFactory xCompViewFactory,
                                      final BottomSheetViewHolder bottomSheetViewHolder,
                                      final WishListViewHolder wishListViewHolder,
                                      final WishListResultToastHolder wishListResultToastHolder,
                                      final EngagementMetricsPublisher engagementMetricsPublisher) {
        if (applicationContext == null) {
            throw new NullPointerException();
        }
        mApplicationContext = applicationContext;

        if (xCompViewFactory == null) {
            throw new NullPointerException();
        }
        mXCompViewFactory = xCompViewFactory;

        if (bottomSheetViewHolder == null) {
            throw new NullPointerException();
        }
        mBottomSheetViewHolder = bottomSheetViewHolder;
        // The sheet now calls this holder's onBottomSheetDismiss, onBottomSheetDidDismiss and
        // onBottomSheetSettingsClicked.
        mBottomSheetViewHolder.mDelegate = this;

        if (wishListViewHolder == null) {
            throw new NullPointerException();
        }
        mWishListViewHolder = wishListViewHolder;
        // The wish list view reports the list it chose back through addToWishList.
        mWishListViewHolder.mWishListViewDelegate = this;

        if (wishListResultToastHolder == null) {
            throw new NullPointerException();
        }
        mWishListResultToastHolder = wishListResultToastHolder;

        if (engagementMetricsPublisher == null) {
            throw new NullPointerException();
        }
        mEngagementMetricsPublisher = engagementMetricsPublisher;
    }

    /**
     * Shows the customer's wish lists in the sheet, to pick the one the product is added to.
     */
    public void onAddToListClick(final PCompResult pCompResult) {
        if (mDelegate == null) {
            return;
        }
        final XCompBottomSheetPresenter presenter = (XCompBottomSheetPresenter) mDelegate;
        // The flag is set before the content swap, so any dismiss from this point on records the
        // wish list dismiss metric.
        mIsShowingWishLists = true;
        mBottomSheetViewHolder.setContentView(mWishListViewHolder.mWishListsView, true);
        // The lists are requested with the customer attributes of the clicked result. The
        // presenter's UI thread handler and a WishListsResponseCallback bound to the presenter are
        // passed along for the response. addToWishList later reads the product from mXCompResult,
        // not from this argument.
        presenter.wishListServiceClient.getWishLists(pCompResult.mWorkflowInfo.customerAttributes,
                presenter.uiThreadHandler, new WishListsResponseCallback(presenter));
    }

    @Override
    public void addToWishList(final WishList wishList) {
        if (mDelegate == null) {
            return;
        }
        // instanceof is already false for null, so only a PCompResult gets past this check. An
        // RSComp result is never added to a wish list.
        if (mXCompResult == null || !(mXCompResult instanceof PCompResult)) {
            return;
        }
        final PCompResult pCompResult = (PCompResult) mXCompResult;
        mEngagementMetricsPublisher.recordXCompEngagementMetric(
                "MOBPComp",
                "PComp.Exp.WishList.AddToWishList",
                "ProductMatch.Show",
                ImmutableList.of(Feature.WishList),
                EventType.Click,
                "Expanded.WishList.AddToWishList",
                pCompResult.mAmazonProductDetails.mProductMatch,
                pCompResult.mWorkflowInfo
        );
        final XCompBottomSheetPresenter presenter = (XCompBottomSheetPresenter) mDelegate;
        final AmazonProductDetails amazonProductDetails = pCompResult.mAmazonProductDetails;
        // The dismiss is reported and a click-through funnel event is sent before the add request
        // is made, so both happen whatever the request's outcome.
        presenter.notifyDelegateOfBottomSheetDismiss();
        presenter.funnelEngagementEventReporter.onEngagementEvent(
                EngagementFunnelLevel.ClickThrough, pCompResult.mWorkflowInfo);
        // The request posts its result to the presenter's UI thread handler, and
        // AddToWishListResponseCallback shows the outcome.
        presenter.wishListServiceClient.addToWishList(
                amazonProductDetails.mProductMatch,
                wishList,
                pCompResult.mWorkflowInfo.customerAttributes,
                presenter.uiThreadHandler,
                new AddToWishListResponseCallback(presenter));
    }

    @Override
    public void onBottomSheetDidDismiss() {
        // Do nothing
    }

    @Override
    public void onBottomSheetDismiss() {
        // The presenter is told of the dismiss first, even when no result is set and no metric
        // follows.
        if (mDelegate != null) {
            ((XCompBottomSheetPresenter) mDelegate).notifyDelegateOfBottomSheetDismiss();
        }

        if (mXCompResult == null) {
            return;
        }

        // While the picker is shown, only a PCompResult records a metric; an RSCompResult
        // dismissed here records nothing.
        if (mIsShowingWishLists) {
            if (mXCompResult instanceof PCompResult) {
                final PCompResult pCompResult = (PCompResult) mXCompResult;
                mEngagementMetricsPublisher.recordXCompEngagementMetric(
                        "MOBPComp",
                        "PComp.Exp.WishList.Dismiss",
                        "ProductMatch.Show",
                        ImmutableList.of(Feature.WishList),
                        EventType.Dismiss,
                        "Expanded.WishList",
                        pCompResult.mAmazonProductDetails.mProductMatch,
                        pCompResult.mWorkflowInfo
                );
            }
        } else {
            if (mXCompResult instanceof PCompResult) {
                final PCompResult pCompResult = (PCompResult) mXCompResult;
                mEngagementMetricsPublisher.recordXCompEngagementMetric(
                        "MOBPComp",
                        "PComp.Exp.Dis.Click",
                        "ProductMatch.Show",
                        ImmutableList.of(),
                        EventType.Dismiss,
                        "Expanded",
                        pCompResult.mAmazonProductDetails.mProductMatch,
                        pCompResult.mWorkflowInfo
                );
            } else if (mXCompResult instanceof RSCompResult) {
                // RSComp metrics use the first product of mAmazonProductDetailList as the match,
                // so that list must hold at least one product.
                final RSCompResult rsCompResult = (RSCompResult) mXCompResult;
                mEngagementMetricsPublisher.recordXCompEngagementMetric(
                        "MOBRSComp",
                        "RSComp.Exp.Dis.Click",
                        "RSCompMatch.Show",
                        ImmutableList.of(),
                        EventType.Dismiss,
                        "Expanded",
                        rsCompResult.mAmazonProductDetailList
                                   .get(0)
                                   .mProductMatch,
                        rsCompResult.mWorkflowInfo
                );
            }

        }
    }

    /**
     * With a delegate, this reports a click-through funnel event and opens the reviews page intent
     * from the result's deep links for the given location. It then tells the presenter a customer
     * clicked through. Without a delegate it does nothing.
     */
    public void onCustomerReviewLinkClick(
            final PCompResult pCompResult,
            final SubtagFeatureComponents.EventLocation eventLocation) {
        if (mDelegate != null) {
            final XCompBottomSheetPresenter presenter = (XCompBottomSheetPresenter) mDelegate;
            presenter.funnelEngagementEventReporter.onEngagementEvent(
                    EngagementFunnelLevel.ClickThrough, pCompResult.mWorkflowInfo);
            presenter.openPendingIntent(presenter.getProductMatchDeepLinks(
                    pCompResult.mAmazonProductDetails, pCompResult, eventLocation)
                    .getProductReviewsPageIntent());
            presenter.notifyDelegateOfCustomerClickThrough();
        }
    }

    /**
     * Passes the result's own product to the presenter. The RSCompResult overload below passes a
     * product chosen by its caller instead.
     */
    public void onProductDetailLinkClick(
            final PCompResult pCompResult,
            final SubtagFeatureComponents.EventLocation eventLocation) {
        if (mDelegate != null) {
            ((XCompBottomSheetPresenter) mDelegate).onProductDetailLinkClick(
                    pCompResult, pCompResult.mAmazonProductDetails, eventLocation);
        }
    }

    /**
     * Follows the same steps as onCustomerReviewLinkClick, but opens the question and answer page
     * intent.
     */
    public void onQuestionAndAnswerLinkClick(
            final PCompResult pCompResult,
            final SubtagFeatureComponents.EventLocation eventLocation) {
        if (mDelegate != null) {
            final XCompBottomSheetPresenter presenter = (XCompBottomSheetPresenter) mDelegate;
            presenter.funnelEngagementEventReporter.onEngagementEvent(
                    EngagementFunnelLevel.ClickThrough, pCompResult.mWorkflowInfo);
            presenter.openPendingIntent(presenter.getProductMatchDeepLinks(
                    pCompResult.mAmazonProductDetails, pCompResult, eventLocation)
                    .getQuestionAndAnswerPageIntent());
            presenter.notifyDelegateOfCustomerClickThrough();
        }
    }

    public void onProductDetailLinkClick(
            final RSCompResult rsCompResult,
            AmazonProductDetails amazonProductDetails,
            final SubtagFeatureComponents.EventLocation eventLocation) {
        if (mDelegate != null) {
            ((XCompBottomSheetPresenter) mDelegate).onProductDetailLinkClick(
                    rsCompResult, amazonProductDetails, eventLocation);
        }
    }

    @Override
    public void onBottomSheetSettingsClicked() {
        // The metric is recorded before the presenter handles the click. A null result skips the
        // metric, but the presenter is still called if a delegate is set.
        if (mXCompResult != null) {
            if (mXCompResult instanceof PCompResult) {
                final PCompResult pCompResult = (PCompResult) mXCompResult;
                mEngagementMetricsPublisher.recordXCompEngagementMetric(
                        "MOBPComp",
                        "PComp.Exp.Set.Click",
                        "ProductMatch.Show",
                        ImmutableList.of(),
                        EventType.Click,
                        "Expanded.Settings",
                        pCompResult.mAmazonProductDetails.mProductMatch,
                        pCompResult.mWorkflowInfo
                );
            } else if (mXCompResult instanceof RSCompResult) {
                final RSCompResult rsCompResult = (RSCompResult) mXCompResult;
                mEngagementMetricsPublisher.recordXCompEngagementMetric(
                        "MOBRSComp",
                        "RSComp.Exp.Set.Click",
                        "RSCompMatch.Show",
                        ImmutableList.of(),
                        EventType.Click,
                        "Expanded.Settings",
                        rsCompResult.mAmazonProductDetailList
                                   .get(0)
                                   .mProductMatch,
                        rsCompResult.mWorkflowInfo
                );
            }
        }

        if (mDelegate != null) {
            ((XCompBottomSheetPresenter) mDelegate).onSettingsClick();
        }
    }

    /**
     * Delegate receiver for work being done in {@link XCompBottomSheetViewHolder}.
     */
    public interface Delegate {
        void onSettingsClick();

        /**
         * The product is passed apart from the result because RSComp callers pick the product
         * themselves instead of reading it from the result.
         */
        void onProductDetailLinkClick(XCompResult xCompResult, AmazonProductDetails amazonProductDetails,
                                      SubtagFeatureComponents.EventLocation eventLocation);
    }
}
