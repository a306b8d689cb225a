/*
 * Holds a card listing several products. The constructor inflates multi_asin_layout and keeps its
 * asin_list container, which CardFactory fills with one row per product. Row clicks come to
 * openProductDetails, which logs a Click metric and then asks the receiver for a detail page.
 * getMatchedString is the regex helper CardFactory uses to place the currency next to the basis
 * price.
 */
package com.amazon.aa.core.visualsearch.ui.cards;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.aa.core.R;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.visualsearch.concepts.result.ProductListResult;
import com.amazon.aa.core.visualsearch.concepts.result.ProductResult;
import com.amazon.aa.core.visualsearch.ui.interaction.Interaction;
import com.amazon.aa.core.visualsearch.ui.interaction.InteractionReceiver;

import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Card that displays detailed information regarding multiple items
 */

public class MultiAsinCard extends CardBase<ProductListResult> {
    @NonNull
    public final StarRatingRenderer mStarRatingRenderer;
    @NonNull
    public final LinearLayout mAsinListLinearLayout;

    public MultiAsinCard(@NonNull LayoutInflater layoutInflater,
                         @NonNull StarRatingRenderer starRatingRenderer,
                         @NonNull ViewGroup cardHolder,
                         @NonNull InteractionReceiver interactionReceiver,
                         ContextualInput contextualInput,
                         @NonNull String featureName,
                         @NonNull List<Feature> featureList,
                         @NonNull EngagementMetricsPublisher engagementMetricsPublisher) {
        super(
                layoutInflater,
                R.layout.multi_asin_layout,
                cardHolder,
                interactionReceiver,
                contextualInput,
                featureName,
                featureList,
                engagementMetricsPublisher
        );
        mStarRatingRenderer = Objects.requireNonNull(starRatingRenderer);
        mAsinListLinearLayout = (LinearLayout) mCardLayout.findViewById(R.id.asin_list);
    }

    /**
     * The ProductMatch goes only to the metric and the ProductResult only to the interaction; the
     * clicked view is not read.
     */
    public void openProductDetails(ProductMatch productMatch, ProductResult productDetails, View view) {
        mEngagementMetricsPublisher
                .recordEngagementMetric(
                        mFeatureName,
                        "VS.Bts.Mul.Det.Click",
                        mFeatureName,
                        false,
                        mFeatureList,
                        EventType.Click,
                        "MultiAsin.ProductDetails",
                        productMatch,
                        null,
                        null,
                        mContextualInput);
        // The event location is ProductListItem for every row click, and there is no second
        // payload.
        mInteractionReceiver.onInteractionReceived(new Interaction(
                Interaction.InteractionType.DetailPage,
                productDetails,
                null,
                SubtagFeatureComponents.EventLocation.ProductListItem));
    }

    /**
     * Returns the first match of the given regex in the given string, or null if there is none or it is empty.
     * Used to take the currency of the basis price from the price display string, e.g. "^[a-zA-Z\\W]*"
     * grabs '$' from "$1.23" and "[a-zA-Z\\W]*$" grabs ' EUR' from "1.23 EUR".
     */

    public final String getMatchedString(String currencyData, String regexSampleString) {
        String matchedString;
        // The pattern is compiled on each call; currencyData must be non-null, and CardFactory
        // only calls this after checking the display string for null.
        Matcher matcher = Pattern.compile(regexSampleString).matcher(currencyData);
        // find() returns the first match anywhere in the string; a pattern that can match nothing,
        // such as "[a-zA-Z\\W]*$" on "14.99", succeeds with an empty match at the end, which
        // becomes null below.
        if (matcher.find()) {
            matchedString = currencyData.substring(matcher.start(), matcher.end());
            // Turning an empty match into null lets callers treat "no currency text" and "no
            // match" the same way.
            return matchedString.isEmpty() ? null : matchedString;
        }
        return null;
    }

}
