/*
 * Search-match view contents for SComp matches. It is a thin subclass that passes every
 * constructor argument through to SearchMatchViewContents and adds a fixed event name and metrics
 * prefix.
 */
package com.amazon.aa.core.match.contents;

import android.app.PendingIntent;

import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.metrics.Decoration;

import java.util.List;

public final class SCompMatchViewContents extends SearchMatchViewContents {
    public SCompMatchViewContents(List<ProductMatchViewContents> productMatchViewContents,
                                  CustomerAttributes customerAttributes,
                                  PendingIntent viewMoreOnAmazonDeepLink,
                                  PendingIntent settingsDeepLink,
                                  Decoration baseDecoration,
                                  String searchQuery,
                                  int totalMatchedAsinsCount){
        // The event name "SCompMatch.Show" and prefix "SCOMP." are the same values the builder
        // picks for an SCompMatch, so contents and products report under one prefix.
        super(productMatchViewContents, customerAttributes, viewMoreOnAmazonDeepLink, settingsDeepLink, baseDecoration, searchQuery, totalMatchedAsinsCount, "SCompMatch.Show", "SCOMP.");
    }

}
