/*
 * Stand-in for the device-metrics client library (com.amazon.client.metrics), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.client.metrics.thirdparty.clickstream;

import com.amazon.client.metrics.thirdparty.DataPoint;
import com.amazon.client.metrics.thirdparty.clickstream.internal.ClickStreamData;
import com.amazon.client.metrics.thirdparty.clickstream.internal.ClickStreamHelper;

import java.util.ArrayList;
import java.util.List;

/** The page and hit a click-stream event describes. */
public class UsageInfo extends ClickStreamInfo {
    public final String mPageType;
    public final String mHitType;
    public final String mTeamName;
    public final String mSiteVariant;
    public String mPageAction;
    public String mSubPageType;
    public String mTabID;

    public UsageInfo(final String pageType, final String hitType, final String teamName, final String siteVariant) {
        super(null);
        mPageType = pageType;
        mHitType = hitType;
        mTeamName = teamName;
        mSiteVariant = siteVariant;
    }

    @Override
    public List<DataPoint> getDataPoints() {
        final List<DataPoint> dataPoints = new ArrayList<>();
        ClickStreamHelper.addDatapoint(dataPoints, ClickStreamData.PAGE_TYPE.getName(), mPageType);
        ClickStreamHelper.addDatapoint(dataPoints, ClickStreamData.HIT_TYPE.getName(), mHitType);
        ClickStreamHelper.addDatapoint(dataPoints, ClickStreamData.TEAM_NAME.getName(), mTeamName);
        ClickStreamHelper.addDatapoint(dataPoints, ClickStreamData.SITE_VARIANT.getName(), mSiteVariant);
        ClickStreamHelper.addDatapoint(dataPoints, ClickStreamData.PAGE_ACTION.getName(), mPageAction);
        ClickStreamHelper.addDatapoint(dataPoints, ClickStreamData.SUB_PAGE_TYPE.getName(), mSubPageType);
        ClickStreamHelper.addDatapoint(dataPoints, ClickStreamData.TAB_ID.getName(), mTabID);
        return dataPoints;
    }
}
