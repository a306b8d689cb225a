/*
 * Holds the multi-product card. The constructor inflates the list layout and keeps its asin_list
 * container, which CardFactory fills with one row per product. onProductDetailsClicked records a
 * click metric and then sends a DetailPage interaction for the tapped product. getMatchedString
 * pulls out the leading or trailing symbol text that CardFactory puts on the struck-through basis
 * price.
 */
package com.amazon.aa.share.viewit.ui.cards;

import static com.google.common.base.Preconditions.checkNotNull;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.match.metrics.EventNames;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.visualsearch.concepts.result.ProductListResult;
import com.amazon.aa.core.visualsearch.concepts.result.ProductResult;
import com.amazon.aa.share.R;
import com.amazon.aa.share.viewit.ui.interaction.Interaction;
import com.amazon.aa.share.viewit.ui.interaction.InteractionReceiver;
import com.google.common.collect.ImmutableList;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Representation of the multi asin card. It holds all the information relevant to multi asin result card type.
 */
public class MultiAsinCard extends CardBase<ProductListResult> {
    /**
     * Feature name and click target for the product-details metric, built from the VisualSearch
     * prefix, the MultiAsin card type and the ProductDetails subview.
     */
    public static final String FEATURE_NAME = EventNames.buildFeature(EventNames.Prefix.VisualSearch, EventNames.CardType.MultiAsin);
    public static final String PRODUCT_DETAILS_CLICK_EVENT = EventNames.buildTarget(EventNames.Prefix.VisualSearch, EventNames.PrimaryView.BottomSheet, EventNames.SubView.ProductDetails, EventNames.Action.Click);

    /**
     * The container that CardFactory adds item rows to; this class never adds rows itself.
     */
    public final LinearLayout mAsinListLinearLayout;
    public final StarRatingRenderer mStarRatingRenderer;

    public MultiAsinCard(final LayoutInflater layoutInflater,
                  final StarRatingRenderer starRatingRenderer,
                  final ViewGroup viewHolder,
                  final InteractionReceiver interactionReceiver,
                  final ContextualInput contextualInput,
                  final EngagementMetricsPublisher engagementMetricsPublisher) {
        super(layoutInflater, R.layout.multi_asin_layout, viewHolder, interactionReceiver, contextualInput, engagementMetricsPublisher);
        // checkNotNull throws NullPointerException at construction if no renderer is given.
        mStarRatingRenderer = checkNotNull(starRatingRenderer);

        mAsinListLinearLayout = (LinearLayout) mCardLayout.findViewById(R.id.asin_list);
    }

    /**
     * Records the click with the tapped product's match, then forwards the product result to the
     * receiver as a DetailPage interaction tagged as coming from a product-list item.
     */
    public void onProductDetailsClicked(ProductMatch match, ProductResult productResult, View v) {
        mEngagementMetricsPublisher.recordEngagementMetric(FEATURE_NAME,
                                                           PRODUCT_DETAILS_CLICK_EVENT,
                                                           "VisualSearch.Show",
                                                           false,
                                                           ImmutableList.of(Feature.VisualSearch),
                                                           EventType.Click,
                                                           "MultiAsin.ProductDetails",
                                                           match,
                                                           null,
                                                           null,
                                                           mContextualInput);
        mInteractionReceiver.onInteractionReceived(new Interaction(Interaction.InteractionType.DetailPage,
                                                                   productResult,
                                                                   null,
                                                                   SubtagFeatureComponents.EventLocation.ProductListItem));
    }

    /**
     * Returns the text of the first match of regex in priceString, or null when nothing matches or
     * the match is empty. For example, "^[a-zA-Z\\W]*" on "$19.99" gives "$", and on "19.99" it
     * matches zero characters and gives null. The pattern is compiled again on each call.
     */
    @Nullable
    public final String getMatchedString(String priceString, String regex) {
        Pattern symbolRegex = Pattern.compile(regex);
        Matcher regexMatcher = symbolRegex.matcher(priceString);

        String currencySymbol;
        if (regexMatcher.find()) {
            currencySymbol = priceString.substring(regexMatcher.start(), regexMatcher.end());
            // Star patterns such as those used by CardFactory always find at least an empty match,
            // so treating empty as null is what lets callers tell "no symbol" apart and fall back.
            if (!currencySymbol.isEmpty()) {
                return currencySymbol;
            }
        }
        return null;
    }
}
