/*
 * Shows shopping recommendations as a scrolling list of cards, with an empty state and footers
 * that ask the user to enable browser permissions. In onCreate it gets its collaborators from the
 * current Domain registry, keyed by name, and builds a RecommendationsPresenter that drives it
 * through the public show, hide and clear methods. The views exist only after onCreateView, so
 * most UI changes are posted through a main-thread Handler and dropped if the fragment is no
 * longer attached. Becoming visible asks the presenter to resume, and being hidden clears every
 * card.
 */
package com.amazon.aa.recommendations.ui;

import app.core.domain.util.DomainLookup;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.aa.common.InAppListOnScrollDelegate;
import com.amazon.aa.common.InAppScrollableViewAdapter;
import com.amazon.aa.common.concepts.ProductResult;
import com.amazon.aa.common.data.InAppListCard;
import com.amazon.aa.common.data.InAppListCardType;
import com.amazon.aa.common.data.factory.InAppListCardFactory;
import com.amazon.aa.common.ui.listeners.InAppListOnScrollListener;
import com.amazon.aa.common.ui.views.factory.InAppCardViewHolderFactory;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisherProvider;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.recommendations.RecommendationsPresenter;
import com.amazon.aa.recommendations.services.GetRecommendationsDependenciesService;
import com.amazon.aa.recommendations.services.GetRecommendationsDependenciesServiceProvider;
import com.amazon.aa.settings.browser.EnableBrowsersActivity;
import com.amazon.aa.settings.provider.R;
import com.amazon.bitproduct.model.ProductId;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to show the shopping recommendations UI.
 */
public class RecommendationsFragment extends Fragment implements InAppListOnScrollDelegate {
  public InAppListCardFactory mInAppListCardFactory;
  /**
   * Holds the card stack; it is created once in onCreate and attached to the RecyclerView in each
   * onCreateView, so its cards persist across view rebuilds.
   */
  public InAppScrollableViewAdapter mInAppScrollableViewAdapter;
  /**
   * Rebuilt with each view; clear() resets its scroll state.
   */
  public InAppListOnScrollListener mOnScrollListener;

  public EngagementMetricsPublisher mEngagementMetricsPublisher;

  /**
   * The view fields stay null until onCreateView runs; the runnables that touch them are guarded
   * by isAdded().
   */
  public RecyclerView mCardsView;
  public View mEmptyState;

  public View mAlfredEnableDrawOverFooterView;
  public View mAlfredEnablePermissionsFooterContainerView;
  public RecommendationsPresenter mRecommendationsPresenter;
  public Handler mMainThreadHandler;
  /**
   * Starts true, so onResume does not resume the presenter until onHiddenChanged(false) has marked
   * the fragment visible.
   */
  public boolean isHidden = true;

  /**
   * Set when a loading card is appended and cleared by every call to removeLoadingSpinnerCard;
   * reported through isLoading().
   */
  public boolean mIsLoading = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Keeps this instance, with its presenter and adapter, across activity recreation, so this
    // method does not run again on recreation.
    setRetainInstance(true);

    Domain domain = Domain.sCurrent;
    Context applicationContext = getActivity().getApplicationContext();
    MetricsHelperFactory metricsHelperFactory =
        DomainLookup.get(domain, MetricsHelperFactory.class);
    GetRecommendationsDependenciesService dependenciesService;
    StarRatingRenderer starRatingRenderer;

    mEngagementMetricsPublisher = domain.getOrRegister(EngagementMetricsPublisher.class.getName(),
        new EngagementMetricsPublisherProvider(applicationContext));

    // The looper comes from a started HandlerThread, so work posted to this handler by the
    // dependencies service runs off the main thread.
    Handler fetchRecommendationsHandler = new Handler(domain.getOrRegister("FetchHistoryLooperProvider",
        new FetchRecommendationsLooperProvider()));

    dependenciesService = domain.getOrRegister(GetRecommendationsDependenciesService.class.getName(),
        new GetRecommendationsDependenciesServiceProvider(applicationContext,
        fetchRecommendationsHandler, metricsHelperFactory));

    mMainThreadHandler = domain.getOrRegister(RecommendationsFragmentComponentFactory.class.getName(),
        new RecommendationsFragmentComponentFactoryProvider()).createMainThreadHandler();
    // Checked before the presenter is built, so a missing service fails here rather than inside
    // the presenter.
    if (dependenciesService == null) {
      throw new NullPointerException();
    }
    mRecommendationsPresenter = new RecommendationsPresenter(this, dependenciesService, metricsHelperFactory,
        applicationContext);

    starRatingRenderer = new StarRatingRenderer(applicationContext);
    mInAppListCardFactory = new InAppListCardFactory();
    // Starts with an empty mutable list; cards are appended later through addCardStack.
    mInAppScrollableViewAdapter = new InAppScrollableViewAdapter(new ArrayList<>(),
        new InAppCardViewHolderFactory(applicationContext, starRatingRenderer));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View rootView = inflater.inflate(R.layout.lodestar_recommendations_layout, container, false);
    Context applicationContext = getActivity().getApplicationContext();
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(applicationContext);

    mCardsView = (RecyclerView) rootView.findViewById(R.id.cardStackView);
    mEmptyState = rootView.findViewById(R.id.recommendationsEmptyState);
    mAlfredEnableDrawOverFooterView = rootView.findViewById(R.id.alfredEnableDrawOverFooter);
    mAlfredEnablePermissionsFooterContainerView = rootView.findViewById(R.id.alfredEnablePermissionsFooterContainer);

    mAlfredEnableDrawOverFooterView.setOnClickListener(this::onEmptyStateEnableDrawOverButtonClicked);

    mCardsView.setLayoutManager(linearLayoutManager);
    mCardsView.setAdapter(mInAppScrollableViewAdapter);

    // Forwards scroll-end direction and end-of-list events to this fragment as its delegate.
    mOnScrollListener = new InAppListOnScrollListener(linearLayoutManager, this);

    mCardsView.addOnScrollListener(mOnScrollListener);

    mInAppScrollableViewAdapter.setOnItemClickListener(this::onProductCardClicked);

    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Only resumes the presenter when the fragment is shown, which matches the guard on isHidden.
    if (!isHidden) {
      mRecommendationsPresenter.viewOnResume();
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    // Showing asks the presenter to resume and hiding clears the cards; isHidden is updated only
    // after this branch.
    if (!hidden) {
      mRecommendationsPresenter.viewOnResume();
    } else {
      // Dismiss the view when hidden
      clear();
    }

    isHidden = hidden;
  }

  @Override
  public void onVerticalScrollEnd(int direction) {
    // A positive direction means the list was scrolled down and a negative one up; zero records
    // nothing.
    if (direction > 0) {
      mEngagementMetricsPublisher.recordEngagementMetric(
          "Recommendations",
          "AARecommendationsScrollDown",
          "Recommendations",
          ImmutableList.of(Feature.Recommendations),
          EventType.Scroll,
          "ProductList.Down");
    } else if (direction < 0) {
      mEngagementMetricsPublisher.recordEngagementMetric(
          "Recommendations",
          "AARecommendationsScrollUp",
          "Recommendations",
          ImmutableList.of(Feature.Recommendations),
          EventType.Scroll,
          "ProductList.Up");
    }
  }

  @Override
  public void onEndReached() {
    // Intentionally unimplemented.
  }

  /**
   * Clears all cards from the recommendation UI.
   */
  public void clear() {
    // Clears in this order: child views, adapter cards, scroll state, empty state, then the
    // spinner. The adapter is empty by then, so the last step only resets mIsLoading.
    postRunnableOnMainThread(() -> {
      mCardsView.removeAllViews();
      mInAppScrollableViewAdapter.clearAdapter();
      mOnScrollListener.resetState();
      resetVisibilityStates();
      removeLoadingSpinnerCard();
    });
  }

  /**
   * Unlike the other show and hide methods, this sets visibility immediately without posting, so
   * it has to be called on the main thread.
   */
  public void showAlfredEnablePermissionsFooter() {
    mAlfredEnablePermissionsFooterContainerView.setVisibility(View.VISIBLE);
  }

  /**
   * Hides the "enable alfred draw over" footer.
   */
  public void hideAlfredEnablePermissionsFooter() {
    // Hides only the draw-over footer view, not its container;
    // hideAlfredPermissionsFooterForKeyboardShow hides the container.
    postRunnableOnMainThread(() -> {
      mAlfredEnableDrawOverFooterView.setVisibility(View.GONE);
    });
  }

  /**
   * Hides the alfred permissions footer when the keyboard is shown at the same time.
   */
  public void hideAlfredPermissionsFooterForKeyboardShow() {
    postRunnableOnMainThread(() -> {
      mAlfredEnablePermissionsFooterContainerView.setVisibility(View.GONE);
    });
  }

  /**
   * Displays the recommendations empty state cards view.
   */
  public void showEmptyState() {
    postRunnableOnMainThread(() -> {
      removeLoadingSpinnerCard();
      resetVisibilityStates();
      mEmptyState.setVisibility(View.VISIBLE);
    });

    // The metric is recorded at once on the calling thread, even if the posted runnable is later
    // dropped because the fragment is detached.
    mEngagementMetricsPublisher.recordEngagementMetric(
        "Recommendations",
        "Rec.EmptyState",
        "Recommendations",
        ImmutableList.of(Feature.Recommendations),
        EventType.View,
        "EmptyState");
  }

  /**
   * Displays the "enable alfred draw over" footer.
   */
  public void showAlfredDrawOverDisabledFooter() {
    postRunnableOnMainThread(() -> {
      mAlfredEnableDrawOverFooterView.setVisibility(View.VISIBLE);
    });

    mEngagementMetricsPublisher.recordEngagementMetric(
        "Recommendations",
        "Rec.EmptyStateOnlyA11YEnabled",
        "Recommendations",
        ImmutableList.of(Feature.Recommendations),
        EventType.View,
        "EmptyStateOnlyA11YEnabled");
  }

  /**
   * Displays the recommendations loading cards view.
   */
  public void showLoadingSpinner() {
    postRunnableOnMainThread(() -> {
      // The loading card is appended at the end of the stack, which is where
      // removeLoadingSpinnerCard looks for it.
      mIsLoading = true;
      mInAppScrollableViewAdapter.addCardStack(
          ImmutableList.of(mInAppListCardFactory.buildLoadingCard()));
    });
  }

  @Override
  public boolean isLoading() {
    return mIsLoading;
  }

  /**
   * Displays the recommended product cards.
   *
   * @param productResults the products to be displayed.
   */
  public void showProductResults(List<ProductResult> productResults) {
    // An empty result returns without removing the spinner or showing the empty state, so a
    // loading card stays in the list.
    if (productResults.isEmpty()) {
      return;
    }

    // Cards are built on the calling thread; only the adapter change is posted to the main thread.
    final List<InAppListCard> recommendationsCardStack = new ArrayList<>();

    for (ProductResult productResult : productResults) {
      recommendationsCardStack.add(mInAppListCardFactory.buildProductCard(productResult));
    }

    final Runnable showProductListCards = () -> {
      // The spinner is removed first, while it is still the last card, and then the product cards
      // are appended after the existing ones.
      removeLoadingSpinnerCard();
      resetVisibilityStates();
      mInAppScrollableViewAdapter.addCardStack(recommendationsCardStack);
    };

    postRunnableOnMainThread(showProductListCards);
  }

  public final void postRunnableOnMainThread(Runnable runnable) {
    // isAdded() is checked when the runnable runs, not when it is posted, so work queued before
    // detaching is skipped.
    mMainThreadHandler.post(() -> {
      if (isAdded()) {
        runnable.run();
      }
    });
  }

  /**
   * mIsLoading is cleared even when no spinner is removed. For example, a stack of [product,
   * product, loading] loses its last card, while [product] or an empty stack is left as it is.
   */
  public final void removeLoadingSpinnerCard() {
    mIsLoading = false;
    final List<InAppListCard> cardStack = mInAppScrollableViewAdapter.getCardStack();

    if (!cardStack.isEmpty()) {
      InAppListCard lastCard = cardStack.get(cardStack.size() - 1);
      if (lastCard.mInAppListCardType == InAppListCardType.LOADING_SPINNER) {
        try {
          mInAppScrollableViewAdapter.removeLastCard();
        } catch (IndexOutOfBoundsException e) {
          Log.e(RecommendationsFragment.class, "Failed to remove the last card inside card stacks",
              e.getMessage());
        }
      }
    }
  }

  public void onProductCardClicked(View view, InAppListCard inAppListCard) {
    // A card with no product result is ignored, and no metric or deep link is produced for it.
    ProductResult productResult = inAppListCard.mProductResult;

    if (productResult != null) {
      ProductId productId = productResult.productDetails.mProductInfo.productId;
      // The same ProductMatch, made from the ASIN and marketplace, is used for the click metric
      // and for the deep link.
      ProductMatch productMatch = new ProductMatch(productId.asin, productId.marketplace);

      mEngagementMetricsPublisher.recordEngagementMetric(
          "Recommendations",
          "AARecommendationsClickthrough",
          "Recommendations",
          /*isAppLaunch=*/false,
          ImmutableList.of(Feature.Recommendations),
          EventType.Click,
          "ProductCard",
          productMatch,
          null,
          null,
          null);

      RecommendationsPresenter presenter = mRecommendationsPresenter;
      SubtagFeatureComponents.EventLocation eventLocation = SubtagFeatureComponents.EventLocation.ProductListItem;
      // The deep link is built by the presenter's service, and its result goes to a
      // DeepLinkServiceCallback bound to that presenter instance.
      presenter.mBuildDeepLinkService.buildProductDeepLink(productMatch,
          new ContextualInput("sourceApp"), SubtagFeatureComponents.FeatureName.Recommendations, eventLocation,
          presenter.new DeepLinkServiceCallback());
    }
  }

  public final void resetVisibilityStates() {
    // Only the empty state is reset; the footers keep their visibility.
    mEmptyState.setVisibility(View.GONE);
  }

  public void onEmptyStateEnableDrawOverButtonClicked(View view) {
    mEngagementMetricsPublisher.recordEngagementMetric(
        "Recommendations",
        "Rec.EmptyStateDrawOver.Click",
        "Recommendations",
        ImmutableList.of(Feature.Recommendations),
        EventType.Click,
        "EmptyStateDrawOver");

    // Opens the browser-enabling settings screen from the host activity after the click is
    // recorded.
    Intent intent = new Intent(getActivity(), EnableBrowsersActivity.class);
    startActivity(intent);
  }

  /**
   * Provider of the looper of a background handler thread.
   */
  public static class FetchRecommendationsLooperProvider implements Domain.Provider<Looper> {
    @Override
    public Looper provide() {
      // getLooper() blocks until the started thread has prepared its looper, so the returned
      // looper is ready for a Handler.
      HandlerThread handlerThread = new HandlerThread("FetchRecommendationsHandlerThread");
      handlerThread.start();
      return handlerThread.getLooper();
    }
  }
}
