/*
 * Drives the horizontal product pager: the constructor styles the NestedViewPager found in the
 * given container, and configureWithProductDetailList copies the products into an immutable list
 * and installs a fresh pager adapter. For each page the adapter asks the item factory for a new
 * item holder, passing this holder as the item delegate. It then configures that holder with the
 * product and its index and adds its root view to the pager. Item holders reach mDelegate through
 * this object, so taps on a page end at the outer Delegate with the product and position.
 */
package com.amazon.aa.core.product.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.aa.core.R;
import com.amazon.aa.core.product.model.AmazonProductDetails;
import com.amazon.aa.core.view.NestedViewPager;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Represents a view that shows multiple products in a horizontal scroll bar
 */
public class MultiProductsCarouselViewHolder implements
        MultiProductsCarouselItemViewHolderBase.Delegate {

    /**
     * The container passed in; it is not inflated here and must contain the viewPager id.
     */
    public final View mView;

    public final NestedViewPager mViewPager;

    /**
     * Read by item holders through a cast of their delegate; this class never calls it itself.
     */
    public final Delegate mDelegate;

    /**
     * Handed to each new adapter, which calls it once per instantiated page.
     */
    public final MultiProductsCarouselItemViewFactory mMultiProductsCarouselItemViewFactory;

    /**
     * {@link MultiProductsCarouselViewHolder} Constructor
     *
     * @param context                            the Context for this view.
     * @param multiProductsCarouselItemView      the view that will contain the multiple products.
     * @param multiProductsCarouselItemViewFactory the multiProductsCarouselItemViewFactory that
     *                                           can be used to configure multiple product item
     *                                           view.
     * @param delegate                           the delegate of multiProductView.
     */
    public MultiProductsCarouselViewHolder(@NonNull Context context,
            @NonNull View multiProductsCarouselItemView,
            @NonNull MultiProductsCarouselItemViewFactory multiProductsCarouselItemViewFactory,
            @NonNull Delegate delegate) {
        // Nulls fail in the order factory, view, delegate, context; the view pager lookup runs
        // before the delegate and context are checked.
        if (multiProductsCarouselItemViewFactory == null) {
            throw new NullPointerException();
        }

        mMultiProductsCarouselItemViewFactory = multiProductsCarouselItemViewFactory;

        if (multiProductsCarouselItemView == null) {
            throw new NullPointerException();
        }

        mView = multiProductsCarouselItemView;
        mViewPager = mView.findViewById(R.id.viewPager);

        if (delegate == null) {
            throw new NullPointerException();
        }

        mDelegate = delegate;

        if (context == null) {
            throw new NullPointerException();
        }

        Resources res = context.getResources();

        // Dimension values are truncated to whole pixels by the int cast before use.
        int mulitProductsViewSeparationSpacing =
                (int) res.getDimension(R.dimen.lodestar_multi_products_view_pager_separation_spacing);
        mViewPager.setPageMargin(mulitProductsViewSeparationSpacing);

        // Turning off padding clipping while adding side padding lets pages draw into the padding,
        // so neighbouring items show at the edges of the current page.
        mViewPager.setClipToPadding(false);

        int leftPadding =
                (int) res.getDimension(R.dimen.lodestar_multi_products_view_pager_left_padding);

        int rightPadding =
                (int) res.getDimension(R.dimen.lodestar_multi_products_view_pager_right_padding);

        mViewPager.setPadding(leftPadding, 0, rightPadding, 0);

        // Keeps up to three pages on each side of the current one alive, so small lists are not
        // rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(3);

        // On attach to a window the pager is redrawn and laid out again; detaching does nothing.
        mViewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                mViewPager.invalidate();
                mViewPager.requestLayout();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });

    }

    /**
     * Configure Multi product carousel view with list of AmazonProductDetails.
     *
     * @param amazonProductDetailList List of AmazonProductDetails.
     */
    public void configureWithProductDetailList(
            @NonNull List<AmazonProductDetails> amazonProductDetailList) {
        // An empty list throws IllegalArgumentException here, before the pager is touched.
        Preconditions.checkArgument(!amazonProductDetailList.isEmpty());
        // Products are copied into an ImmutableList<Object>, so later changes to the caller's list
        // do not alter what the adapter shows.
        ImmutableList.Builder<Object> builder = ImmutableList.builder();
        for (AmazonProductDetails productsInfo : amazonProductDetailList) {
            builder.add(productsInfo);
        }
        List<Object> carouselProductDetailList = builder.build();
        if (carouselProductDetailList.size() == 0) {
            mViewPager.setVisibility(View.GONE);
        } else {
            mViewPager.setVisibility(View.VISIBLE);
            // Each call builds a new adapter and replaces the old one, so all pages are recreated.
            MultiProductDetailsCarouselPagerAdapter multiProductDetailsCarouselPagerAdapter = new
                    MultiProductDetailsCarouselPagerAdapter(carouselProductDetailList,
                    mMultiProductsCarouselItemViewFactory,
                    this);
            mViewPager.setAdapter(multiProductDetailsCarouselPagerAdapter);
        }
    }

    /**
     * Pager adapter whose page object is the item's root view itself; isViewFromObject and
     * destroyItem both depend on that identity.
     */
    public static class MultiProductDetailsCarouselPagerAdapter extends PagerAdapter {

        @NonNull
        public final List<Object> mCarouselProductDetails;

        @NonNull
        public final MultiProductsCarouselItemViewFactory mMultiProductsCarouselItemViewFactory;

        @NonNull
        public final MultiProductsCarouselViewHolder mMultiProductsCarouselViewHolder;

        public MultiProductDetailsCarouselPagerAdapter(
                @NonNull List<Object> carouselProductDetails,
                @NonNull MultiProductsCarouselItemViewFactory multiProductsCarouselItemViewFactory,
                @NonNull MultiProductsCarouselViewHolder multiProductsCarouselViewHolder) {
            if (carouselProductDetails == null) {
                throw new NullPointerException();
            }

            mCarouselProductDetails = carouselProductDetails;

            if (multiProductsCarouselItemViewFactory == null) {
                throw new NullPointerException();
            }

            mMultiProductsCarouselItemViewFactory = multiProductsCarouselItemViewFactory;

            if (multiProductsCarouselViewHolder == null) {
                throw new NullPointerException();
            }

            mMultiProductsCarouselViewHolder = multiProductsCarouselViewHolder;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast holds because instantiateItem returns the item's root view as the page
            // object.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // One page per product, e.g. three products give positions 0 to 2.
            return mCarouselProductDetails.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MultiProductsCarouselItemViewHolderBase multiProductsCarouselItemViewHolderBase;
            // Only AmazonProductDetails entries are supported; any other element type throws
            // RuntimeException before a view is added.
            Object carouselProductDetails = mCarouselProductDetails.get(position);
            if (carouselProductDetails instanceof AmazonProductDetails) {
                // A new item holder is built on every instantiation and is not stored; only its
                // view is kept by the pager.
                multiProductsCarouselItemViewHolderBase = mMultiProductsCarouselItemViewFactory
                        .createMultiProductsCarouselItemViewHolderBase(container,
                                mMultiProductsCarouselViewHolder);
                multiProductsCarouselItemViewHolderBase.configureWithProductDetails(
                        (AmazonProductDetails) carouselProductDetails, position);
            } else {
                throw new RuntimeException(
                        "Could now instantiate CarouselItem with unsupported Object in MultiProductsCarouselViewHolder");
            }

            // The same getView() root is added and returned, so the pager's page key is the very
            // view in the container.
            container.addView(multiProductsCarouselItemViewHolderBase.getView());

            return multiProductsCarouselItemViewHolderBase.getView();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check matches the view returned by instantiateItem.
            return view == object;
        }
    }

    /**
     * An interface for delegate, which provides interface functions for view click interaction.
     */
    public interface Delegate {

        /**
         * Triggered when an Amazon product image is clicked.
         *
         * @param amazonProductDetails The details of the clicked product.
         * @param position             The position of the clicked product.
         */
        void onMultiProductsItemImageClick(@NonNull AmazonProductDetails amazonProductDetails,
                int position);

        /**
         * Triggered when an Amazon product info is clicked.
         *
         * @param amazonProductDetails The details of the clicked product.
         * @param position             The position of the clicked product.
         */
        void onMultiProductsItemInfoClick(@NonNull AmazonProductDetails amazonProductDetails,
                int position);
    }
}
