/*
 * Inflates the price tracker view and fills it from a price history: a sliding scale with low,
 * median and high marks, plus a bubble and circle marking today's price. The constructor wires the
 * "what's this" link. Its click handler walks from the delegate through the carousel and result
 * view holders to the bottom sheet presenter, records an engagement metric, builds a pricing FAQ
 * link and opens it through a pending intent. configurePriceTrackerCoreContentView positions
 * children from their measured widths and heights, so it only gives meaningful positions after
 * layout has run.
 */
package com.amazon.aa.core.product.view;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.comparison.model.PCompResult;
import com.amazon.aa.core.comparison.model.XCompResult;
import com.amazon.aa.core.comparison.presenter.XCompBottomSheetPresenter;
import com.amazon.aa.core.comparison.view.PCompResultViewHolder;
import com.amazon.aa.core.comparison.view.XCompBottomSheetViewHolder;
import com.amazon.aa.core.concepts.dossier.PackageInfo;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.deeplink.DeepLinkIntentService;
import com.amazon.aa.core.dossier.AssociatesSubtagBuilder;
import com.amazon.aa.core.dossier.DeepLinkBuilderBase;
import com.amazon.aa.core.dossier.PriceHistoryDeepLinkBuilder;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.platform.workflow.WorkflowInfo;
import com.amazon.aa.core.product.model.AmazonPrice;
import com.amazon.aa.core.product.model.AmazonPriceHistory;
import com.amazon.aa.productcompass.ui.data.model.common.Price;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.Locale;
import java.util.Map;

import lombok.NonNull;

/**
 * Holder which provides access to all the pertinent fields in the Amazon Price Tracker view.
 */
public class PriceTrackerViewHolder extends PriceTrackerViewHolderBase {
    /**
     * Inflated root of the price tracker layout; every child lookup in this class goes through it.
     */
    @NonNull
    public final View mView;

    @NonNull
    public final Delegate mDelegate;

    public PriceTrackerViewHolder(final Context applicationContext, @NonNull final ViewGroup parent, @NonNull final Delegate delegate) {
        super(applicationContext);
        // attachToRoot is false, so the parent only supplies layout params and whoever owns this
        // holder must add mView to a hierarchy.
        mView = LayoutInflater.from(context).inflate(R.layout.lodestar_price_tracker_view, parent, false);
        mDelegate = delegate;
        TextView whatsThisTextView = mView.findViewById(R.id.whatsThisTextView);
        // Records the tap and opens the pricing FAQ page
        whatsThisTextView.setOnClickListener(view -> {
            // The casts require the delegate to be a SingleProductDetailsCarouselViewHolder whose
            // own delegate is a PCompResultViewHolder; any other delegate makes the click throw
            // ClassCastException.
            PCompResultViewHolder resultViewHolder = (PCompResultViewHolder) ((SingleProductDetailsCarouselViewHolder) mDelegate).mDelegate;
            EngagementMetricsPublisher engagementMetricsPublisher = resultViewHolder.mEngagementMetricsPublisher;
            PCompResult pCompResult = resultViewHolder.mPCompResult;
            // The engagement metric is recorded before the bottom sheet delegate is checked, so a
            // click is counted even when no FAQ page is opened.
            engagementMetricsPublisher.recordXCompEngagementMetric("MOBPComp",
                    "PComp.Exp.PriceTracker.WhatsThis.Click", "ProductMatch.Show", ImmutableList.of(Feature.PriceTracker), EventType.Click,
                    "Expanded.PriceTracker.WhatsThis", pCompResult.mAmazonProductDetails.mProductMatch,
                    pCompResult.mWorkflowInfo);

            XCompResult xCompResult = resultViewHolder.mPCompResult;
            XCompBottomSheetViewHolder.Delegate bottomSheetDelegate = ((XCompBottomSheetViewHolder) resultViewHolder.mDelegate).mDelegate;
            // Without a bottom sheet delegate there is no presenter to open the link, so the click
            // ends here.
            if (bottomSheetDelegate == null) {
                return;
            }

            XCompBottomSheetPresenter presenter = (XCompBottomSheetPresenter) bottomSheetDelegate;
            DeepLinkIntentService deepLinkIntentService = presenter.deepLinkIntentService;
            WorkflowInfo workflowInfo = xCompResult.mWorkflowInfo;
            ContextualInput contextualInput = workflowInfo.contextualInput;
            PlatformInfo platformInfo = workflowInfo.platformInfo;

            // The subtag builder is filled with platform, feature, event location and installation
            // locale before it is handed to the deep link builder.
            AssociatesSubtagBuilder subtagBuilder = deepLinkIntentService.mAssociateSubtagBuilderFactory.getAssociatesSubtagBuilder();
            subtagBuilder.mPlatformInfo = platformInfo;
            subtagBuilder.mFeatureName = xCompResult.mFeatureName;
            subtagBuilder.mEventLocation = SubtagFeatureComponents.EventLocation.WhatsThisPriceTracker;
            // Locale.US keeps lowercasing independent of the device locale, so the marketplace key
            // matches the domain map below.
            subtagBuilder.mInstallationLocale = platformInfo.marketplaceLocale.toLowerCase(Locale.US);

            String appPackageName = contextualInput.appPackageName;
            boolean hasAppPackageName = !Strings.isNullOrEmpty(appPackageName);
            // A browser counts as supported only when the package name is non-empty and appears in
            // the configured supported list.
            boolean isSupportedBrowser = hasAppPackageName
                    && deepLinkIntentService.mDossierConfiguration.getSupportedBrowsers().contains(appPackageName);
            if (hasAppPackageName) {
                SubtagFeatureComponents.SourceAppName sourceAppName = SubtagFeatureComponents.SourceAppName.fromAppPackageName(appPackageName);
                // An unrecognised source app leaves the builder's source app name unset rather
                // than recording Unknown.
                if (sourceAppName != SubtagFeatureComponents.SourceAppName.Unknown) {
                    subtagBuilder.mSourceAppName = sourceAppName;
                }
            }

            MetricEvent metricEvent = deepLinkIntentService.mMetricsHelperFactory.getAnonymousMetricsHelper()
                    .newAnonymousMetricEvent(deepLinkIntentService.mApplicationContext, "DeepLinkIntentService");
            // The authority may be null when the marketplace is not in the map; the URI builder
            // below skips setting it in that case.
            String authority = deepLinkIntentService.mMarketplaceToDomainMap.get(platformInfo.marketplaceLocale.toLowerCase(Locale.US));
            PriceHistoryDeepLinkBuilder deepLinkBuilder = deepLinkIntentService.mDeepLinkBuilderFactory.getBuilderForPriceHistory(metricEvent,
                    subtagBuilder, deepLinkIntentService.mApplicationContext.getPackageManager());
            // Sets the authority and the associate tag from the workflow, then the native and
            // in-app browser flags; the in-app flag later selects the intent type.
            DeepLinkBuilderBase builderBase = (PriceHistoryDeepLinkBuilder) deepLinkBuilder.withAuthority(authority);
            builderBase.mAssociateTag = workflowInfo.tag;
            builderBase.self();
            ((PriceHistoryDeepLinkBuilder) builderBase.withUseNative(deepLinkIntentService.mDossierConfiguration.getUseNative()))
                    .withInAppBrowser(contextualInput.inputSource.equals(InputSource.IN_APP_WEB_BROWSER));
            // Package name and package info are attached only for supported browsers, so the
            // ACTION_VIEW intent is decorated only for those.
            if (isSupportedBrowser) {
                deepLinkBuilder.withPackageName(appPackageName);
                Map<String, PackageInfo> packages = deepLinkIntentService.mDossierConfiguration.mPackages;
                if (packages.containsKey(appPackageName)) {
                    deepLinkBuilder.withPackageInfo(packages.get(appPackageName));
                }
            }

            deepLinkBuilder.mMetricsEvent.incrementCounter("PricingFAQ.Browser", 1.0);
            Uri.Builder pricingFAQUriBuilder = deepLinkBuilder.mPricingFAQUriBuilder;
            String browserSubTag = deepLinkBuilder.buildBrowserSubTag();
            pricingFAQUriBuilder.scheme("https");
            if (deepLinkBuilder.mAuthority != null) {
                pricingFAQUriBuilder.authority(deepLinkBuilder.mAuthority);
            }
            pricingFAQUriBuilder.appendPath("aa").appendPath("pricingfaq");
            deepLinkBuilder.appendBaseQueryParameters(pricingFAQUriBuilder, browserSubTag);
            Uri pricingFAQUri = pricingFAQUriBuilder.build();

            Intent intent;
            // The in-app browser gets a custom action with the URL as a string extra; otherwise a
            // standard view intent carries the URI and the browser package.
            if (deepLinkBuilder.mIsInAppBrowser) {
                intent = new Intent("com.amazon.aa.web_browser.ACTION_WEB_BROWSER");
                intent.putExtra("com.amazon.aa.web_browser.WebBrowserActivity.QUERY", pricingFAQUri.toString());
            } else {
                intent = new Intent(Intent.ACTION_VIEW, pricingFAQUri);
                deepLinkBuilder.decorateIntentWithPackageInfo(intent);
                intent.putExtra("com.android.browser.application_id", deepLinkBuilder.mPackageName);
            }
            Bundle displayBundle = deepLinkBuilder.createDefaultDisplayBundle();
            // With FLAG_UPDATE_CURRENT, a pending intent already matching request code 678 and
            // this intent has its extras replaced. FLAG_IMMUTABLE stops the receiver from changing
            // them.
            PendingIntent priceHistoryFAQIntent = PendingIntent.getActivity(deepLinkBuilder.mContext, 678, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, displayBundle);
            if (priceHistoryFAQIntent == null) {
                throw new NullPointerException("priceHistoryFAQIntent is marked non-null but is null");
            }
            // The pending intent is opened first, and only then is the presenter's delegate told
            // of the click-through.
            presenter.openPendingIntent(priceHistoryFAQIntent);
            presenter.notifyDelegateOfCustomerClickThrough();
        });
    }

    /**
     * Reads today's price plus the lowest, median and highest points of the history, places
     * today's marker on the scale, then sets the price texts and hides the marks that would repeat
     * a value.
     */
    @Override
    public void configurePriceTrackerCoreContentView(@NonNull final AmazonPriceHistory priceHistory) {
        final AmazonPrice amazonPrice = priceHistory.amazonPrice;
        final Price lowestPrice = priceHistory.priceHistory.getLowestPricePoint().getPrice();
        final Price medianPrice = priceHistory.priceHistory.getMedianPricePoint().getPrice();
        final Price highestPrice = priceHistory.priceHistory.getHighestPricePoint().getPrice();

        final int priceSlidingScaleContentViewWidth = mView.findViewById(R.id.priceSlidingScaleContentView).getWidth();
        final int todayPriceCircleImageViewWidth = ((ImageView) mView.findViewById(R.id.todayPriceCircleImageView)).getWidth();
        // availableWidth is the range of the today circle's left edge, so a circle at the far
        // right still fits inside the scale.
        final int availableWidth = priceSlidingScaleContentViewWidth - todayPriceCircleImageViewWidth;

        //Translate today's price into the X value on the sliding scale.
        //The scale is non linear: the median sits in the middle (0.5), prices at or below it
        //map to the left half and prices above it map to the right half
        Double todayXValue;
        // Lowest equals highest only when every recorded price is the same, so today's marker is
        // centred.
        final boolean isAllTimeHighOrLow = (lowestPrice.getValue().equals(highestPrice.getValue())); //There was only 1 price, today's
        if (isAllTimeHighOrLow) {
            todayXValue = (double) (availableWidth * 0.5f);
        } else {
            // When the median equals an end of the range, the scale is linear from low to high.
            // Example: low 10, high 30, today 20 gives 0.5 of availableWidth. The earlier branch
            // ensures high minus low is not zero.
            final boolean isAllTimeHighOrLowPlaceholder = (medianPrice.getValue().equals(highestPrice.getValue())) ||
                    medianPrice.getValue().equals(lowestPrice.getValue());
            if (isAllTimeHighOrLowPlaceholder) {
                todayXValue = availableWidth * ((amazonPrice.mValue - lowestPrice.getValue()) / (highestPrice.getValue() - lowestPrice.getValue()));
            } else {
                Double percentage;
                // Otherwise the mapping is piecewise around the median. Example with low 10,
                // median 20, high 60 and availableWidth 200: today 15 gives 0.5*(5/10)=0.25, so
                // x=50. Today 40 gives 0.5+0.5*(20/40)=0.75, so x=150.
                if (amazonPrice.mValue <= medianPrice.getValue()) {
                    percentage = 0.5 * ((amazonPrice.mValue - lowestPrice.getValue()) / (medianPrice.getValue() - lowestPrice.getValue()));
                    todayXValue = availableWidth * percentage;
                } else {
                    percentage = 0.5 + 0.5 * ((amazonPrice.mValue - medianPrice.getValue()) / (highestPrice.getValue() - medianPrice.getValue()));
                    todayXValue = availableWidth * percentage;
                }
            }
        }

        TextView todayPriceTextView = mView.findViewById(R.id.todayPriceTextView);
        ImageView borderDrawable = mView.findViewById(R.id.priceBubbleBorderImageView);
        // The border image is sized to the price text so the bubble outline wraps it exactly.
        borderDrawable.getLayoutParams().width = todayPriceTextView.getWidth();
        borderDrawable.getLayoutParams().height = todayPriceTextView.getHeight();
        borderDrawable.requestLayout();
        // Centres the bubble over the circle's centre, then clamps it to [0, content width - text
        // width]. Example: x 150, circle 20, text 80, content 220 gives 150+10-40=120, within the
        // 140 limit.
        float borderXCoordinate = todayXValue.floatValue() + todayPriceCircleImageViewWidth / 2f - todayPriceTextView.getWidth() / 2f;
        borderXCoordinate = Math.max(borderXCoordinate, 0f);
        borderXCoordinate = Math.min(borderXCoordinate, priceSlidingScaleContentViewWidth - todayPriceTextView.getWidth());
        todayPriceTextView.setX(borderXCoordinate);
        borderDrawable.setX(borderXCoordinate);

        ImageView arrowDrawable = mView.findViewById(R.id.priceBubbleArrowImageView);
        // Places the arrow near the bubble's bottom edge, overlapping it by a fraction of the
        // arrow's own height so the two read as one shape.
        float arrowYCoordinate = borderDrawable.getHeight() * 0.97f - arrowDrawable.getHeight() * 0.16f;
        arrowDrawable.setY(arrowYCoordinate);
        // The arrow uses the unclamped x, so it keeps pointing at today's circle when the bubble
        // is pushed against an edge.
        arrowDrawable.setX(todayXValue.floatValue());

        RelativeLayout relativeLayout = mView.findViewById(R.id.priceBubbleContentView);
        ViewGroup.LayoutParams relativeLayoutParams = relativeLayout.getLayoutParams();
        // The bubble container must be tall enough for both the text bubble and the arrow beneath
        // it.
        relativeLayoutParams.height = todayPriceTextView.getHeight() + arrowDrawable.getHeight();
        relativeLayout.requestLayout();

        ImageView priceScaleImageView = mView.findViewById(R.id.priceScaleImageView);
        // The scale image spans only availableWidth, matching the range of the today circle's left
        // edge.
        priceScaleImageView.getLayoutParams().width = availableWidth;
        priceScaleImageView.requestLayout();

        ImageView todayPriceCircleImageView = mView.findViewById(R.id.todayPriceCircleImageView);
        todayPriceCircleImageView.setX(todayXValue.floatValue());

        ImageView lowPriceCircleImageView = mView.findViewById(R.id.lowPriceCircleImageView);
        // Centres the low circle on where the today circle sits at x=0.
        float lowPriceXValue = (todayPriceCircleImageViewWidth - lowPriceCircleImageView.getWidth()) / 2f;
        lowPriceCircleImageView.setX(lowPriceXValue);

        ImageView averagePriceCircleImageView = mView.findViewById(R.id.averagePriceCircleImageView);
        // The median mark is centred in the whole content width, matching the 0.5 point of the
        // non-linear scale.
        float averagePriceXValue = (priceSlidingScaleContentViewWidth - averagePriceCircleImageView.getWidth()) / 2f;
        averagePriceCircleImageView.setX(averagePriceXValue);

        ImageView highPriceCircleImageView = mView.findViewById(R.id.highPriceCircleImageView);
        // Centres the high circle on the today circle's rightmost position. Example: content 220,
        // today circle 20, high circle 10 gives 220-(30/2)=205.
        float highPriceXValue = (priceSlidingScaleContentViewWidth - (todayPriceCircleImageViewWidth + highPriceCircleImageView.getWidth()) / 2f);
        highPriceCircleImageView.setX(highPriceXValue);

        TextView lowPriceTextView = mView.findViewById(R.id.lowPriceTextView);
        lowPriceTextView.setText(lowestPrice.getDisplayString());
        TextView averagePriceTextView = mView.findViewById(R.id.averagePriceTextView);
        averagePriceTextView.setText(medianPrice.getDisplayString());
        TextView highPriceTextView = mView.findViewById(R.id.highPriceTextView);
        highPriceTextView.setText(highestPrice.getDisplayString());

        // The deal label stays visible only when the lowest point has promotion types and the
        // median differs from the lowest price.
        if (priceHistory.priceHistory.getLowestPricePoint().getPromotionTypes() == null ||
                priceHistory.priceHistory.getLowestPricePoint().getPromotionTypes().isEmpty() ||
                medianPrice.getValue().equals(lowestPrice.getValue())) {
            mView.findViewById(R.id.dealPriceLabelTextView).setVisibility(View.INVISIBLE);
        }

        TextView averagePriceLabelTextView = mView.findViewById(R.id.averagePriceLabelTextView);
        TextView lowPriceLabelTextView = mView.findViewById(R.id.lowPriceLabelTextView);
        TextView highPriceLabelTextView = mView.findViewById(R.id.highPriceLabelTextView);
        // Hides marks that would repeat a value. With one price, the labels and all three circles
        // go. When the median equals an end, the middle mark goes and that end's slot shows the
        // median with the average label.
        if (lowestPrice.getValue().equals(highestPrice.getValue())) { //There was only 1 price, today's
            mView.findViewById(R.id.priceLabelAndDealContentView).setVisibility(View.INVISIBLE);
            lowPriceCircleImageView.setVisibility(View.INVISIBLE);
            averagePriceCircleImageView.setVisibility(View.INVISIBLE);
            highPriceCircleImageView.setVisibility(View.INVISIBLE);
        } else if (lowestPrice.getValue().equals(medianPrice.getValue())) { //The lowest and median are the same, so we'll just have low and high
            averagePriceCircleImageView.setVisibility(View.INVISIBLE);
            averagePriceLabelTextView.setVisibility(View.INVISIBLE);
            averagePriceTextView.setVisibility(View.INVISIBLE);
            lowPriceLabelTextView.setText(R.string.lodestar_price_tracker_average_price_text);
            lowPriceTextView.setText(medianPrice.getDisplayString());
        } else if (medianPrice.getValue().equals(highestPrice.getValue())) { //The median and highest are the same, so we'll just have low and high
            averagePriceCircleImageView.setVisibility(View.INVISIBLE);
            averagePriceLabelTextView.setVisibility(View.INVISIBLE);
            averagePriceTextView.setVisibility(View.INVISIBLE);
            highPriceLabelTextView.setText(R.string.lodestar_price_tracker_average_price_text);
            highPriceTextView.setText(medianPrice.getDisplayString());
        }
    }

    /**
     * Delegate interface to be used for providing callbacks.
     */
    public interface Delegate {
    }
}
