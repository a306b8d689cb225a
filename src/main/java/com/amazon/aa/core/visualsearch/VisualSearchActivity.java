/*
 * Hosts the visual search screen in a bottom sheet and hands every event to a presenter kept in a
 * retained fragment, so the presenter and its results survive the activity being recreated.
 * onCreate builds the sheet, wish-list view, toast helper and card factory, using services from
 * the shared Domain. onResume then reattaches this instance as the presenter's view and either
 * redraws cached results or shows the busy state and starts the search once. The presenter calls
 * back through the VisualSearchView methods to show loading, cards or wish lists and to dismiss,
 * while sheet and card events go back to it as Interaction objects, each logged as an engagement
 * metric.
 */
package com.amazon.aa.core.visualsearch;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisherProvider;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.view.bottomsheet.BottomSheetViewHolder;
import com.amazon.aa.core.visualsearch.concepts.result.Result;
import com.amazon.aa.core.visualsearch.ui.RetainedFragmentActivity;
import com.amazon.aa.core.visualsearch.ui.VisualSearchRetainedFragment;
import com.amazon.aa.core.visualsearch.ui.cards.CardFactory;
import com.amazon.aa.core.visualsearch.ui.interaction.Interaction;
import com.amazon.aa.share.viewit.ui.views.BusyStateView;
import com.amazon.aa.core.wishlist.WishList;
import com.amazon.aa.core.wishlist.ui.WishListResultToastHolder;
import com.amazon.aa.core.wishlist.ui.WishListViewHolder;

import java.util.List;

public class VisualSearchActivity extends RetainedFragmentActivity<VisualSearchRetainedFragment>
        implements VisualSearchView, BottomSheetViewHolder.Delegate {
    private VisualSearchPresenter mVisualSearchPresenter;

    private BottomSheetViewHolder mBottomSheetViewHolder;
    private WishListViewHolder mWishListViewHolder;
    private WishListResultToastHolder mWishListResultToastHolder;
    private CardFactory mCardFactory;

    private EngagementMetricsPublisher mEngagementMetricsPublisher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter comes from the retained fragment rather than being built here, so its
        // results and started flags carry over across recreation; this must run before any line
        // below that reads mVisualSearchPresenter.
        mVisualSearchPresenter = getRetainedFragment().visualSearchPresenter;

        setContentView(R.layout.activity_visual_search);

        ViewGroup rootView = (ViewGroup) findViewById(R.id.activity_visual_search);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        final Domain domain = Domain.getCurrent();
        // getOrRegister reuses a publisher already held by the current Domain, or creates one
        // through the provider; the component factory below is keyed by class name instead of by
        // class.
        mEngagementMetricsPublisher = domain.getOrRegister(EngagementMetricsPublisher.class, new EngagementMetricsPublisherProvider(getApplicationContext()));
        VisualSearchActivityComponentFactory visualSearchActivityComponentFactory =
                domain.getOrRegister(VisualSearchActivityComponentFactory.class.getName(), new VisualSearchActivityComponentFactoryProvider());
        final Resources resources = getResources();

        // The activity is passed both as the Context and as the sheet's Delegate, which is how
        // onBottomSheetDidDismiss and onBottomSheetSettingsClicked get called.
        mBottomSheetViewHolder = visualSearchActivityComponentFactory
                .createBottomSheetViewHolder(layoutInflater, rootView, this, this);

        // The wish-list view and the cards are placed in the sheet's container, so the sheet
        // holder must exist first; the presenter is set as delegate to receive wish-list choices.
        mWishListViewHolder = new WishListViewHolder(mBottomSheetViewHolder.mContainerView, layoutInflater);
        mWishListViewHolder.mWishListViewDelegate = mVisualSearchPresenter;

        mWishListResultToastHolder = new WishListResultToastHolder(getApplicationContext());
        // Each card interaction is passed straight to the presenter through this lambda.
        mCardFactory = new CardFactory(mBottomSheetViewHolder.mContainerView,
                interaction -> mVisualSearchPresenter.onViewReceivedInteraction(interaction),
                layoutInflater, new StarRatingRenderer(getApplicationContext()), resources, "VisualSearchActivity", mEngagementMetricsPublisher);
        // Runs on every onCreate, so a recreated activity records this metric again.
        recordEngagementMetric("VS.Bts.Share", EventType.Share, "");
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Hands the new intent and this package name to the presenter, and does nothing if no
        // presenter has been assigned.
        if (mVisualSearchPresenter != null) {
            mVisualSearchPresenter.onReceiveIntent(intent, getPackageName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume points the presenter back at this instance, because the presenter can
        // outlive earlier activity instances.
        mVisualSearchPresenter.mVisualSearchView = this;
        if (mVisualSearchPresenter.resultsDataHolder.hasResults()) {
            // Cached results are redrawn without animation.
            mVisualSearchPresenter.showResults(false);
        } else {
            // Loading animates only when neither a previous loading-only pass nor a started search
            // happened: on first launch both are false, so animate is true; after a rotation
            // mHasStarted is true, so it is false.
            mVisualSearchPresenter.showLoading(!mVisualSearchPresenter.mPreviousOnlyShowLoading && !mVisualSearchPresenter.mHasStarted);
            // Remembers the current loading-only flag so the next resume does not animate again.
            mVisualSearchPresenter.mPreviousOnlyShowLoading = mVisualSearchPresenter.mOnlyShowLoading;
            // start runs at most once per presenter, and never while it is in loading-only mode.
            if (!mVisualSearchPresenter.mHasStarted && !mVisualSearchPresenter.mOnlyShowLoading) {
                mVisualSearchPresenter.mHasStarted = true;
                mVisualSearchPresenter.start();
            }
        }
    }


    @Override
    public VisualSearchRetainedFragment newFragmentInstance() {
        return VisualSearchRetainedFragment.newInstance(this);
    }

    @Override
    public String getRetainedFragmentTag() {
        return "VisualSearchRetainedFragment";
    }

    @Override
    public void showLoading(final boolean animate) {
        recordEngagementMetric("VS.Bus.Show", EventType.View, "BusyState");
        // A new busy view replaces whatever the sheet showed before.
        mBottomSheetViewHolder.present(new BusyStateView(this), animate);
    }

    @Override
    public void showResults(List<Result> results, final boolean animate) {
        // One vertical list with dividers only between cards; an empty results list yields an
        // empty container.
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setDividerDrawable(getDrawable(R.drawable.vs_divider));
        container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        for (Result result : results) {
            // Every card is built with the presenter's current feature list and contextual input.
            container.addView(mCardFactory.buildCard(result, mVisualSearchPresenter.featureList,
                    mVisualSearchPresenter.currentContextualInput).returnGeneratedView());
        }
        mBottomSheetViewHolder.setContentView(container, animate);
    }

    @Override
    public void showWishLists(List<WishList> wishLists, final boolean animate) {
        mWishListViewHolder.updateContents(wishLists);
        mBottomSheetViewHolder.setContentView(mWishListViewHolder.mWishListsView, animate);
    }

    @Override
    public void dismissForSelectedWishList(final boolean success) {
        // Closes the sheet content, shows the success or failure toast, then finishes the
        // activity.
        mBottomSheetViewHolder.closeContentView();
        if (success) {
            mWishListResultToastHolder.showSuccessfullyAddedToWishlistToast();
        } else {
            mWishListResultToastHolder.showFailedToAddToWishListToast();
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        finish();
    }

    @Override
    public void onBottomSheetDidDismiss() {
        // A dismissed sheet reaches the presenter as a Dismiss interaction carrying no data.
        recordEngagementMetric("VS.Bts.Dis.Click", EventType.Dismiss, "BottomSheet");
        mVisualSearchPresenter.onViewReceivedInteraction(new Interaction(Interaction.InteractionType.Dismiss, null, null, null));
    }

    /**
     * Left empty; the metric and the presenter notice are handled in onBottomSheetDidDismiss.
     */
    @Override
    public void onBottomSheetDismiss() {
    }

    @Override
    public void onBottomSheetSettingsClicked() {
        recordEngagementMetric("VS.Bts.Set.Click", EventType.Click, "BottomSheet.Settings");
        mVisualSearchPresenter.onViewReceivedInteraction(new Interaction(Interaction.InteractionType.Settings, null, null, null));
    }

    /**
     * Fills the publisher's fixed arguments (this activity's name twice, false and three nulls)
     * around the caller's values and the presenter's feature list and context; it needs onCreate
     * to have set the publisher and the presenter.
     */
    public final void recordEngagementMetric(String interface1, EventType eventType, String subinterface1) {
        mEngagementMetricsPublisher.recordEngagementMetric("VisualSearchActivity", interface1, "VisualSearchActivity",
                false, mVisualSearchPresenter.featureList, eventType, subinterface1,
                null, null, null, mVisualSearchPresenter.currentContextualInput);
    }
}
