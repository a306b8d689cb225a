/*
 * Abstract contents for a search match view, exposing a list of per-product contents, a
 * PendingIntent and a search term through getters.
 */
package com.amazon.aa.core.match.contents;

import android.app.PendingIntent;

import java.util.List;

public abstract class SearchMatchViewContents extends MatchViewContentsBase {

    private List<ProductMatchViewContents> mProductMatchViewContentsList;
    private PendingIntent mViewMoreOnAmazonIntent;
    private String mSearchTerm;

    public List<ProductMatchViewContents> getProductMatchViewContentsList() {
        return mProductMatchViewContentsList;
    }

    public PendingIntent getViewMoreOnAmazonIntent() {
        return mViewMoreOnAmazonIntent;
    }

    public String getSearchTerm() {
        return mSearchTerm;
    }

    protected SearchMatchViewContents() {
        super(null, null, null, null);
    }
}
