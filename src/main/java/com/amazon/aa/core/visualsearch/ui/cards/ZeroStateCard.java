/*
 * Builds the empty-state card, which holds a free-text search box and a swipeable carousel of
 * three tip pages. Typed text reaches startSearch through either the magnifier button or the
 * keyboard's search action. startSearch records a click metric before sending a Search interaction
 * to the receiver. The carousel is a NestedViewPager fed by the inner TipsPagerAdapter and linked
 * to a TabLayout indicator, and a page-change listener logs a scroll metric the first time each
 * tip page is selected. All wiring happens in the constructor, after the base constructor has
 * supplied mCardLayout.
 */
package com.amazon.aa.core.visualsearch.ui.cards;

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
import android.widget.TextView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.view.NestedViewPager;
import com.amazon.aa.core.visualsearch.ui.interaction.Interaction;
import com.amazon.aa.core.visualsearch.ui.interaction.InteractionReceiver;
import com.google.common.util.concurrent.RateLimiter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ZeroStateCard extends CardBase<Void> {

    public final NestedViewPager mViewPager;

    public ZeroStateCard(final LayoutInflater _layoutInflater,
                         final ViewGroup _parentView,
                         final InteractionReceiver _interactionReceiver,
                         final ContextualInput _contextualInput,
                         final String _featureName,
                         final List<Feature> _featureList,
                         final EngagementMetricsPublisher _engagementMetricsPublisher) {
        super(
                _layoutInflater,
                R.layout.zero_state_layout,
                _parentView,
                _interactionReceiver,
                _contextualInput,
                _featureName,
                _featureList,
                _engagementMetricsPublisher);

        // mCardLayout is usable here because super has already run. Both views must exist in the
        // zero-state layout, or the listener calls below fail on null.
        final ImageButton imageSearchButton = mCardLayout.findViewById(R.id.search_magnifier_icon);
        final EditText searchText = mCardLayout.findViewById(R.id.search_edit_text);
        // The Guava limiter allows 0.3 permits per second. tryAcquire therefore succeeds for about
        // one keyboard search every 3.3 seconds and returns false at once otherwise.
        final RateLimiter limiter = RateLimiter.create(0.3);

        // The button path checks only for non-blank text and does not go through the limiter.
        imageSearchButton.setOnClickListener(v -> {
            if (!isTextStringEmpty(searchText)) {
                startSearch(searchText.getText().toString());
            }
        });

        // Returning true consumes the editor action. When the text is blank, the action is not IME
        // search, or no permit is available, false lets default handling proceed.
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            if (!isTextStringEmpty(v)
                    && actionId == EditorInfo.IME_ACTION_SEARCH
                    && limiter.tryAcquire()) {
                startSearch(v.getText().toString());
                return true;
            }
            return false;
        });

        final Context context = _parentView.getContext();

        mViewPager = mCardLayout.findViewById(R.id.view_pager);
        // Add margin between the pages so the next page can peek in.
        float margin = context.getResources().getDimension(R.dimen.tips_carousel_margin);
        mViewPager.setPageMargin((int) margin);

        // Since we have margins between the pages, don't clip padding so we can have extra space
        // before/after the first/last.
        mViewPager.setClipToPadding(false);
        // Add padding on the end to accommodate for the next+1 peeking, added to the initial margin
        float nextPlusOnePeekWidth =
                margin + context.getResources().getDimension(R.dimen.tips_layout_peeking_width);
        mViewPager.setPadding(
                (int) context.getResources().getDimension(R.dimen.card_padding_start),
                0,
                (int) nextPlusOnePeekWidth,
                0);

        // The index in this list is the page position used by the adapter and appended to the
        // swipe metric. With three layouts the offscreen limit below is 2, so from any page the
        // other two stay instantiated.
        final List<Integer> layoutResourceIds = new ArrayList<>();
        layoutResourceIds.add(R.layout.tips_center_layout);
        layoutResourceIds.add(R.layout.tips_barcode_layout);
        layoutResourceIds.add(R.layout.tips_flash_layout);
        // Keep all pages of this adapter loaded
        mViewPager.setOffscreenPageLimit(layoutResourceIds.size() - 1);
        mViewPager.setAdapter(new TipsPagerAdapter(context, layoutResourceIds));

        TabLayout tabLayout = mCardLayout.findViewById(R.id.tab_layout);
        // Links the tab indicator to the pager so it shows one tab per adapter page, three here.
        tabLayout.setupWithViewPager(mViewPager);

        // Force a relayout once the pager is attached to the window
        mViewPager.addOnAttachStateChangeListener(new ViewPager.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Runs on every attach, not only the first, remeasuring and redrawing the pager
                // once it has a window.
                mViewPager.invalidate();
                mViewPager.requestLayout();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Holds the positions already reported. It lives as long as this listener, so each tip
            // page is logged at most once per card.
            public final Set<Integer> mPageIndexSet = new HashSet<>();

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For example, selecting page 1, then 2, then 1 again records Swipe.1 and Swipe.2
                // only. The position is appended to both the metric name and the element name.
                if (!mPageIndexSet.contains(position)) {
                    mEngagementMetricsPublisher.recordEngagementMetric(
                            mFeatureName,
                            "VS.Bts.Zer.Tips.Swipe." + position,
                            mFeatureName,
                            false,
                            mFeatureList,
                            EventType.Scroll,
                            "ZeroState.Tips." + position,
                            null,
                            null,
                            null,
                            mContextualInput);
                    mPageIndexSet.add(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Treats whitespace-only text as empty: "  " trims to "" and returns true, while " a " returns
     * false.
     */
    public final boolean isTextStringEmpty(final TextView _textView) {
        String text = _textView.getText().toString();
        if (text == null) {
            text = "";
        }
        return text.trim().isEmpty();
    }

    @Override
    public View returnGeneratedView() {
        // Returns the layout built through the base class, with listeners and pager already wired
        // by the constructor.
        return mCardLayout;
    };

    /**
     * Shared by both search paths. The text is passed untrimmed, with a null product and the
     * SearchOnAmazon event location.
     */
    public final void startSearch(final String _searchText) {
        mEngagementMetricsPublisher.recordEngagementMetric(
                mFeatureName,
                "VS.Bts.Zer.Sear.Click",
                mFeatureName,
                false,
                mFeatureList,
                EventType.Click,
                "ZeroState.SearchOnAmazon",
                null,
                null,
                null,
                mContextualInput);
        mInteractionReceiver.onInteractionReceived(new Interaction(
                Interaction.InteractionType.Search,
                null,
                _searchText,
                SubtagFeatureComponents.EventLocation.SearchOnAmazon));
    }


    /**
     * Adapter over a list of layout ids: each position inflates its layout into the pager, and the
     * inflated view itself serves as the page key.
     */
    public class TipsPagerAdapter extends PagerAdapter {

        public final Context mContext;
        public final List<Integer> mLayoutResourceIds;

        public TipsPagerAdapter(final Context _context, final List<Integer> _resourceIds) {
            mContext = _context;
            mLayoutResourceIds = _resourceIds;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflates with attachToRoot false and then adds the view explicitly, so the returned
            // object is the page layout rather than the collection.
            final ViewGroup layout = (ViewGroup) inflater.inflate(
                    mLayoutResourceIds.get(position),
                    collection,
                    false);
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Removes the same view that instantiateItem added and returned. The identity check in
            // isViewFromObject relies on that same view-as-key rule.
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return mLayoutResourceIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
