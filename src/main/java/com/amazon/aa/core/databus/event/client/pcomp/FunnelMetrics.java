/*
 * Defines event stages as constants that Gson writes to JSON as the camelCase string in each
 * @SerializedName annotation, not as the Java constant name, so renaming a constant leaves the
 * output unchanged.
 */
package com.amazon.aa.core.databus.event.client.pcomp;

import com.google.gson.annotations.SerializedName;

public enum FunnelMetrics {

    @SerializedName("supportedDomainHit")
    SUPPORTED_DOMAIN_HIT,

    @SerializedName("supportedPageTypeSuccess")
    SUPPORTED_PAGE_TYPE_SUCCESS,

    @SerializedName("scrapeSuccess")
    SCRAPE_SUCCESS,

    @SerializedName("matchFilterSuccess")
    MATCH_FILTER_SUCCESS,

    @SerializedName("asinFound")
    ASIN_FOUND,

    @SerializedName("productDetailSuccess")
    PRODUCT_DETAIL_SUCCESS,

    @SerializedName("buyBoxFound")
    BUY_BOX_FOUND,

    @SerializedName("offerShown")
    OFFER_SHOWN
}
