/*
 * Builds the expanded multi-product panel: it inflates its layout, wires a discover-more button
 * and creates a carousel holder through the supplied factory, passing itself as the carousel's
 * delegate. Carousel item clicks come back through onMultiProductsItemImageClick and
 * onMultiProductsItemInfoClick. These handlers and the button handler all treat this instance as
 * an RSCompResultViewHolder and its delegate as an XCompBottomSheetViewHolder, so any other
 * runtime type fails with ClassCastException on the first click. Each handler records an
 * engagement metric before passing the click on.
 */
package com.amazon.aa.core.product.view;

import app.common.text.util.DomainLookup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.comparison.model.RSCompResult;
import com.amazon.aa.core.comparison.presenter.XCompBottomSheetPresenter;
import com.amazon.aa.core.comparison.view.RSCompResultViewHolder;
import com.amazon.aa.core.comparison.view.XCompBottomSheetViewHolder;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.deeplink.DeepLinkIntentService;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.platform.workflow.EngagementFunnelLevel;
import com.amazon.aa.core.platform.workflow.WorkflowInfo;
import com.amazon.aa.core.product.model.AmazonProductDetails;
import com.google.common.collect.ImmutableList;

/**
 * Class that acts View Holder for MultiProductDetailsView, allowing to configure product image and
 * info.
 */
public abstract class MultiProductDetailsViewHolder implements
        MultiProductsCarouselViewHolder.Delegate {

    /**
     * Root view inflated from the details layout; the constructor does not attach it, so whoever
     * owns this holder must add it to a parent.
     */
    public final View mView;

    /**
     * Looked up once from mView; this class never writes its text.
     */
    public final TextView mResultCountsOnAmazonView;

    /**
     * Created at the end of the constructor with this holder as its delegate, so carousel item
     * clicks reach the two click methods below.
     */
    public final MultiProductsCarouselViewHolder mMultiProductsCarouselViewHolder;

    /**
     * Kept for the carousel and item factories; the same context is used for inflation in the
     * constructor.
     */
    public final Context mApplicationContext;

    /**
     * Constructs a MultiProductDetailsViewHolder with application context information.
     *
     * @param applicationContext           the application context.
     * @param parent                       the parent view.
     * @param multiProductsCarouselFactory the factory to create the MultiProductsCarouselViewHolder.
     */
    public MultiProductDetailsViewHolder(@NonNull Context applicationContext,
            @NonNull ViewGroup parent, @NonNull MultiProductsCarouselViewHolderFactory multiProductsCarouselFactory) {
        // These explicit checks make a null argument fail at construction, since the @NonNull
        // annotations are not enforced at run time.
        if (applicationContext == null) {
            throw new NullPointerException();
        }
        LayoutInflater inflater = LayoutInflater.from(applicationContext);
        if (parent == null) {
            throw new NullPointerException();
        }
        // attachToRoot is false: parent only supplies layout params, so the inflated view is not
        // yet in the hierarchy.
        mView = inflater
                .inflate(R.layout.lodestar_multi_product_details_view, parent, false);
        mApplicationContext = applicationContext;
        mResultCountsOnAmazonView = mView.findViewById(R.id.resultCountsTextView);

        View discoverMoreContainerView = mView.findViewById(R.id.discoverMoreButton);
        // The lambda reads subclass fields only when the button is clicked, so they can be set
        // after this constructor returns; the metric uses the match of the first product in
        // mRSCompResult, so an empty product list throws IndexOutOfBoundsException on click.
        discoverMoreContainerView.setOnClickListener(view -> {
            RSCompResultViewHolder rsCompResultViewHolder = (RSCompResultViewHolder) this;
            rsCompResultViewHolder.mEngagementMetricsPublisher.recordXCompEngagementMetric("MOBRSComp",
                    "RSComp.Exp.View.Click", "RSCompMatch.Show", ImmutableList.of(), EventType.Click,
                    "Expanded.DiscoverMore",
                    rsCompResultViewHolder.mRSCompResult.mAmazonProductDetailList.get(0).mProductMatch,
                    rsCompResultViewHolder.mRSCompResult.mWorkflowInfo);
            RSCompResultViewHolder.Delegate resultDelegate = rsCompResultViewHolder.mDelegate;
            RSCompResult rsCompResult = rsCompResultViewHolder.mRSCompResult;
            SubtagFeatureComponents.EventLocation location =
                    SubtagFeatureComponents.EventLocation.DiscoverMore;
            XCompBottomSheetViewHolder.Delegate bottomSheetDelegate =
                    ((XCompBottomSheetViewHolder) resultDelegate).mDelegate;
            // With no bottom-sheet delegate the click is only recorded as a metric: no funnel
            // event, deep link or click-through notice follows.
            if (bottomSheetDelegate != null) {
                XCompBottomSheetPresenter presenter = (XCompBottomSheetPresenter) bottomSheetDelegate;
                // Order here: the funnel click-through is reported first. Then the search keyword
                // deep link, built from the workflow tag, feature name, contextual input, search
                // term and platform info, is opened. Only after that is the delegate told of the
                // click-through.
                presenter.funnelEngagementEventReporter.onEngagementEvent(
                        EngagementFunnelLevel.ClickThrough, rsCompResult.mWorkflowInfo);
                DeepLinkIntentService deepLinkIntentService = presenter.deepLinkIntentService;
                WorkflowInfo workflowInfo = rsCompResult.mWorkflowInfo;
                presenter.openPendingIntent(deepLinkIntentService.buildSearchDeepLinks(workflowInfo.tag,
                        rsCompResult.mFeatureName, location, workflowInfo.contextualInput,
                        rsCompResult.mSearchTerm, workflowInfo.platformInfo).mSearchKeywordIntent);
                presenter.notifyDelegateOfCustomerClickThrough();
            }
        });

        // Runs last, after mView and mApplicationContext are set, because the factory receives
        // both the carousel container found in mView and this holder as the delegate.
        mMultiProductsCarouselViewHolder =
                multiProductsCarouselFactory.createMultiProductsCarouselViewHolder(
                        mApplicationContext,
                        mView.findViewById(R.id.multiProductDetailsCarouselView),
                        new MultiProductsCarouselItemViewFactoryImp(mApplicationContext),
                        this);
    }

    /**
     * Records an engagement metric and notifies the delegate when an Amazon product image is
     * clicked in ViewPager item.
     *
     * @param amazonProductDetails the selected product.
     * @param position             the position of selected product.
     */
    @Override
    public void onMultiProductsItemImageClick(@NonNull AmazonProductDetails amazonProductDetails,
            int position) {
        RSCompResultViewHolder rsCompResultViewHolder = (RSCompResultViewHolder) this;
        // The clicked position feeds both the metric name and its detail string through
        // DomainLookup.concat; the product match comes from the clicked item, not from the first
        // item as in the discover-more handler.
        rsCompResultViewHolder.mEngagementMetricsPublisher.recordXCompEngagementMetric("MOBRSComp",
                DomainLookup.concat("RSComp.Exp.Img.Click.", position), "RSCompMatch.Show",
                ImmutableList.of(), EventType.Click, DomainLookup.concat("Expanded.Image.", position),
                amazonProductDetails.mProductMatch, rsCompResultViewHolder.mRSCompResult.mWorkflowInfo);
        RSCompResultViewHolder.Delegate resultDelegate = rsCompResultViewHolder.mDelegate;
        RSCompResult rsCompResult = rsCompResultViewHolder.mRSCompResult;
        // Image clicks are tagged ProductImage; the info-click method below differs only in this
        // location and its metric strings.
        SubtagFeatureComponents.EventLocation location =
                SubtagFeatureComponents.EventLocation.ProductImage;
        ((XCompBottomSheetViewHolder) resultDelegate).onProductDetailLinkClick(rsCompResult,
                amazonProductDetails, location);
    }

    /**
     * Records an engagement metric and notifies the delegate when Amazon product info is clicked
     * in ViewPager item.
     *
     * @param amazonProductDetails the selected product.
     * @param position             the position of selected product.
     */
    @Override
    public void onMultiProductsItemInfoClick(@NonNull AmazonProductDetails amazonProductDetails,
            int position) {
        RSCompResultViewHolder rsCompResultViewHolder = (RSCompResultViewHolder) this;
        // Same flow as the image click, with the Det and ProductDetails name prefixes in place of
        // Img and Image.
        rsCompResultViewHolder.mEngagementMetricsPublisher.recordXCompEngagementMetric("MOBRSComp",
                DomainLookup.concat("RSComp.Exp.Det.Click.", position), "RSCompMatch.Show",
                ImmutableList.of(), EventType.Click,
                DomainLookup.concat("Expanded.ProductDetails.", position),
                amazonProductDetails.mProductMatch, rsCompResultViewHolder.mRSCompResult.mWorkflowInfo);
        RSCompResultViewHolder.Delegate resultDelegate = rsCompResultViewHolder.mDelegate;
        RSCompResult rsCompResult = rsCompResultViewHolder.mRSCompResult;
        // ProductInfo marks this tap apart from an image tap on the same product when passed to
        // onProductDetailLinkClick.
        SubtagFeatureComponents.EventLocation location =
                SubtagFeatureComponents.EventLocation.ProductInfo;
        ((XCompBottomSheetViewHolder) resultDelegate).onProductDetailLinkClick(rsCompResult,
                amazonProductDetails, location);
    }
}
