/*
 * Builds the card shown when no match was found. It always has a search box, and unless the input
 * source is SHARE it also has a paged tips carousel with a tab strip. The constructor wires every
 * listener and picks the layout branch once from the input source, so mInputSource must be set
 * before that branch runs. Both the search button and the keyboard search action lead to
 * startSearch, which records a click metric and forwards a Search interaction. startSearch also
 * reads the input source to choose share or visual-search metric labels. Carousel page selections
 * record one metric per page index.
 */
package com.amazon.aa.share.viewit.ui.cards;

import common.util.strings.helpers.DomainLookup;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.match.metrics.EventNames;
import com.amazon.aa.core.view.NestedViewPager;
import com.amazon.aa.share.R;
import com.amazon.aa.share.viewit.ui.interaction.Interaction;
import com.amazon.aa.share.viewit.ui.interaction.InteractionReceiver;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.RateLimiter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * ZeroState card view shown when there are no matches. It has a search box and, unless the
 * input comes from share, a tips carousel.
 */
public class ZeroStateCard extends CardBase<Void> {
  public static final String FEATURE_NAME =
      EventNames.buildFeature(EventNames.Prefix.VisualSearch, EventNames.CardType.ZeroState);
  public static final String SEARCH_ON_AMAZON_CLICK_EVENT = EventNames.buildTarget(
      EventNames.Prefix.VisualSearch, EventNames.PrimaryView.BottomSheet, EventNames.SubView.SearchOnAmazon,
      EventNames.Action.Click);
  public static final String TIPS_SWIPE_EVENT = EventNames.buildTarget(EventNames.Prefix.VisualSearch,
      EventNames.PrimaryView.BottomSheet, EventNames.SubView.Tips, EventNames.Action.Swipe);

  /**
   * Always looked up from the layout, but configured with an adapter only outside the share case;
   * for SHARE it is hidden.
   */
  public final NestedViewPager mViewPager;
  public final InputSource mInputSource;

  public ZeroStateCard(
      final LayoutInflater layoutInflater,
      final ViewGroup rootView,
      final InteractionReceiver interactionReceiver,
      final ContextualInput contextualInput,
      final EngagementMetricsPublisher engagementMetricsPublisher,
      final InputSource inputSource) {

    super(
        layoutInflater,
        R.layout.zero_state_layout,
        rootView,
        interactionReceiver,
        contextualInput,
        engagementMetricsPublisher);
    // Assigned before the listeners and the branch below, both of which read it.
    mInputSource = inputSource;

    final ImageButton searchButton = mCardLayout.findViewById(R.id.search_magnifier_icon);
    final EditText editText = mCardLayout.findViewById(R.id.search_edit_text);
    // At 0.3 permits per second, about one search is allowed every 3.3 seconds. tryAcquire does
    // not wait, so a second keyboard search one second after the first is dropped.
    final RateLimiter rateLimiter = RateLimiter.create(0.3); // 0.3 permits per second.
    // Whitespace-only text is ignored. This button path calls startSearch without consulting the
    // rate limiter.
    searchButton.setOnClickListener(v -> {
      if (!isTextStringEmpty(editText)) {
        startSearch(editText.getText().toString());
      }
    });

    mViewPager = mCardLayout.findViewById(R.id.view_pager);
    final Context context = rootView.getContext();
    editText.setOnEditorActionListener((v, actionId, event) -> {
      // When the search keyboard action button is clicked, the text input should not be empty
      if (!isTextStringEmpty(v) && actionId == EditorInfo.IME_ACTION_SEARCH) {
        // When no permit is free, or the action is not a search, the listener returns false,
        // leaving the editor action unconsumed.
        if (rateLimiter.tryAcquire()) {
          startSearch(v.getText().toString());
          return true;
        }
      }
      return false;
    });

    // The share branch takes padding from a dimension resource and hides the tips heading,
    // carousel and tab strip. The bottom search row gets a literal 30 pixels of bottom padding
    // rather than a resource value.
    if (mInputSource.equals(InputSource.SHARE)) {
      // If this is a share input source, then use share bottom sheet spec
      final int zeroStatePadding = (int) context.getResources()
          .getDimension(R.dimen.zero_state_card_share_padding);
      ((TextView) mCardLayout.findViewById(R.id.no_matches_found_text))
          .setPadding(
              zeroStatePadding,
              zeroStatePadding,
              zeroStatePadding,
              zeroStatePadding);
      ((TextView) mCardLayout.findViewById(R.id.did_you_know_text)).setVisibility(View.GONE);
      mViewPager.setVisibility(View.GONE);
      ((TabLayout) mCardLayout.findViewById(R.id.tab_layout)).setVisibility(View.GONE);
      ((TextView) mCardLayout.findViewById(R.id.error_description))
          .setPadding(
              zeroStatePadding,
              (int) context.getResources().getDimension(
                  R.dimen.zero_state_card_error_description_top_padding),
              zeroStatePadding,
              0);
      ((LinearLayout) mCardLayout.findViewById(R.id.bottom_search_layout))
          .setPadding(
              zeroStatePadding,
              zeroStatePadding,
              zeroStatePadding,
              30);
    } else {
      // The page margin separates tips, and turning off clipToPadding lets neighbouring pages draw
      // into the padded area.
      final float pageMargin = context.getResources().getDimension(R.dimen.tips_carousel_margin);
      mViewPager.setPageMargin((int) pageMargin);
      mViewPager.setClipToPadding(false);

      // The end padding is the peeking width plus the margin, so part of the next tip stays
      // visible. For example, a 40 px peek and an 8 px margin leave 48 px at the end.
      final int peekSpace =
          (int) (context.getResources().getDimension(R.dimen.tips_layout_peeking_width) + pageMargin);
      // The padding is set as start, end padding, and leave others as 0
      mViewPager.setPadding((int) context.getResources().getDimension(R.dimen.card_padding_start),
          0, peekSpace, 0);

      // Tips layout initialization
      final List<Integer> tipsLayoutResourceIds = new ArrayList<>();
      tipsLayoutResourceIds.add(R.layout.tips_center_layout);
      tipsLayoutResourceIds.add(R.layout.tips_barcode_layout);
      tipsLayoutResourceIds.add(R.layout.tips_flash_layout);

      // With three tip layouts the limit is 2, so from any page the other two stay instantiated.
      mViewPager.setOffscreenPageLimit(tipsLayoutResourceIds.size() - 1);
      // The adapter keeps this same list object, and its page count is the list's size.
      mViewPager.setAdapter(new TipsPagerAdapter(context, tipsLayoutResourceIds));
      final TabLayout tabLayout = (TabLayout) mCardLayout.findViewById(R.id.tab_layout);
      // setupWithViewPager builds one tab per adapter page and keeps the selected tab in step with
      // the pager.
      tabLayout.setupWithViewPager(mViewPager);

      // Invalidate and re-layout the ViewPager once it is attached to the window.
      mViewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
          mViewPager.invalidate();
          mViewPager.requestLayout();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
          // no-op
        }
      });

      // Whenever the card is scrolled to a new page, record a metric. The metric is only recorded
      // once per page, even if the user returns to the same page.
      mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        // Record all the pages that have been scrolled into.
        public final Set<Integer> mPageIndexSet = new HashSet<>();

        @Override
        public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) { }

        @Override
        public void onPageSelected(int position) {
          // The set belongs to this listener instance, so each card counts pages on its own. The
          // position is appended to the target: selecting page 2 records TIPS_SWIPE_EVENT + ".2",
          // and returning to page 2 later records nothing.
          if (!mPageIndexSet.contains(position)) {
            mEngagementMetricsPublisher.recordEngagementMetric(FEATURE_NAME,
                TIPS_SWIPE_EVENT + "." + position, "VisualSearch.Show",
                false, ImmutableList.of(Feature.VisualSearch), EventType.Scroll,
                DomainLookup.lookup("ZeroState.Tips.", position), null, null, null,
                mContextualInput);
            mPageIndexSet.add(position);
          }
        }

        @Override
        public void onPageScrollStateChanged(int state) { }
      });
    }
  }

  /** Returns whether a TextView's text is empty or only whitespace. */
  public final boolean isTextStringEmpty(final TextView textView) {
    // Because the text is trimmed, input such as "   " counts as empty, so neither search path
    // starts on whitespace alone.
    String text = textView.getText().toString();
    if (text == null) {
      text = "";
    }
    // If edit text only has space, cannot start search
    return text.trim().isEmpty();
  }

  @Override
  public View returnGeneratedView() {
    // Returns the layout held by the base class, with listeners and branch-specific visibility
    // already applied by the constructor.
    return mCardLayout;
  }

  /** Records the click and starts a search for the given term. */
  public final void startSearch(final String searchTerm) {
    // These are the visual-search defaults. For SHARE all three are swapped, so a share search is
    // reported under feature Share.Bts, timeout type Share.Show and the Share feature, while the
    // target and component label stay the same.
    String scheduleFeatureOverride = FEATURE_NAME;
    ImmutableList<Feature> supportedFeatures = ImmutableList.of(Feature.VisualSearch);

    String timeoutType = "VisualSearch.Show";
    if (mInputSource.equals(InputSource.SHARE)) {
      timeoutType = "Share.Show";
      supportedFeatures = ImmutableList.of(Feature.Share);
      scheduleFeatureOverride = "Share.Bts";
    }

    mEngagementMetricsPublisher.recordEngagementMetric(scheduleFeatureOverride,
        SEARCH_ON_AMAZON_CLICK_EVENT, timeoutType, false, supportedFeatures,
        EventType.Click, "ZeroState.SearchOnAmazon", null, null,
        null, mContextualInput);
    // Sent after the metric. The interaction carries the raw, untrimmed term and no product
    // result.
    mInteractionReceiver.onInteractionReceived(new Interaction(Interaction.InteractionType.Search,
        null, searchTerm, SubtagFeatureComponents.EventLocation.SearchOnAmazon));
  }

  /**
   * Inflates one page per layout id. Each page's view is itself the key object, which
   * isViewFromObject compares by identity.
   */
  public class TipsPagerAdapter extends PagerAdapter {
    public final Context mContext;
    public final List<Integer> mLayoutResourceIds;

    public TipsPagerAdapter(
        final Context context,
        final List<Integer> layoutResourceIds) {
      mContext = context;
      mLayoutResourceIds = layoutResourceIds;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
      return view == object;
    }

    @Override
    public int getCount() {
      return mLayoutResourceIds.size();
    }

    @Override
    public Object instantiateItem(
        final ViewGroup container,
        int position) {
      final LayoutInflater inflater = LayoutInflater.from(mContext);
      // Inflated with attachToRoot false and then added explicitly, so the returned object is the
      // page view itself rather than the container, which matches the identity check.
      final ViewGroup layout = (ViewGroup) inflater.inflate(mLayoutResourceIds.get(position),
          container, false);
      container.addView(layout);
      return layout;
    }

    @Override
    public void destroyItem(final ViewGroup container, int position, final Object object) {
      // Removes the exact view that instantiateItem returned as the key. With three pages and an
      // offscreen limit of 2, this runs only when the pager tears its pages down.
      container.removeView((View) object);
    }
  }
}
