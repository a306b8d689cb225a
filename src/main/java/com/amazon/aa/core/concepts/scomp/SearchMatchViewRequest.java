package com.amazon.aa.core.concepts.scomp;

import android.app.PendingIntent;

import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.pcomp.Origin;
import com.google.common.base.Preconditions;

import java.util.List;

/**
 * Carries the deep links shown for a search result alongside the match from the base request.
 */
public final class SearchMatchViewRequest extends MatchViewRequest<SearchMatch> {
    private final List<PendingIntent> mProductDeepLinkList;
    private final PendingIntent mViewMoreOnAmazonDeepLink;


    /**
     * Creates a SearchMatchViewRequest.
     *
     * @param origin source artifact that triggered this Search
     * @param productDeepLinkList list of product deep links
     * @param viewMoreOnAmazonDeepLink "view more" deep-link
     * @param searchMatch the SearchMatch returned by the SComp
     * @param customerAttributes set of customer attributes related to this request
     */
    public SearchMatchViewRequest(Origin origin,
                                  List<PendingIntent> productDeepLinkList,
                                  PendingIntent viewMoreOnAmazonDeepLink,
                                  SearchMatch searchMatch,
                                  CustomerAttributes customerAttributes) {

        super(origin, searchMatch, customerAttributes);

        // The list is kept as given, not copied; an empty list is accepted.
        mProductDeepLinkList = Preconditions.checkNotNull(productDeepLinkList);
        mViewMoreOnAmazonDeepLink = Preconditions.checkNotNull(viewMoreOnAmazonDeepLink);
    }

    /**
     * @return Product deep-links of this request.
     */
    public final List<PendingIntent> getProductDeepLinkList() {
        return mProductDeepLinkList;
    }

    /**
     * @return The "view more" deep-link of this request.
     */
    public final PendingIntent getViewMoreOnAmazonDeepLink() {
        return mViewMoreOnAmazonDeepLink;
    }
}
