/*
 * Immutable contents for a single product match view, assembled by the product match builder once
 * product details have been fetched. To the base fields it adds the full product details, customer
 * attributes, deep links and a settings PendingIntent, all of them required to be non-null. The
 * base constructor runs first, so invalid names or a missing decoration or funnel report fail
 * before these checks run.
 */
package com.amazon.aa.core.match.contents;

import android.app.PendingIntent;

import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.dossier.ProductMatchDeepLinks;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetails;
import com.amazon.aa.core.metrics.Decoration;
import com.amazon.aa.core.platform.workflow.FunnelReport;
import com.google.common.base.Preconditions;

public final class ProductMatchViewContents extends MatchViewContentsBase {

    private final FullProductDetails mProductDetails;
    private final CustomerAttributes mCustomerAttributes;
    private final ProductMatchDeepLinks mProductMatchDeepLinks;
    private final PendingIntent mSettingsIntent;

    /**
     * Names come first here and the decoration and funnel report last, while the base constructor
     * takes the decoration first. The super call reorders them.
     */
    public ProductMatchViewContents(final String operationName,
                                    final String eventNamePrefix,
                                    final FullProductDetails productDetails,
                                    final CustomerAttributes customerAttributes,
                                    final ProductMatchDeepLinks productMatchDeepLinks,
                                    final PendingIntent settingsIntent,
                                    final Decoration baseDecoration,
                                    final FunnelReport funnelReport) {
        super(baseDecoration, operationName, eventNamePrefix, funnelReport);

        // These details carry the ProductInfo that the builder has already checked for a
        // displayable buying price before it calls this constructor.
        this.mProductDetails = Preconditions.checkNotNull(productDetails);
        this.mCustomerAttributes = Preconditions.checkNotNull(customerAttributes);
        this.mProductMatchDeepLinks = Preconditions.checkNotNull(productMatchDeepLinks);
        this.mSettingsIntent = Preconditions.checkNotNull(settingsIntent);
    }

    public final FullProductDetails getProductDetails() {
        return mProductDetails;
    }

    public final CustomerAttributes getCustomerAttributes() {
        return mCustomerAttributes;
    }

    public final ProductMatchDeepLinks getProductMatchDeepLinks() {
        return mProductMatchDeepLinks;
    }
}
