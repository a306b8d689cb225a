/*
 * Builds a horizontally paging carousel of up to three product-detail cards (price history, top
 * review, top question and answer) and records a scroll metric whenever the selected card changes.
 * The constructor styles the pager so the next card peeks in from the right.
 * configureWithAmazonProductDetails collects the non-null card data in a fixed order, builds a
 * parallel list of card names, replaces the page-change listener and installs a fresh adapter. The
 * nested adapter picks a card view holder for each position by the runtime type of its data and
 * passes the outer holder in as that card's delegate. The listener looks up card names by pager
 * position in mDisplayedCarouselCardList and the static previous position, so both must match the
 * adapter currently installed.
 */
package com.amazon.aa.core.product.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.aa.core.R;
import com.amazon.aa.core.comparison.view.PCompResultViewHolder;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.product.model.AmazonPriceHistory;
import com.amazon.aa.core.product.model.AmazonProductDetails;
import com.amazon.aa.core.product.model.AmazonQuestionAndAnswer;
import com.amazon.aa.core.product.model.AmazonReview;
import com.amazon.aa.core.view.NestedViewPager;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * The three Delegate interfaces let this holder be passed as the delegate to every card view
 * holder the adapter creates.
 */
public class SingleProductDetailsCarouselViewHolder implements PriceTrackerViewHolder.Delegate, TopReviewsViewHolder.Delegate, TopQuestionAndAnswersViewHolder.Delegate {
    public final View mView;

    public final NestedViewPager mViewPager;
    public final SingleProductDetailsCarouselItemViewFactory mSingleProductDetailsCarouselItemViewFactory;

    public final Delegate mDelegate;
    /**
     * Card names in the same order as the adapter's data: price history plus a question and answer
     * only gives ["PriceTrackerCard", "TopQACard"], and the listener reads it by pager position.
     */
    public List<String> mDisplayedCarouselCardList;
    /**
     * Static, so one value is shared by every instance of this holder. It starts at 0, is reset to
     * 0 on every configure call and is otherwise updated from onPageSelected.
     */
    public static int mPreviouslyDisplayedCardPosition;
    /**
     * Kept so the next configure call can detach it before attaching its replacement; it is null
     * until the first configure call.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;


    public interface Delegate { }

    public SingleProductDetailsCarouselViewHolder(@NonNull Context applicationContext,
                                                  @NonNull View view,
                                                  @NonNull SingleProductDetailsCarouselItemViewFactory singleProductDetailsCarouselItemViewFactory,
                                                  @NonNull Delegate delegate) {
        if (applicationContext == null) {
            throw new NullPointerException("applicationContext is marked non-null but is null");
        }
        if (view == null) {
            throw new NullPointerException("view is marked non-null but is null");
        }
        if (singleProductDetailsCarouselItemViewFactory == null) {
            throw new NullPointerException("singleProductDetailsCarouselItemViewFactory is marked non-null but is null");
        }
        if (delegate == null) {
            throw new NullPointerException("delegate is marked non-null but is null");
        }
        mSingleProductDetailsCarouselItemViewFactory = singleProductDetailsCarouselItemViewFactory;
        mView = view;
        // The supplied view must contain a child with the viewPager id, because every later setup
        // call goes through this reference.
        mViewPager = mView.findViewById(R.id.viewPager);
        mDelegate = delegate;

        Resources resources = applicationContext.getResources();

        // This spacing is used twice: as the gap between pages and again inside the right padding
        // below.
        float separationSpacing = resources.getDimension(R.dimen.lodestar_carousel_product_details_view_pager_separation_spacing);

        // The float dimension is truncated to whole pixels by the int cast.
        mViewPager.setPageMargin((int)separationSpacing);
        // Turning off clipping lets neighbouring pages draw inside the padding area, so the next
        // card stays visible instead of being cut off at the padding edge.
        mViewPager.setClipToPadding(false);

        // The right padding is the peeking width plus the page gap, so a slice of the next card
        // shows past the gap; with a peeking width of 20 and spacing of 8 the right padding is 28.
        float desiredViewPagerPadding = resources.getDimension(R.dimen.lodestar_carousel_product_details_view_pager_peeking_width) + separationSpacing;
        mViewPager.setPadding((int)
                resources.getDimension(R.dimen.lodestar_carousel_product_details_view_pager_left_padding),
                0,
                (int)desiredViewPagerPadding,
                0);
        // A limit of 2 keeps two pages on each side of the current one alive, so with at most
        // three cards every card view stays created once it has been built.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // Force the pager to redraw and re-layout once it is attached
                mViewPager.invalidate();
                mViewPager.requestLayout();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {

            }
        });
    }

    public void configureWithAmazonProductDetails(@NonNull AmazonProductDetails amazonProductDetails) {
        if (amazonProductDetails == null) {
            throw new NullPointerException("amazonProductDetails is marked non-null but is null");
        }
        // The two builders are filled in lockstep, so each card's data and its name end up at the
        // same index.
        ImmutableList.Builder<String> carouselCardsDisplayedToCustomerBuilder = new ImmutableList.Builder<>();
        ImmutableList.Builder<Object> carouselListBuilder = ImmutableList.builder();

        // This order sets the page order. A missing card is skipped and the later ones move down,
        // so with no price history the review becomes page 0.
        if (amazonProductDetails.mAmazonPriceHistory != null) {
            carouselListBuilder.add(amazonProductDetails.mAmazonPriceHistory);
            carouselCardsDisplayedToCustomerBuilder.add("PriceTrackerCard");
        }
        if (amazonProductDetails.mAmazonReview != null) {
            carouselListBuilder.add(amazonProductDetails.mAmazonReview);
            carouselCardsDisplayedToCustomerBuilder.add("TopReviewCard");
        }
        if (amazonProductDetails.mAmazonQuestionAndAnswer != null) {
            carouselListBuilder.add(amazonProductDetails.mAmazonQuestionAndAnswer);
            carouselCardsDisplayedToCustomerBuilder.add("TopQACard");
        }
        ImmutableList<Object> carouselList = carouselListBuilder.build();
        mDisplayedCarouselCardList = carouselCardsDisplayedToCustomerBuilder.build();
        // The listener from an earlier call is removed before the new one is added, so each page
        // change records the metric once. The new adapter starts at page 0.
        mViewPager.removeOnPageChangeListener(mPageChangeListener);
        mPreviouslyDisplayedCardPosition = 0;
        mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Going from page 0 to page 1 with all three cards gives previous
                // "PriceTrackerCard" and current "TopReviewCard", which yields the action
                // "PComp.Exp.PriceTrackerCard.To.TopReviewCard.Scroll".
                String currentCard = mDisplayedCarouselCardList.get(position);
                String previousCard = mDisplayedCarouselCardList.get(mPreviouslyDisplayedCardPosition);
                ((PCompResultViewHolder)mDelegate).mEngagementMetricsPublisher.recordXCompEngagementMetric(
                        "MOBPComp",
                        String.format("PComp.Exp.%s.To.%s.Scroll", previousCard, currentCard),
                        "ProductMatch.Show",
                        ImmutableList.<Feature>of(),
                        EventType.Scroll,
                        String.format("Expanded.%s.To.%s", previousCard, currentCard),
                        ((PCompResultViewHolder) mDelegate).mPCompResult.mAmazonProductDetails.mProductMatch,
                        ((PCompResultViewHolder) mDelegate).mPCompResult.mWorkflowInfo);
                // Stored after recording, so this position becomes the "previous" card for the
                // next selection.
                mPreviouslyDisplayedCardPosition = position;
            }
        };
        mViewPager.addOnPageChangeListener(mPageChangeListener);

        // With no card data the pager is hidden and no new adapter is set.
        if (carouselList.size() == 0) {
            mViewPager.setVisibility(View.GONE);
        } else {
            mViewPager.setVisibility(View.VISIBLE);
            // A new adapter is created on every call with this call's list, and this holder is
            // passed in as the delegate for its cards.
            SingleProductDetailsCarouselPagerAdapter singleProductDetailsCarouselPagerAdapter = new SingleProductDetailsCarouselPagerAdapter(carouselList, mSingleProductDetailsCarouselItemViewFactory, this);
            mViewPager.setAdapter(singleProductDetailsCarouselPagerAdapter);
        }
    }

    /**
     * Each page object is the card's root View itself, which is why isViewFromObject compares by
     * identity and destroyItem casts the object back to View.
     */
    public static class SingleProductDetailsCarouselPagerAdapter extends PagerAdapter {
        public final List<Object> mCarouselProductDetails;

        public final SingleProductDetailsCarouselItemViewFactory mSingleProductDetailsCarouselItemViewFactory;

        public final SingleProductDetailsCarouselViewHolder mSingleProductDetailsCarouselViewHolder;

        public SingleProductDetailsCarouselPagerAdapter(@NonNull List<Object> carouselProductDetails,
                                                        @NonNull SingleProductDetailsCarouselItemViewFactory singleProductDetailsCarouselItemViewFactory,
                                                        @NonNull SingleProductDetailsCarouselViewHolder singleProductDetailsCarouselViewHolder) {
            if (carouselProductDetails == null) {
                throw new NullPointerException("mCarouselProductDetails is marked non-null but is null");
            }
            if (singleProductDetailsCarouselItemViewFactory == null) {
                throw new NullPointerException("mSingleProductDetailsCarouselItemViewFactory is marked non-null but is null");
            }
            if (singleProductDetailsCarouselViewHolder == null) {
                throw new NullPointerException("mSingleProductDetailsCarouselViewHolder is marked non-null but is null");
            }
            mCarouselProductDetails = carouselProductDetails;
            mSingleProductDetailsCarouselItemViewFactory = singleProductDetailsCarouselItemViewFactory;
            mSingleProductDetailsCarouselViewHolder = singleProductDetailsCarouselViewHolder;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // The page count is the size of the list given at construction; the outer holder only
            // installs an adapter when that list is non-empty.
            return mCarouselProductDetails.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup parent, int position) {

            // Dispatch is by runtime type: each branch builds a fresh card view holder with the
            // factory's application context, binds the data, adds the card's view to the pager and
            // returns that view as the page object.
            Object carouselData = mCarouselProductDetails.get(position);
            if (carouselData instanceof AmazonPriceHistory) {
                PriceTrackerViewHolder priceTrackerViewHolder = new PriceTrackerViewHolder(mSingleProductDetailsCarouselItemViewFactory.mApplicationContext, parent, mSingleProductDetailsCarouselViewHolder);
                priceTrackerViewHolder.setAmazonPriceHistory((AmazonPriceHistory) carouselData);
                parent.addView(priceTrackerViewHolder.mView);
                return priceTrackerViewHolder.mView;
            } else if (carouselData instanceof AmazonReview) {
                Context applicationContext = mSingleProductDetailsCarouselItemViewFactory.mApplicationContext;
                // Only the review card needs a StarRatingRenderer, and it gets a new one for each
                // page it builds.
                TopReviewsViewHolder topReviewsViewHolder = new TopReviewsViewHolder(applicationContext, parent, new StarRatingRenderer(applicationContext), mSingleProductDetailsCarouselViewHolder);
                topReviewsViewHolder.configureWithReview((AmazonReview) carouselData);
                parent.addView(topReviewsViewHolder.mView);
                return topReviewsViewHolder.mView;
            } else if (carouselData instanceof AmazonQuestionAndAnswer) {
                TopQuestionAndAnswersViewHolder topQuestionAndAnswersViewHolder = new TopQuestionAndAnswersViewHolder(mSingleProductDetailsCarouselItemViewFactory.mApplicationContext, parent, mSingleProductDetailsCarouselViewHolder);
                topQuestionAndAnswersViewHolder.configureWithQuestionAndAnswer((AmazonQuestionAndAnswer) carouselData);
                parent.addView(topQuestionAndAnswersViewHolder.mView);
                return topQuestionAndAnswersViewHolder.mView;
            } else {
                // Any data type other than the three handled above ends here and throws.
                throw new RuntimeException("This condition should never occur. The first item should be TopReviews, second should be TopQuestionsAndAnswers. " +
                    "If TopReviews isn't present then the first item should be TopQuestionsAndAnswers. If there is neither," +
                    "this should never be called because count is equal to 0");
            }
        }
    }
}
