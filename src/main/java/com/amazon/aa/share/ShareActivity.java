/*
 * Hosts the share and visual search bottom sheet, rendering loading, result cards, wish lists and
 * cross-comparison content into one BottomSheetViewHolder. A SharePresenter held in a retained
 * fragment drives it as mDelegate. onCreate wires the view holders and the metrics publisher
 * through the Domain registry. onResume attaches this activity as the presenter's view and either
 * starts loading or replays stored results; onPause detaches it again. Dismissals and settings
 * clicks become Interaction objects sent back to the presenter, and mBottomSheetContent records
 * what the sheet shows so that an open wish list is dismissed first.
 */
package com.amazon.aa.share;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.settings.SettingsStoreProvider;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.comparison.model.XCompResult;
import com.amazon.aa.core.comparison.presenter.XCompBottomSheetPresenter;
import com.amazon.aa.core.comparison.view.XCompBottomSheetViewHolder;
import com.amazon.aa.core.comparison.view.XCompViewFactory;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.concepts.settings.SharedPreferencesSettingsStore;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.deeplink.DeepLinkIntentService;
import com.amazon.aa.core.deeplink.DeepLinkIntentServiceProvider;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisherProvider;
import com.amazon.aa.core.match.metrics.EventNames;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.metrics.EngagementFrequencyMetricsUtil;
import com.amazon.aa.core.platform.workflow.FunnelEngagementEventReporter;
import com.amazon.aa.core.platform.workflow.FunnelEngagementEventReporterProvider;
import com.amazon.aa.core.service.taskjobservice.TaskJobServiceStarter;
import com.amazon.aa.core.service.taskjobservice.TaskJobServiceStarterProvider;
import com.amazon.aa.core.view.bottomsheet.BottomSheetViewHolder;
import com.amazon.aa.core.visualsearch.concepts.result.Result;
import com.amazon.aa.core.visualsearch.ui.RetainedFragmentActivity;
import com.amazon.aa.core.weblab.WeblabHelper;
import com.amazon.aa.core.weblab.WeblabHelperProvider;
import com.amazon.aa.core.weblab.WeblabValue;
import com.amazon.aa.core.wishlist.WishList;
import com.amazon.aa.core.wishlist.ui.WishListResultToastHolder;
import com.amazon.aa.core.wishlist.ui.WishListViewHolder;
import com.amazon.aa.share.ui.ShareRetainedFragment;
import com.amazon.aa.share.viewit.ui.cards.CardFactory;
import com.amazon.aa.share.viewit.ui.interaction.Interaction;
import com.amazon.aa.share.viewit.ui.views.BusyStateView;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Serves as the presenter's ShareView, the bottom sheet's delegate and the cross-comparison
 * presenter's delegate, so callbacks from all three arrive here.
 */
public class ShareActivity extends RetainedFragmentActivity<ShareRetainedFragment>
        implements ShareView, BottomSheetViewHolder.Delegate, XCompBottomSheetPresenter.Delegate {

    /**
     * Event names are built from shared prefixes, and FEATURE_NAME is the default feature for
     * recorded metrics; share input replaces it with "Share.Bts".
     */
    public static final String FEATURE_NAME
            = EventNames.buildFeature(EventNames.Prefix.VisualSearch, EventNames.PrimaryView.BottomSheet);
    public static final String SHARE_EVENT
            = FEATURE_NAME + ".Share";
    public static final String DISMISS_CLICK_EVENT
            = EventNames.buildTarget(EventNames.Prefix.VisualSearch, EventNames.PrimaryView.BottomSheet,
            EventNames.SubView.Dismiss, EventNames.Action.Click);
    public static final String SETTINGS_CLICK_EVENT
            = EventNames.buildTarget(EventNames.Prefix.VisualSearch, EventNames.PrimaryView.BottomSheet,
            EventNames.SubView.Settings, EventNames.Action.Click);
    public static final String IMAGE_SEARCH_SUCCESS_EVENT
            = EventNames.buildTarget(EventNames.Prefix.VisualSearch, EventNames.PrimaryView.BottomSheet,
            EventNames.Action.ImageSearch, true);
    public static final String IMAGE_SEARCH_ERROR_EVENT
            = EventNames.buildTarget(EventNames.Prefix.VisualSearch, EventNames.PrimaryView.BottomSheet,
            EventNames.Action.ImageSearch, false);
    /**
     * Recorded each time showLoading presents the busy state card.
     */
    public static final String BUSY_STATE_CARD_SHOWN_SUCCESS_KEY
            = EventNames.buildTarget(EventNames.Prefix.VisualSearch, EventNames.CardType.BusyState,
            EventNames.Action.Show);

    /**
     * Read from the retained fragment in onCreate, and most methods cast it to SharePresenter, so
     * it must be set before any sheet or metric callback runs.
     */
    public ShareView.Delegate mDelegate;
    public BottomSheetViewHolder mBottomSheetViewHolder;
    public WishListViewHolder mWishListViewHolder;
    public CardFactory mCardFactory;
    public EngagementMetricsPublisher mEngagementMetricsPublisher;
    /**
     * Starts and ends as HIDDEN; only WISH_LIST changes how dismissal and settings clicks are
     * handled.
     */
    public ShareView.BottomSheetContent mBottomSheetContent = ShareView.BottomSheetContent.HIDDEN;
    public WishListResultToastHolder mWishListResultToastHolder;
    /**
     * Built lazily the first time cross-comparison results arrive, and reused after that.
     */
    public XCompBottomSheetPresenter mXCompBottomSheetPresenter;

    /**
     * Hides this task from the recents list and finishes it.
     */
    public final void finishCompletely() {
        mBottomSheetContent = ShareView.BottomSheetContent.HIDDEN;
        // The ActivityManager is obtained through the registered component factory rather than by
        // calling getSystemService here.
        final ActivityManager activityManager
                = Domain.sCurrent
                .getOrRegister(ShareActivityComponentFactory.class, new ShareActivityComponentFactoryProvider())
                .createActivityManager(this);
        // Only the first app task is excluded from recents; a null manager or an empty task list
        // skips that step, but the task is still finished and removed.
        if (activityManager != null) {
            final List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
            if (tasks != null && tasks.size() > 0) {
                tasks.get(0).setExcludeFromRecents(true);
            }

        }
        finishAndRemoveTask();
    }

    public final void recordEngagementMetric(
            final String eventName,
            final EventType eventType,
            final String interactableName) {
        // The latest input source must be non-null because equals is called on it. SHARE input
        // selects Feature.Share, "Share.Bts" and "Share.Show"; any other input keeps
        // Feature.VisualSearch, FEATURE_NAME and "VisualSearch.Show".
        final InputSource inputSource = ((SharePresenter) mDelegate).mLatestInputSource;
        String feature = FEATURE_NAME;
        String targetViewName;
        List<Feature> features = new ImmutableList.Builder<Feature>()
                .add(Feature.VisualSearch).build();
        if (inputSource.equals(InputSource.SHARE)) {
            features = new ImmutableList.Builder<Feature>()
                    .add(Feature.Share).build();
            feature = "Share.Bts";
            targetViewName = "Share.Show";
        } else {
            targetViewName = "VisualSearch.Show";
        }
        // The fixed false and the three null arguments are the same for every event, and the
        // presenter's latest contextual input is attached last.
        mEngagementMetricsPublisher.recordEngagementMetric(
                feature,
                eventName,
                targetViewName,
                false,
                features,
                eventType,
                interactableName,
                null,
                null,
                null,
                ((SharePresenter) mDelegate).mLatestContextualInput);

    }

    @Override
    public void recordSearchResultMetrics(boolean valid) {
        // Makes the same SHARE versus visual search choice as recordEngagementMetric, but
        // publishes without the data bus, features or contextual input.
        final String eventName = valid ? IMAGE_SEARCH_SUCCESS_EVENT : IMAGE_SEARCH_ERROR_EVENT;
        final InputSource inputSource = ((SharePresenter) mDelegate).mLatestInputSource;
        final String feature = inputSource.equals(InputSource.SHARE) ? "Share.Bts" : FEATURE_NAME;
        final String targetViewName = inputSource.equals(InputSource.SHARE) ? "Share.Show" : "VisualSearch.Show";
        mEngagementMetricsPublisher.recordEngagementMetricWithoutDataBus(
                feature,
                eventName,
                targetViewName,
                null,
                null);
    }

    @Override
    public void recordShareTypeMetrics(final boolean containsURL) {
        // For example, a containsURL of true records the event "URLShare.Share" with the
        // interactable name "URLShare".
        final String eventName = containsURL ? "URLShare" : "GenericTextShare";
        recordEngagementMetric(eventName + "." + "Share",
                EventType.Share,
                eventName);
    }

    /**
     * Reached through ShareView, DismissOnCancelContinuation and the cross-comparison error path;
     * each of them ends by finishing and removing the whole task.
     */
    @Override
    public void dismiss() {
        finishCompletely();
    }

    @Override
    public void dismissForSelectedWishList(boolean isSuccessful) {
        // The wish list content closes first, then a success or failure toast is shown, and
        // finally the whole task is finished.
        mBottomSheetViewHolder.closeContentView();
        if (isSuccessful) {
            mWishListResultToastHolder.showSuccessfullyAddedToWishlistToast();
        } else {
            mWishListResultToastHolder.showFailedToAddToWishListToast();
        }
        finishCompletely();
    }

    @Override
    public void onBottomSheetSettingsClicked() {
        // When a wish list is open, a DismissWishList interaction is sent before Settings so the
        // presenter receives both in that order.
        recordEngagementMetric(SETTINGS_CLICK_EVENT, EventType.Click, "BottomSheet.Settings");
        if (mBottomSheetContent == ShareView.BottomSheetContent.WISH_LIST) {
            ((SharePresenter) mDelegate).onViewReceivedInteraction(
                    new Interaction(Interaction.InteractionType.DismissWishList, null, null, null));
        }
        ((SharePresenter) mDelegate).onViewReceivedInteraction(
                new Interaction(Interaction.InteractionType.Settings, null, null, null));
    }

    /**
     * Closing is handled through onBottomSheetWillClose and onBottomSheetDidDismiss instead.
     */
    @Override
    public void onBottomSheetDismiss() {
        //no - ops
    }

    @Override
    public void onBottomSheetWillClose() {
        activityDismissTriggered();
    }

    @Override
    public void onBottomSheetDidDismiss() {
        activityDismissTriggered();
    }

    @Override
    public void onCustomerDidClickThrough() {
        //no - op
    }

    /**
     * Records the dismiss metric, sends DismissWishList first if a wish list is showing, and then
     * always sends Dismiss. This method does not finish the activity itself.
     */
    public final void activityDismissTriggered() {
        recordEngagementMetric(DISMISS_CLICK_EVENT, EventType.Dismiss, "BottomSheet");
        if (mBottomSheetContent == ShareView.BottomSheetContent.WISH_LIST) {
            ((SharePresenter) mDelegate).onViewReceivedInteraction(
                    new Interaction(Interaction.InteractionType.DismissWishList, null, null, null));
        }
        ((SharePresenter) mDelegate).onViewReceivedInteraction(
                new Interaction(Interaction.InteractionType.Dismiss, null, null, null));
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the task is also excluded from recents and removed.
        super.onBackPressed();
        finishCompletely();
    }

    @Override
    public void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The sheet starts empty, and onResume later asks the presenter for loading or results.
        mBottomSheetContent = ShareView.BottomSheetContent.HIDDEN;
        setContentView(R.layout.activity_share);
        final ViewGroup rootView = (ViewGroup) findViewById(R.id.activity_share);
        final LayoutInflater layoutInflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The presenter is read from the retained fragment set up by the superclass onCreate; the
        // view holders below are created anew on every onCreate.
        mDelegate = getRetainedFragment().mPresenter;

        Context applicationContext = getApplicationContext();
        Resources resources = getResources();
        // The settings store is cast to its SharedPreferences implementation to record that the
        // app has launched, and apply writes that flag asynchronously.
        Domain domain = Domain.sCurrent;

        ((SharedPreferencesSettingsStore) domain.getOrRegister(SettingsStore.class,
                new SettingsStoreProvider(applicationContext))).mSettingsSharedPreferences.edit()
                .putBoolean("HasAppLaunched", true).apply();

        mEngagementMetricsPublisher = domain
                .getOrRegister(EngagementMetricsPublisher.class.getName(),
                        new EngagementMetricsPublisherProvider(applicationContext));
        // This activity is passed as both the context and the delegate, so sheet events come back
        // to the BottomSheetViewHolder.Delegate methods in this class.
        mBottomSheetViewHolder = domain
                .getOrRegister(ShareActivityComponentFactory.class.getName(), new ShareActivityComponentFactoryProvider())
                .createBottomSheetViewHolder(layoutInflater, rootView, this, this);
        // Wish list views share the sheet's container, and the presenter receives their callbacks
        // directly rather than through this activity.
        mWishListViewHolder = new WishListViewHolder(mBottomSheetViewHolder.mContainerView, layoutInflater);
        mWishListViewHolder.mWishListViewDelegate = getRetainedFragment().mPresenter;
        mWishListResultToastHolder = new WishListResultToastHolder(applicationContext);
        // Cards forward every user interaction straight to the presenter through this lambda.
        mCardFactory = new CardFactory(
                mBottomSheetViewHolder.mContainerView,
            interaction -> {
                ((SharePresenter) mDelegate).onViewReceivedInteraction(interaction);
            },
                layoutInflater,
                new StarRatingRenderer(applicationContext),
                resources,
                mEngagementMetricsPublisher);

        // Every onCreate records a share event with an empty interactable name and logs active
        // user metrics.
        recordEngagementMetric(SHARE_EVENT, EventType.Share, "");
        EngagementFrequencyMetricsUtil.mInstance.logActiveUserMetrics(applicationContext);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent. The calling package is
        // resolved from the caller or the referrer and passed along with it.
        setIntent(intent);
        String callingPackage = Domain.sCurrent.getOrRegister(
                ActivityCallingPackageSource.class,
                new ActivityCallingPackageSourceProvider()
        ).getCallingPackage(this);

        // With no presenter yet, the intent is only stored and not forwarded.
        if (mDelegate != null) {
            ((SharePresenter) mDelegate).onNewIntent(intent, callingPackage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Domain domain = Domain.sCurrent;
        final WeblabHelper weblabHelper =
                domain.getOrRegister(WeblabHelper.class, new WeblabHelperProvider(getApplicationContext()));
        // Everything else waits on this deprecation check. When it is on, a deprecation screen
        // starts in a new, cleared task instead of the sheet.
        weblabHelper.isWebLabT1 (WeblabValue.AA_MOBILE_VS_DEPRECATION, "AAMobileDeprecation", isDeprecated -> {
            if (isDeprecated) {
                final Intent intent = new Intent("com.amazon.aa.home.DEPRECATION");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                final SharePresenter presenter = (SharePresenter) mDelegate;
                // Attaching the view here pairs with onPause setting it to null.
                presenter.mView = this;
                // There are three cases: with no results yet, loading is shown and the presenter
                // is started once; stored cross-comparison results are replayed; otherwise stored
                // results go to showResults(false).
                if (!presenter.mResultsDataHolder.hasResults()) {
                    // mHasStarted guards start, so a later resume, for example after a pause,
                    // shows loading without animation and does not start the presenter again.
                    final boolean animated = !presenter.mHasStarted;
                    final ShareView view = presenter.mView;
                    if (view == null) {
                        Log.e(SharePresenter.class, "[showResults] not showing loading screen because view is null");
                    } else {
                        view.showLoading(animated);
                    }
                    if (!presenter.mHasStarted) {
                        presenter.mHasStarted = true;
                        presenter.start();
                    }
                } else if (presenter.mResultsDataHolder.getXCompResult().isPresent()) {
                    presenter.showXCompResult(presenter.mResultsDataHolder.getXCompResult().get());
                } else {
                    presenter.showResults(false);
                }
                // Background services start only on the path that is not deprecated, after the
                // sheet content has been handled.
                domain.getOrRegister(TaskJobServiceStarter.class, new TaskJobServiceStarterProvider(getApplicationContext()))
                .startBackgroundServicesIfNecessary();
            }
        });
    }

    @Override
    public void onPause() {
        // Clearing the view means the presenter cannot reach this activity while it is paused,
        // until onResume attaches it again.
        super.onPause();
        ((SharePresenter) mDelegate).mView = null;
    }

    @Override
    public ShareRetainedFragment newFragmentInstance() {
        return ShareRetainedFragment.newInstance(this);
    }

    @Override
    public String getRetainedFragmentTag() {
        return "RetainedFragment";
    }

    /*
      ShareView Implementation
     */
    @Override
    public void showLoading(final boolean animated) {
        // Each call builds a new busy state view and records the busy state metric.
        mBottomSheetContent = ShareView.BottomSheetContent.LOADING;
        recordEngagementMetric(BUSY_STATE_CARD_SHOWN_SUCCESS_KEY, EventType.View, "BusyState");
        final BusyStateView busyStateView = new BusyStateView(this);
        mBottomSheetViewHolder.present(busyStateView, animated);
    }

    @Override
    public void showResults(final List<Result> results, final boolean animated) {
        mBottomSheetContent = ShareView.BottomSheetContent.RESULT;
        // Results stack vertically with dividers only between cards, one card per result in list
        // order; an empty list gives an empty container.
        final LinearLayout resultsView = new LinearLayout(this);
        resultsView.setOrientation(LinearLayout.VERTICAL);
        resultsView.setDividerDrawable(getDrawable(R.drawable.divider));
        resultsView.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        resultsView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        for (final Result result : results) {
            // Each card is built from its result together with the presenter's latest contextual
            // input.
            final View cardView = mCardFactory.buildCard(result, ((SharePresenter) mDelegate).mLatestContextualInput)
                    .returnGeneratedView();
            resultsView.addView(cardView);
        }

        mBottomSheetViewHolder.setContentView(resultsView, animated);
    }

    @Override
    public void showWishLists(List<WishList> wishLists, boolean animated) {
        mBottomSheetContent = ShareView.BottomSheetContent.WISH_LIST;
        // The same wish list view is refreshed with the new lists and then set as the sheet
        // content.
        mWishListViewHolder.updateContents(wishLists);
        mBottomSheetViewHolder.setContentView(mWishListViewHolder.mWishListsView, animated);
    }


    @Override
    public void showXCompResults(XCompResult xCompResult) {
        // Cross-comparison content counts as RESULT, so dismissal treats it like ordinary results.
        mBottomSheetContent = ShareView.BottomSheetContent.RESULT;

        // This completion is shared by both paths. On success, the presenter is filled and shown
        // with a continuation that dismisses this activity on cancel; on error, the activity is
        // dismissed.
        ResponseCallback onCreatePresenterCallback
                = new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                final XCompBottomSheetPresenter presenter = (XCompBottomSheetPresenter) result;
                // Updating and showing are posted to the UI thread, because onSuccess is reached
                // both directly and from the configuration callback.
                runOnUiThread(() -> {
                    presenter.updateContents(xCompResult);
                    presenter.show(new DismissOnCancelContinuation(ShareActivity.this));
                });
            }

            @Override
            public void onError(Throwable ex) {
                dismiss();
            }
        };

        // A presenter built earlier is reused directly; otherwise one is built once the top-level
        // configuration is available.
        if (mXCompBottomSheetPresenter != null) {
            onCreatePresenterCallback.onSuccess(mXCompBottomSheetPresenter);
        } else {
            try {
                Domain domain = Domain.sCurrent;
                Context applicationContext = getApplicationContext();
                domain.getOrRegister(
                        TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
                        new TopLevelConfigurationSourceProvider(applicationContext))
                        .getConfiguration(new ResponseCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                final Configuration response = (Configuration) result;
                                // The view holder reuses this activity's sheet, wish list view,
                                // toast holder and metrics publisher rather than creating its own.
                                XCompViewFactory xCompViewFactory = new XCompViewFactory();
                                XCompBottomSheetViewHolder xCompBottomSheetViewHolder
                                        = new XCompBottomSheetViewHolder(
                                        getApplicationContext(),
                                        xCompViewFactory,
                                        mBottomSheetViewHolder,
                                        mWishListViewHolder,
                                        mWishListResultToastHolder,
                                        mEngagementMetricsPublisher);
                                // The deep link and funnel services come from the Domain registry,
                                // and the deep link provider is given the dossier settings from
                                // this configuration.
                                DeepLinkIntentService deepLinkService
                                        = domain.getOrRegister(
                                        DeepLinkIntentService.class,
                                        new DeepLinkIntentServiceProvider(
                                                getApplicationContext(),
                                                response.mDossierConfiguration));
                                FunnelEngagementEventReporter funnelEngagementEventReporter
                                        = domain.getOrRegister(
                                        FunnelEngagementEventReporter.class,
                                        new FunnelEngagementEventReporterProvider(getApplicationContext()));
                                // The presenter takes the wish list client and workflow thread
                                // handler from the share presenter. The two delegate links are set
                                // before the shared success path shows the presenter.
                                mXCompBottomSheetPresenter = new XCompBottomSheetPresenter(
                                        getApplicationContext(),
                                        ((SharePresenter) mDelegate).mWishListServiceClient,
                                        xCompBottomSheetViewHolder,
                                        deepLinkService,
                                        ((SharePresenter) mDelegate).mWorkflowThreadHandler,
                                        funnelEngagementEventReporter);
                                mXCompBottomSheetPresenter.mDelegate = ShareActivity.this;
                                xCompBottomSheetViewHolder.mDelegate = mXCompBottomSheetPresenter;
                                onCreatePresenterCallback.onSuccess(mXCompBottomSheetPresenter);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                            }
                        });
            } catch (final Throwable throwable) {
                // A synchronous failure while fetching the configuration is logged and dismisses
                // the activity through the shared error path.
                Log.e(ShareActivity.class, "[getSheetPresenter] failed to get configuration", throwable);
                onCreatePresenterCallback.onError(throwable);
            }
        }
    }
}
