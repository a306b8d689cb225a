package com.amazon.client.metrics.thirdparty.clickstream;

import com.amazon.client.metrics.thirdparty.DataPoint;
import com.amazon.client.metrics.thirdparty.clickstream.internal.ClickStreamData;
import com.amazon.client.metrics.thirdparty.clickstream.internal.ClickStreamHelper;

import java.util.ArrayList;
import java.util.List;

public class ASINData {
    String mGroupingASIN;
    Long mProductGLID;

    /**
     * Empty or null values are dropped by addDatapoint, so the list may hold zero, one or two
     * points.
     */
    public List<DataPoint> getDatapoints() {
        List<DataPoint> datapoints = new ArrayList<DataPoint>();
        ClickStreamHelper.addDatapoint(datapoints, ClickStreamData.GROUPING_ASIN.getName(), mGroupingASIN);
        // A null mProductGLID is passed on as null, so it is skipped like a null
        // grouping ASIN.
        ClickStreamHelper.addDatapoint(datapoints, ClickStreamData.PRODUCT_GLID.getName(), mProductGLID == null ? null : mProductGLID.toString());
        return datapoints;
    }
}
