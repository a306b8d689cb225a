/*
 * Stand-in for the device-metrics client library (com.amazon.client.metrics), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.client.metrics.thirdparty.clickstream.internal;

/** The names of the click-stream data points. */
public enum ClickStreamData {
    REQUEST_ID("requestId"),
    PAGE_TYPE("pageType"),
    HIT_TYPE("hitType"),
    TEAM_NAME("teamName"),
    SITE_VARIANT("siteVariant"),
    PAGE_ACTION("pageAction"),
    SUB_PAGE_TYPE("subPageType"),
    TAB_ID("tabID"),
    GROUPING_ASIN("groupingASIN"),
    PRODUCT_GLID("productGLID");

    public final String mName;

    ClickStreamData(final String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
